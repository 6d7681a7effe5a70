/*
 * Fans each log and error call out to up to two LogListener targets, always first then second, and
 * skips either one that is null so a single listener can also be wrapped alone.
 */
package unnamed;

public class CompositeLogger implements LogListener {

    public LogListener logListener1 = null;

    public LogListener logListener2 = null;


    public CompositeLogger(LogListener logListener1, LogListener logListener2) {
        this.logListener1 = logListener1;
        this.logListener2 = logListener2;
    }

    @Override
    public void error(String message, Throwable cause) {
        if (logListener1 != null) {
            logListener1.error(message,cause);
        }
        if (logListener2 != null) {
            logListener2.error(message,cause);
        }
    }

    @Override
    public void log(String message) {
        if (logListener1 != null) {
            logListener1.log(message);
        }
        if (logListener2 != null) {
            logListener2.log(message);
        }
    }

}
