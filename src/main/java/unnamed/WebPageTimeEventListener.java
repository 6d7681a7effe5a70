/*
 * Callback with one method for success taking a URL and one for failure taking an error message.
 */
package unnamed;

public interface WebPageTimeEventListener {

    public abstract void onSuccess(String url);

    public abstract void onFailure(String errorMsg);
}
