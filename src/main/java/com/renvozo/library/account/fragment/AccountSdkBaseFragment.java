/*
 * A base fragment that gives subclasses centred toast helpers and access to a host activity
 * implementing FragmentTransactionListener. Every toast overload ends in showToast(String, int),
 * which drops the message when the fragment has no activity. Otherwise it shows the toast on the
 * main thread, posting it there when called from another thread. A static, synchronized throttle
 * keeps one timestamp shared across all instances for rate limiting.
 */
package com.renvozo.library.account.fragment;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import unnamed.AppContext;
import unnamed.FragmentTransactionListener;

public class AccountSdkBaseFragment extends Fragment {

    /**
     * Shared by every instance and thread, and written by throttle.
     */
    public static long lastToastTime;

    /**
     * Returns true if less than {@code timeout} ms passed since the previous call,
     * and records the current time either way.
     */
    public static synchronized boolean throttle(long timeout) {
        boolean isThrottle = System.currentTimeMillis() - lastToastTime < timeout;
        // Updated even when throttled, so calls every 1000 ms with a 2000 ms timeout stay
        // throttled after the first one.
        lastToastTime = System.currentTimeMillis();
        return isThrottle;
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToastRes(int srcId) {
        showToastRes(srcId, Toast.LENGTH_SHORT);
    }

    @Nullable
    public FragmentTransactionListener getHostCallback() {
        // This is null when the fragment is detached, and instanceof fails on null, so that case
        // also returns null.
        FragmentActivity activity = getActivity();
        if (activity instanceof FragmentTransactionListener) {
            return (FragmentTransactionListener) activity;
        }
        return null;
    }

    public void showToastRes(int srcId, int duration) {
        // The string resolves through the application context, so it works while detached, though
        // showToast then drops the message.
        showToast(AppContext.getContext().getString(srcId), duration);
    }

    public void showToast(final String msg, final int duration) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // On the main thread the toast shows at once. Otherwise it is posted through runOnUiThread
        // with the activity captured above.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            try {
                Toast toast = Toast.makeText(activity, msg, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast toast = Toast.makeText(activity, msg, duration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }
}
