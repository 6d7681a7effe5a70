/*
 * Fetches a captcha image off the UI thread and shows it so the user can type the code.
 * loadCaptcha dismisses the activity's waiting dialog and queues a CaptchaLoadTask. The task sends
 * a signed request to the captcha path and decodes the body into a Bitmap. Back on the UI thread,
 * it either puts the image into the tracked ImageView, when a waiting dialog is showing, or opens
 * a verify-code dialog through showDialog. The dialog's refresh action calls loadCaptcha again,
 * and non-blank input goes to the CaptchaCallback.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;

import java.lang.ref.WeakReference;

public class CaptchaHandler {
    /**
     * The task holds the activity, view and callback only through weak references, so it does not
     * itself keep them alive; each get() may return null by the time the image arrives. The
     * constructor also passes the task, callback and view to addAttachedObject.
     */
    public static class CaptchaLoadTask implements Runnable {
        public final WeakReference<BaseAccountSdkActivity> activityRef;
        public final WeakReference<CaptchaCallback> callbackRef;
        public final String requestParam;
        public final WeakReference<ImageView> viewRef;

        public CaptchaLoadTask(BaseAccountSdkActivity baseAccountSdkActivity, String str, ImageView imageView, @Nullable CaptchaCallback captchaCallback) {
            this.activityRef = new WeakReference<>(baseAccountSdkActivity);
            this.callbackRef = new WeakReference<>(captchaCallback);
            this.viewRef = new WeakReference<>(imageView);
            this.requestParam = str;
            baseAccountSdkActivity.addAttachedObject(this);
            baseAccountSdkActivity.addAttachedObject(captchaCallback);
            baseAccountSdkActivity.addAttachedObject(imageView);
        }

        @Override
        public void run() {
            try {
                HttpRequest httpRequest = new HttpRequest();
                // The request uses an empty token with isSub false, so no token is signed, and
                // encoded default params.
                httpRequest.setUrl(AccountSdk.getHost() + ApiClient.captchaPath);
                ApiClient.applyCommonHeaders(httpRequest, true, "", ApiClient.buildDefaultParams(), false);
                HttpResult httpResponse = ApiClient.getHttpClient().execute(httpRequest);
                // A failure in the request or while decoding is caught below and only printed, so
                // no dialog or image appears.
                final Bitmap decodeStreamFully = BitmapDecoder.decodeStreamFully(httpResponse.getSource().byteStream());
                final BaseAccountSdkActivity baseAccountSdkActivity = this.activityRef.get();
                if (baseAccountSdkActivity != null && !baseAccountSdkActivity.isFinishing()) {
                    baseAccountSdkActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because the activity can start
                            // finishing between the post and the run.
                            if (!baseAccountSdkActivity.isFinishing()) {
                                // While a waiting dialog shows, only the image view is updated,
                                // and a null or recycled bitmap is skipped. Otherwise a new dialog
                                // is built, and its callback may be null if it was collected.
                                if (baseAccountSdkActivity.isWaitingDialogShowing()) {
                                    ImageView imageView = CaptchaLoadTask.this.viewRef.get();
                                    if (imageView != null) {
                                        Bitmap bitmap = decodeStreamFully;
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            imageView.setImageBitmap(decodeStreamFully);
                                        }
                                    }
                                } else {
                                    CaptchaHandler.showCaptchaDialog(baseAccountSdkActivity, decodeStreamFully, CaptchaLoadTask.this.requestParam, CaptchaLoadTask.this.callbackRef.get());
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface CaptchaCallback {
        void onCodeEntered(String str, ImageView imageView);
    }

    public static void showCaptchaDialog(BaseAccountSdkActivity baseAccountSdkActivity, Bitmap bitmap, String str, CaptchaCallback captchaCallback) {
        showDialog(baseAccountSdkActivity, bitmap, str, captchaCallback);
    }

    /**
     * Checks finishing again after dismissing the current waiting dialog, then builds a
     * non-cancelable dialog titled with str.
     */
    @MainThread
    public static void showDialog(final BaseAccountSdkActivity baseAccountSdkActivity, final Bitmap bitmap, final String str, @Nullable final CaptchaCallback captchaCallback) {
        if (baseAccountSdkActivity != null && !baseAccountSdkActivity.isFinishing()) {
            baseAccountSdkActivity.dismissWaitingDialog();
            if (!baseAccountSdkActivity.isFinishing()) {
                VerifyCodeDialog.VerifyCodeDialogBuilder verifyCodeDialogBuilder = new VerifyCodeDialog.VerifyCodeDialogBuilder(baseAccountSdkActivity);
                verifyCodeDialogBuilder.setCancelable(false);
                verifyCodeDialogBuilder.setCanceledOnTouchOutside(false);
                verifyCodeDialogBuilder.setImage(bitmap);
                verifyCodeDialogBuilder.setTitle(str);
                verifyCodeDialogBuilder.setListener(new VerifyCodeDialog.VerifyCodeListener() {
                    @Override
                    public void onConfirm(String str, ImageView imageView) {
                        // Blank or whitespace-only input shows the hint message. Non-blank input
                        // is passed untrimmed to the callback, if there is one.
                        if (TextUtils.isEmpty(str.trim())) {
                            baseAccountSdkActivity.showMessage(baseAccountSdkActivity.getResources().getString(R.string.accountsdk_login_verify_hit));
                        } else if (captchaCallback != null) {
                            captchaCallback.onCodeEntered(str, imageView);
                        }
                    }

                    @Override
                    public void onRefreshCaptcha(ImageView imageView) {
                        // Refresh reuses the same title and callback and loads into the dialog's
                        // own image view.
                        CaptchaHandler.loadCaptcha(baseAccountSdkActivity, str, imageView, captchaCallback);
                    }

                    @Override
                    public void onCancel() {
                        ActivityHelper.dismissActivityDialogs(baseAccountSdkActivity);
                    }
                });
                Dialog create = verifyCodeDialogBuilder.create();
                create.show();
                baseAccountSdkActivity.setWaitingDialog(create);
            }
        }
    }

    /**
     * Returns true only when it started a reload, and only for non-empty str. Code 10114 just
     * reloads. Code 24001 first posts showErrorAndDismiss with str as the message, then reloads.
     * Any other code returns false so the caller handles the error. str also becomes the dialog
     * title.
     */
    public static boolean handleCaptchaError(BaseAccountSdkActivity baseAccountSdkActivity, int i, String str, @Nullable ImageView imageView, CaptchaCallback captchaCallback) {
        if (!TextUtils.isEmpty(String.valueOf(i)) && !TextUtils.isEmpty(str)) {
            if (i == 10114) {
                loadCaptcha(baseAccountSdkActivity, str, imageView, captchaCallback);
                return true;
            } else if (i == 24001) {
                showErrorAndDismiss(baseAccountSdkActivity, str);
                loadCaptcha(baseAccountSdkActivity, str, imageView, captchaCallback);
                return true;
            }
        }
        return false;
    }

    /**
     * Posted through runOnUiThread so it can be called from a background thread.
     */
    public static void showErrorAndDismiss(final BaseAccountSdkActivity baseAccountSdkActivity, final String str) {
        baseAccountSdkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityHelper.dismissActivityDialogs(baseAccountSdkActivity);
                baseAccountSdkActivity.showMessage(str);
            }
        });
    }

    public static void loadCaptcha(BaseAccountSdkActivity baseAccountSdkActivity, String str, ImageView imageView, @Nullable CaptchaCallback captchaCallback) {
        baseAccountSdkActivity.dismissWaitingDialog();
        ExecutorUtil.execute3(new CaptchaLoadTask(baseAccountSdkActivity, str, imageView, captchaCallback));
    }
}
