/*
 * Callbacks for start, success, failure and cancel, each taking a string.
 */
package unnamed;

public interface StringEventListener {
    public void onStart(String msg);
    public void onSuccess(String msg);
    public void onFailure(String msg);
    public void onCancel(String msg);
}
