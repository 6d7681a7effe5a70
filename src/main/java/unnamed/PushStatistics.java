/*
 * Abstract statistics sink in which every method has an empty body, so calls have no effect unless
 * a subclass overrides them.
 */
package unnamed;

public abstract class PushStatistics {

    /**
     * Anonymous subclass that overrides nothing, usable wherever a PushStatistics is required but
     * no logging should happen.
     */
    public static final PushStatistics NO_OP = new PushStatistics() {
    };

    public void log(String stage, String details) {
    }

    public void logWithCode(String stage, String details, int responseCode) {
    }

    public void logWithTag(String stage, String tag, String details) {
    }

    public void logDetails(String stage, String devTag, String details,
                           String code, String reqId, String xLog) {

    }

    public void logError(String stage, Throwable e) {

    }

    public void setTimestamp(long timestamp) {
    }

    public void flush() {
    }

    public void onAppCreate(long firstRealTime) {
    }

    public void onHeartbeat() {
    }

    public void onException(String where, Throwable e) {
    }

    public void onMessageClicked(String channel, String pushId) {
    }

    /**
     * @param type 1 a push arrived, 2 a light push was clicked
     */
    public void record(String channel, String pushId, int type) {
    }

    public void reportTokenChange(String channel, String oldToken, String newToken) {
    }

    /**
     * The six-argument overload is independent of the three-argument one; neither calls the other.
     */
    public void reportTokenChange(String channel, String oldToken, String newToken,
                                  String manuChannel, String oldManuToken, String newManuToken) {
    }

}
