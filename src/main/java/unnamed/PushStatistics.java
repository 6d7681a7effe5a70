package unnamed;

/**
 * Logging hooks with empty bodies; subclasses override the stages they record.
 */
public abstract class PushStatistics {

    /**
     * Shared instance that discards every log call.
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

}
