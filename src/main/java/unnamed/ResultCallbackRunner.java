/*
 * Runnable that passes a stored BaseReport to its TaskCallback when run, and does nothing if the
 * callback is null. The Context argument is not kept.
 */
package unnamed;

import android.content.Context;

public class ResultCallbackRunner implements Runnable {
    public BaseReport result;
    public TaskCallback callback;

    public ResultCallbackRunner(Context context, BaseReport result, TaskCallback callback) {
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
