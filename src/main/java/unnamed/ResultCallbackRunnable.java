/*
 * Delivers a stored result code to a callback when run, passing null as the second argument and
 * skipping a null callback.
 */
package unnamed;

public class ResultCallbackRunnable implements Runnable {

    public ResultCallback callback;
    public int resultCode;

    public ResultCallbackRunnable(ResultCallback cb, int result) {
        callback = cb;
        resultCode = result;
    }

    public void run() {
        if (callback != null) {
            callback.onResult(resultCode, null);
        }
    }
}
