/*
 * Drives the sign-in screens' dialogs: the loading and error dialogs belong to the LoadingHost,
 * and the helpers only ask it to show or dismiss them. Work on a popup or on a new dialog is
 * posted to the UI thread, so callers may be on any thread. showAccountDialog ties a new dialog to
 * a sign-in screen by storing it as that screen's error dialog.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkLog;

/**
 * Dialog helpers for the account screens while a request runs, and the screens' window style.
 */
public class ActivityHelper {
    /**
     * Whether the account screens draw under the status bar.
     */
    public static volatile boolean immersive;

    public static void setImmersive(boolean value) {
        immersive = value;
    }

    public static void apply(Activity activity, Integer style) {
        // style must not be null, because it is unboxed to an int for setTheme.
        activity.setTheme(style);
    }

    public static void showLoading(LoadingController.LoadingHost host) {
        host.showLoadingDialog();
    }

    public static void hideLoading(LoadingController.LoadingHost host) {
        host.dismissLoadingDialog();
    }

    public static void dismissActivityDialogs(LoadingController.LoadingHost host) {
        host.dismissLoadingDialog();
        host.dismissErrorDialog();
    }

    public static void dismissPopup(final LoadingController.LoadingHost host) {
        // The PopupWindow is touched only on the UI thread, whichever thread calls this.
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopupWindow popupWindow = host.getPopupWindow();
                // No popup, or one already hidden, means there is nothing to do.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    public static void showErrorDialog(final LoadingController.LoadingHost host, final String message,
                                       final String loginInfo, final String sid) {
        // host is used only for its activity; whether it is a sign-in screen is decided again
        // inside showAccountDialog.
        showAccountDialog(host.getActivity(), message, loginInfo, sid);
    }

    /**
     * Shows the server's message about an account (its phone or email as title) on any screen; a
     * sign-in screen (LoadingHost) drops its loading dialog and keeps this one as its error dialog.
     * The server's sid goes to the log.
     */
    public static void showAccountDialog(final Activity activity, final String message,
                                         final String loginInfo, final String sid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing screen gets no dialog, and the sid is then not logged.
                if (activity.isFinishing()) {
                    return;
                }
                // An empty loginInfo gives a dialog with no title.
                CommonDialog dialog = new CommonDialog.Builder(activity)
                        .setTitle(TextUtils.isEmpty(loginInfo) ? null : loginInfo)
                        .setMessage(message)
                        .setPositiveText(activity.getString(R.string.accountsdk_sure))
                        .create();
                // Storing the dialog before show lets a later dismissActivityDialogs on that
                // screen close it.
                if (activity instanceof LoadingController.LoadingHost) {
                    ((LoadingController.LoadingHost) activity).dismissLoadingDialog();
                    ((LoadingController.LoadingHost) activity).setErrorDialog(dialog);
                }
                dialog.show();
                AccountSdkLog.logDebug("error dialog sid=" + sid);
            }
        });
    }

    /**
     * Pause hook of the library's screens (BaseFragmentActivity); the helpers above keep no state
     * for one screen, so there is nothing to release.
     */
    public void onPause() {
    }
}
