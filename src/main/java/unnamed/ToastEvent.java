/*
 * type is fixed at construction, while message may be set later and stays null until then.
 */
package unnamed;

/**
 * Posted when a message should be shown to the user (type 2: a YY sign-in problem).
 */
public class ToastEvent {
    public final int type;
    public String message;

    public ToastEvent(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
