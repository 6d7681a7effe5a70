/*
 * Shows account-flow UI for a LoadingHost: a bottom popup to choose how to recover a forgotten
 * password, and a confirm dialog that can open a web page and then finish the activity. The host
 * holds the current popup and dialog. showForgetPwdPopup registers its popup through trackPopup
 * and clears it from each of its three buttons, and showRedirectDialog registers its dialog
 * through trackDialog, so callers can later reach them through hidePopup and hideDialog.
 * showRedirectDialogOnActivity builds the same dialog without a host, so nothing tracks it and no
 * progress indicator is hidden.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.renvozo.library.account.R;

public class ActivityUtils {

    /**
     * Only delegates; what closing means is up to the host's hidePopup, and dismissDialog below
     * works the same way through hideDialog.
     */
    public static void dismissPopup(@NonNull LoadingHost host) {
        host.hidePopup();
    }

    public static void dismissDialog(@NonNull LoadingHost host) {
        host.hideDialog();
    }

    @MainThread
    public static void showForgetPwdPopup(@NonNull
                                          final LoadingHost host, View anchorView, @NonNull final ForgetPwdListener listener) {
        PopupWindow pop = host.getPopupWindow();
        // Returns early while the host's tracked popup is still showing, so repeated taps don't
        // stack popups. A popup closed by an outside touch stays tracked but is no longer showing,
        // so it doesn't block a new one.
        if (pop != null && pop.isShowing()) {
            return;
        }
        final View contentView = LayoutInflater.from(host.getActivity()).inflate(R.layout.accountsdk_login_forget_pwd_layout, null);
        TextView tvEmail = contentView.findViewById(R.id.tv_forget_email);
        TextView tvPhone = contentView.findViewById(R.id.tv_forget_phone);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.accountsdk_popup_window_animation);
        // A background drawable, focusable and outside-touchable are set together so that a touch
        // outside the popup or the back key can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        // Dims behind the popup after it is shown; the dismiss listener calls dimPopupWindow again
        // with 0f on every dismissal, including outside touches, so the dim is undone however the
        // popup closes.
        PopupWindowUtil.dimPopupWindow(popupWindow, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.dimPopupWindow(popupWindow, 0f);
            }
        });
        // 取消
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses the popup and clears the host's reference before any
                // listener call, so after a button tap the host holds no dismissed popup.
                popupWindow.dismiss();
                host.trackPopup(null);
            }
        });
        // 邮箱
        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                host.trackPopup(null);
                // The listener gets the host's activity at tap time, not an activity captured when
                // the popup was built.
                listener.onForgetByEmail(host.getActivity());
            }
        });
        // 手机
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                host.trackPopup(null);
                listener.onForgetByPhone(host.getActivity());
            }
        });

        // Registered last, after showing; the early-return check at the top reads this reference
        // on the next call.
        host.trackPopup(popupWindow);
    }

    public static void showRedirectDialog(@NonNull final LoadingHost host,
                                          final String message, final String url, final String sid) {
        // Does nothing when the host has no activity or it is finishing; otherwise the dialog is
        // built inside runOnUiThread, so this method can be called from any thread.
        final Activity activity = host.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the host's progress indicator before the dialog appears.
                    host.dismissProgress();
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                    builder.setCancelable(false);
                    builder.setMessage(message);
                    builder.setNegativeText(activity.getResources().getString(R.string.accountsdk_cancel));
                    builder.setPositiveText(activity.getResources().getString(R.string.accountsdk_sure));
                    builder.setListener(new CommonDialog.DialogListener() {
                        @Override
                        public void onPositive() {
                            // Confirm opens url with "&sid=" and sid appended, then finishes the
                            // activity; with a null or empty url it only finishes. E.g. url
                            // "p?x=1" and sid "s1" give "p?x=1&sid=s1"; a null sid is appended as
                            // the text "null" by string concatenation.
                            if (!TextUtils.isEmpty(url)) {
                                String callbackURL = url + "&sid=" + sid;
                                AccountSdk.openWebPage(activity, callbackURL);
                            }
                            activity.finish();
                        }

                        // The negative and cancel callbacks are empty, so the activity stays open
                        // on those paths.
                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    CommonDialog dialog = builder.create();
                    dialog.show();
                    // Tracked so the host can later close it, e.g. through dismissDialog.
                    host.trackDialog(dialog);
                }
            });
        }
    }

    public static void showRedirectDialogOnActivity(@NonNull final Activity activity,
                                          final String message, final String url, final String sid) {
        // Needs a non-null activity; the same finishing check and UI-thread posting apply as in
        // showRedirectDialog.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                    builder.setCancelable(false);
                    builder.setMessage(message);
                    builder.setNegativeText(activity.getResources().getString(R.string.accountsdk_cancel));
                    builder.setPositiveText(activity.getResources().getString(R.string.accountsdk_sure));
                    builder.setListener(new CommonDialog.DialogListener() {
                        @Override
                        public void onPositive() {
                            if (!TextUtils.isEmpty(url)) {
                                String callbackURL = url + "&sid=" + sid;
                                AccountSdk.openWebPage(activity, callbackURL);
                            }
                            activity.finish();
                        }

                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    CommonDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }


    /**
     * Receives the recovery choice made in showForgetPwdPopup, after the popup is already
     * dismissed.
     */
    public interface ForgetPwdListener {
        void onForgetByEmail(Activity activity);

        void onForgetByPhone(Activity activity);
    }

    /**
     * Implemented by the screen that owns the account UI; ActivityUtils reads the current popup
     * and activity from it and reports every popup or dialog it shows or closes.
     */
    public interface LoadingHost {

        PopupWindow getPopupWindow();

        void hidePopup();

        void trackPopup(PopupWindow popup);

        void trackDialog(Dialog dialog);

        void hideDialog();

        Activity getActivity();

        void dismissProgress();

    }

}
