/*
 * Shows toasts through two lazily created, reused AppToast instances, one with default placement
 * and one centered. Both are built from a context held only weakly. showOnMainThread and
 * showMessage move work to the main thread. When no context is set, or it has been collected, the
 * toast is skipped without notice.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;

public class ToastUtils {
    public static WeakReference<Context> contextRef;
    public static AppToast toast;
    public static AppToast centerToast;

    public static void setContext(Context context) {
        // The first context is kept until it is collected; later calls do not replace it.
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(context);
        }
    }

    /**
     * Does not switch threads, so it must be called on the main thread.
     */
    public static void show(boolean center, String text, int duration) {
        showToast(center, text, duration);
    }

    public static void showOnMainThread(final boolean center, final String text, final int duration) {
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        if (currentThread == mainThread) {
            showToast(center, text, duration);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            // The posted runnable goes through show, which is safe here because it runs on the
            // main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(center, text, duration);
                }
            });
        }
    }

    @UiThread
    public static void prepareToast() {
        // Created once and then reused for every message, instead of creating a new toast per
        // call.
        if (toast != null) {
            return;
        }
        if (contextRef == null) {
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        toast = AppToast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @UiThread
    public static void prepareCenterToast() {
        if (centerToast != null) {
            return;
        }
        if (contextRef == null) {
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        centerToast = AppToast.makeText(context, "", Toast.LENGTH_SHORT);
        centerToast.setGravity(Gravity.CENTER, 0, 0);
    }

    @UiThread
    public static void showToast(boolean center, String text, int duration) {
        // Both toasts are prepared on every call, whichever one is shown.
        prepareToast();
        prepareCenterToast();
        AppToast showToast;
        if (center) {
            showToast = centerToast;
        } else {
            showToast = toast;
        }
        // Skipped when no context was available to create the toast.
        if (showToast != null) {
            showToast.setDuration(duration);
            showToast.setText(text);
            showToast.show();
        }
    }

    public static void showMessage(@NonNull Context context, String text) {
        // The application context is stored rather than the caller's, so the kept reference is not
        // tied to the caller's lifecycle.
        setContext(context.getApplicationContext());
        showOnMainThread(true, text, Toast.LENGTH_SHORT);
    }
}
