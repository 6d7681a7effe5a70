/*
 * Base activity for SDK screens. It wraps its context in the SDK locale and posts a LifecycleEvent
 * on EventBus from each lifecycle callback, with codes 1 create, 2 restart, 3 start, 4 resume, 5
 * pause, 6 stop and 7 destroy. On its first start it sets up the status bar, and tapping the
 * content root hides the keyboard. It hosts the loading, waiting and error dialogs and the popup
 * for LoadingController. Calls from background threads are forwarded to the UI thread, with lock
 * guarding field assignment and the posting of that work. A static rapid-click throttle is shared
 * by all screens.
 */
package com.renvozo.library.account.activity;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountLanauageUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonDialog;
import unnamed.KeyboardUtils;
import unnamed.LifecycleEvent;
import unnamed.LoadingController;
import unnamed.LocaleWrapper;
import unnamed.ToastUtils;
import unnamed.UploadMarker;

/**
 * SDK Activity的基类，实现部分常用功能
 */
public class BaseAccountSdkActivity extends FragmentActivity implements LoadingController.LoadingHost {

    /**
     * Static, so one throttle window is shared across every instance in the process. It holds the
     * elapsedRealtime moment until which further clicks count as rapid.
     */
    public static long lastClickTime;
    /**
     * Keeps bindContentClickListener to a single run per instance, even though onStart repeats.
     */
    public boolean clickListenerSet;
    /**
     * Ensures the status bar setup in onStart runs only once per instance.
     */
    public boolean statusBarInitialized;
    public PopupWindow popupWindow;
    public Dialog loadingDialog;
    public Dialog errorDialog;
    public Dialog waitingDialog;
    /**
     * Held while dialog and popup fields are assigned and while UI-thread runnables are posted
     * from background threads. It is not held while those runnables later execute.
     */
    public final Object lock = new Object();
    /**
     * Cleared in onDestroy. addAttachedObject skips duplicates and the activity itself.
     */
    public final List<Object> attachedObjects = new ArrayList<>();

    /**
     * Hide the soft keyboard of the focused view
     */
    public void hideKeyboard() {
        // With no focused view there is no keyboard target, so the method returns early.
        View focusView = this.getCurrentFocus();
        if (null == focusView) {
            return;
        }
        KeyboardUtils.hideSoftInput(this, focusView);
    }

    public boolean isWaitingDialogShowing() {
        synchronized (lock) {
            return waitingDialog != null && waitingDialog.isShowing();
        }
    }

    @Override
    public void finish() {
        // Dialogs are dismissed before the window goes away rather than being left attached to a
        // finishing activity.
        dismissLoadingDialog();
        dismissWaitingDialog();
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 发送生命周期事件
        EventBus.getDefault().post(new LifecycleEvent(this, 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Objects tracked in attachedObjects, the popup and the loading dialog are released before
        // the destroy event is posted.
        attachedObjects.clear();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        dismissLoadingDialog();
        // 发送生命周期事件
        EventBus.getDefault().post(new LifecycleEvent(this, 7));
    }

    @Override
    public void onPause() {
        super.onPause();
        // 发送生命周期事件
        EventBus.getDefault().post(new LifecycleEvent(this, 5));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // 发送生命周期事件
        EventBus.getDefault().post(new LifecycleEvent(this, 2));
    }

    @Override
    public void onResume() {
        super.onResume();
        // 发送生命周期事件
        EventBus.getDefault().post(new LifecycleEvent(this, 4));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the first onStart of an instance applies the window styling, and later starts skip
        // it.
        if (!statusBarInitialized) {
            statusBarInitialized = true;
            Class clazz = getClass();
            // A class annotated with UploadMarker gets the dim dialog colour behind the status
            // bar. Any other class gets a transparent status bar.
            UploadMarker notUploadPage = (UploadMarker) clazz
                    .getAnnotation(UploadMarker.class);
            // Everything in this block needs API 23 or higher, including the light status bar
            // flag. Older devices keep their default status bar.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // A flag for individual window to determine whether the system window background should
                // be transparent or color filled.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (notUploadPage == null) {
                    window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
                } else {
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.account_color_dialog_dim));
                }
                // Content is laid out behind the status bar, and the status bar icons are drawn
                // dark to suit a light background.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // The first child of the content root fits system windows, so it is padded below
                // the status bar. If no layout has been set yet, there is no child and this step
                // is skipped.
                View contentView = findViewById(android.R.id.content);
                if (contentView instanceof ViewGroup) {
                    ViewGroup content = (ViewGroup) contentView;
                    if (content.getChildCount() > 0) {
                        View childView = content.getChildAt(0);
                        childView.setFitsSystemWindows(true);
                    }
                }
            }
        }

        // Called on every start, but the guard flag limits it to binding the listener once.
        bindContentClickListener();

        // 发送生命周期事件
        EventBus.getDefault().post(new LifecycleEvent(this, 3));
    }

    @Override
    public void onStop() {
        super.onStop();
        // 发送生命周期事件
        EventBus.getDefault().post(new LifecycleEvent(this, 6));
    }

    public void bindContentClickListener() {
        if (clickListenerSet) {
            return;
        }
        clickListenerSet = true;
        // Only taps on the content root itself hide the keyboard. Child views that consume the
        // click do not trigger it.
        findViewById(android.R.id.content)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                    }
                });
    }

    /**
     * 弹出短时自动消失的文本提示框
     */
    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * Unlike showToast, this delegates to ToastUtils with the application context. It still always
     * runs on the UI thread.
     */
    public void showMessage(final String message) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ToastUtils.showMessage(getApplicationContext(), message);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessage(getApplicationContext(), message);
                }
            });
        }
    }

    /**
     * Resolves the string resource and shows it as a short toast.
     */
    public void showShortToastById(int id) {
        showToastById(id, Toast.LENGTH_SHORT);
    }

    public void showShortToastByResource(int id) {
        showToastByResource(id, Toast.LENGTH_SHORT);
    }

    public void showToastById(int id, int duration) {
        showToastText(getResources().getString(id), duration);
    }

    public void showToastByResource(int id, int duration) {
        showToast(getResources().getString(id), duration);
    }

    public void showToastText(String str, int duration) {
        showToast(str, duration);
    }

    /**
     * @param duration Toast.LENGTH_SHORT
     *                 Toast.LENGTH_LONG
     */
    public void showToast(final String str, final int duration) {
        // Creation and display errors are caught and printed, so a failed toast never reaches the
        // caller. The toast is centred on screen.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            try {
                Toast t = Toast.makeText(getApplicationContext(), str, duration);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            } catch (Throwable ee) {
                ee.printStackTrace();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast t = Toast.makeText(getApplicationContext(), str, duration);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    } catch (Throwable ee) {
                        ee.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * On a background thread the dismissal is posted. The field is read when the runnable runs, so
     * it closes whichever waiting dialog is set at that moment.
     */
    public void dismissWaitingDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        } else {
            synchronized (lock) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (waitingDialog != null) {
                            waitingDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Check if it is rapid click event. Here max 300 ms between two click event is allowed.
     *
     * @return true if it is rapid click,
     * false not rapid click
     */
    public static synchronized boolean isRapidClick() {
        // Uses a fixed 300 ms window.
        return checkRapidClick(300);
    }

    /**
     * Check if it is rapid click event
     *
     * @param targetThreshold target threshold
     * @return true if it is rapid click,
     * false not rapid click
     */
    public static synchronized boolean checkRapidClick(long targetThreshold) {
        // Example with a 300 ms threshold. A click at 1000 with lastClickTime 0 gets 1300 back;
        // that differs, so 1300 is stored and the result is false. A click at 1200 gets 1300,
        // equal to the old value, so it is rapid. A click at 1350 stores 1650. Rapid clicks do not
        // extend the window.
        long oldTime = lastClickTime;
        long currentClickTime = computeNextClickTime(targetThreshold, oldTime);
        if (currentClickTime == oldTime) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    /**
     * Inside the window it returns oldTime unchanged, and the caller's equality test depends on
     * that exact value. Otherwise it returns the current time plus the threshold.
     */
    public static synchronized long computeNextClickTime(long targetThreshold, long oldTime) {
        if (SystemClock.elapsedRealtime() >= oldTime) {
            return SystemClock.elapsedRealtime() + targetThreshold;
        }
        return oldTime;
    }

    public void removeAttachedObject(Object obj) {
        this.attachedObjects.remove(obj);
    }

    /**
     * Ignores the activity itself and any object already present by equals, so each object is
     * tracked at most once.
     */
    public void addAttachedObject(Object obj) {
        if (!this.attachedObjects.contains(obj) && obj != this) {
            this.attachedObjects.add(obj);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The locale wrap is applied when the base context is attached, so this activity's
        // resources resolve in the SDK's chosen language.
        super.attachBaseContext(LocaleWrapper.wrapContext(newBase, AccountLanauageUtil.getContextLocale()));
    }

    public void setWaitingDialog(Dialog waitingDialog) {
        synchronized (lock) {
            this.waitingDialog = waitingDialog;
        }
    }

    @Override
    public void showLoadingDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // A finishing activity must not show a new dialog, so any existing one is dismissed
            // and its reference dropped.
            if (isFinishing()) {
                dismissLoadingDialog();
                loadingDialog = null;
                return;
            }
            // A new dialog is built only when none exists or the old one is not showing. Otherwise
            // the dialog already on screen is shown again.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setCancelable(false);
                builder.setCanceledOnTouchOutside(false);
                loadingDialog = builder.build();
            }
            loadingDialog.show();
        } else {
            // The finishing state is checked before posting and again inside the runnable, because
            // the activity may start finishing between the two.
            synchronized (lock) {
                if (isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            loadingDialog = null;
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            dismissLoadingDialog();
                            loadingDialog = null;
                            return;
                        }
                        if (loadingDialog == null || !loadingDialog.isShowing()) {
                            CommonDialog.Builder builder = new CommonDialog.Builder(BaseAccountSdkActivity.this);
                            builder.setCancelable(false);
                            builder.setCanceledOnTouchOutside(false);
                            loadingDialog = builder.build();
                        }
                        loadingDialog.show();
                    }
                });
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Same thread split as dismissWaitingDialog: dismiss directly on the UI thread, or post
        // the dismissal from any other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            synchronized (lock) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setErrorDialog(Dialog dialog) {
        synchronized (lock) {
            this.errorDialog = dialog;
        }
    }

    @Override
    public void dismissErrorDialog() {
        // Dismisses the dialog last passed to setErrorDialog. Off the UI thread, the field is read
        // when the posted runnable runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (this.errorDialog != null) {
                this.errorDialog.dismiss();
            }
        } else {
            synchronized (lock) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorDialog != null) {
                            errorDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        synchronized (lock) {
            this.popupWindow = popupWindow;
        }
    }

    @Override
    public PopupWindow getPopupWindow() {
        // Read without taking the lock.
        return this.popupWindow;
    }

    @Override
    public Activity getActivity() {
        // Gives LoadingController the activity to build dialogs and popups on.
        return this;
    }
}
