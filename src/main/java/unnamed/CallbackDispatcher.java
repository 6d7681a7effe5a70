/*
 * Recycles Glide resources at once on the caller's thread, or posts them as message 1 to a
 * main-Looper Handler whose DispatchCallback recycles them.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.engine.Resource;

public class CallbackDispatcher {
    public final Handler mainHandler;
    public boolean dispatching;

    public CallbackDispatcher() {
        this.mainHandler = new Handler(Looper.getMainLooper(), new DispatchCallback());
    }

    public synchronized void dispatch(Resource<?> task, boolean dispatchToMainThread) {
        if (this.dispatching || dispatchToMainThread) {
            this.mainHandler.obtainMessage(1, task).sendToTarget();
            return;
        }
        // A dispatch made from inside task.recycle on the same thread finds the flag set, because
        // synchronized is reentrant, and is deferred to the main thread.
        this.dispatching = true;
        task.recycle();
        this.dispatching = false;
    }

    public static final class DispatchCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Message code 1 carries a Resource in obj, posted by dispatch.
                case 1:
                    ((Resource<?>) message.obj).recycle();
                    return true;
                default:
                    return false;
            }
        }
    }
}
