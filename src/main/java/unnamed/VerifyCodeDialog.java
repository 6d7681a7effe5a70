/*
 * Builds a captcha dialog with a title, an image, a code field and refresh, confirm and cancel
 * controls. The builder collects settings, and create() inflates the layout and wires each control
 * to a VerifyCodeListener. Confirm and refresh pass the ImageView so the listener can change the
 * image, and only cancel closes the dialog itself. When the context is an Activity, the IME Go key
 * triggers confirm and the keyboard opens once the dialog is shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;

public class VerifyCodeDialog extends FixedWidthDialog{


    public VerifyCodeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Settings are read only in create(), so changing them afterwards does not affect a dialog
     * already made.
     */
    public static class VerifyCodeDialogBuilder {
        public String title;
        public Bitmap image;
        public VerifyCodeListener listener;
        public boolean cancelable=true;
        public boolean canceledOnTouchOutside=true;
        public Context context;
        /**
         * No builder method sets this; it is assigned through the public field and is otherwise
         * null when passed to the dialog.
         */
        public DialogInterface.OnDismissListener dismissListener;


        public VerifyCodeDialogBuilder(Context context) {
            this.context=context;
        }

        public VerifyCodeDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable=cancelable;
            return this;
        }

        public VerifyCodeDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside=canceledOnTouchOutside;
            return this;
        }

        public VerifyCodeDialogBuilder setTitle(String title) {
            this.title=title;
            return this;
        }

        public VerifyCodeDialogBuilder setImage(Bitmap image) {
            this.image=image;
            return this;
        }

        public VerifyCodeDialogBuilder setListener(VerifyCodeListener listener) {
            this.listener=listener;
            return this;
        }

        public VerifyCodeDialog create(){
            final VerifyCodeDialog dialog=new VerifyCodeDialog(context,R.style.AccountMDDialog_Compat_Alert);
            final View layout=LayoutInflater.from(context.getApplicationContext()).inflate(R.layout
                    .accountsdk_dialog_verify_layout,null);
            // A transparent window background leaves only the inflated layout visible.
            if(dialog.getWindow()!=null){
                dialog.getWindow()
                        .setBackgroundDrawableResource(android.R.color.transparent);
            }
            TextView dialogTitle=layout.findViewById(R.id.tv_login_verify_title);
            dialogTitle.setText(title);
            final ImageView ivCaptchaImage=layout.findViewById(R.id.iv_capture);
            ivCaptchaImage.setImageBitmap(image);
            View refreshImage=layout.findViewById(R.id.tv_login_error);
            // listener must be set before any click: the refresh, confirm and cancel handlers all
            // call it without a null check.
            refreshImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRefreshCaptcha(ivCaptchaImage);
                }
            });
            final EditText etCode=layout.findViewById(R.id.et_login_verify_code);
            etCode.setImeOptions(EditorInfo.IME_ACTION_GO);
            final View tvSure=layout.findViewById(R.id.tv_dialog_sure);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm does not dismiss; the listener receives the raw text, possibly
                    // empty, and decides what happens next.
                    listener.onConfirm(etCode.getText().toString(),ivCaptchaImage);
                }
            });
            View tvCancel=layout.findViewById(R.id.tv_dialog_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel dismisses first, which also fires dismissListener, then notifies the
                    // listener.
                    dialog.dismiss();
                    listener.onCancel();
                }
            });
            if(context instanceof Activity){
                etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v,
                                                  int actionId,
                                                  KeyEvent event) {
                        if(actionId==EditorInfo.IME_ACTION_GO){
                            // Reuses the confirm handler so the Go key and the button behave the
                            // same; returning true consumes the action.
                            tvSure.performClick();
                            return true;
                        }
                        return false;
                    }
                });
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Posted to the field so the keyboard request runs after the current show
                    // pass; it only applies for an Activity context.
                    etCode.post(new Runnable() {
                        @Override
                        public void run() {
                            if(context instanceof Activity){
                                KeyboardUtils.showSoftInput(((Activity) context),etCode);
                            }
                        }
                    });
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

    }


    /**
     * Callbacks for the three dialog actions.
     */
    public interface VerifyCodeListener{
        void onRefreshCaptcha(ImageView iv);

        void onConfirm(String code,ImageView iv);

        void onCancel();
    }
}
