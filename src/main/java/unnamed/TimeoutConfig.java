/*
 * Holds three timeout values, an enabled flag and a client option; each instance starts from
 * class-wide defaults, with enabled false and no option.
 */
package unnamed;

public final class TimeoutConfig {
    /**
     * Static defaults, all 60000; the constructor copies them, so changing one affects only
     * instances created afterwards.
     */
    public static long defaultTimeoutA = 60000L;
    public static long defaultTimeoutB = 60000L;
    public static long defaultTimeoutC = 60000L;
    public long timeoutA;
    public long timeoutB;
    public long timeoutC;
    public boolean enabled;
    public ClientOption config;

    public void setTimeoutA(long timeout) {
        this.timeoutA = timeout;
    }

    public void setTimeoutB(long timeout) {
        this.timeoutB = timeout;
    }

    public void setTimeoutC(long timeout) {
        this.timeoutC = timeout;
    }

    public long getTimeoutA() {
        return this.timeoutA;
    }

    public long getTimeoutB() {
        return this.timeoutB;
    }

    public long getTimeoutC() {
        return this.timeoutC;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ClientOption getConfig() {
        return this.config;
    }

    public TimeoutConfig() {
        this.timeoutA = defaultTimeoutA;
        this.timeoutB = defaultTimeoutB;
        this.timeoutC = defaultTimeoutC;
        this.enabled = false;
        this.config = null;
    }
}
