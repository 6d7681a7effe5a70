/*
 * Builds a plain Android Dialog in code. Builder collects texts, flags and listeners through many
 * alias setters. create lays out a vertical column of optional text lines over a right-aligned row
 * of up to three buttons. Each button dismisses the dialog, then calls its View listener, then the
 * matching DialogListener chain; cancelling by back key or outside touch reaches the listener
 * through onCloseClick. When title, message and both main button texts are empty, the column
 * starts with a spinner.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The account SDK's dialog: a title, a message and up to two buttons, or a plain spinner when
 * nothing of these is set (the loading dialog). The setter names differ between callers; the ones
 * that mean the same thing lead to the same field.
 */
public class CommonDialog extends Dialog {

    /**
     * Button callbacks. Each caller overrides the one name it uses for a button: the sure/confirm
     * names for the positive button, cancel/negative for the other, close/dismiss when the dialog
     * closes.
     */
    public interface DialogListener {
        /**
         * First link of the positive chain: onSureClick, onConfirmClick, onPositive and onConfirm
         * each call the next. Overriding any one of them receives the click, and an override that
         * does not call the next link cuts off the later ones.
         */
        default void onSureClick() {
            onConfirmClick();
        }

        default void onConfirmClick() {
            onPositive();
        }

        default void onPositive() {
            onConfirm();
        }

        default void onConfirm() {
        }

        /**
         * Negative chain: onCancelClick calls onNegative, which calls onCancel.
         */
        default void onCancelClick() {
            onNegative();
        }

        default void onNegative() {
            onCancel();
        }

        default void onCancel() {
        }

        /**
         * Reached when the dialog is cancelled (back key, outside touch), not on button clicks; it
         * then calls onDismiss.
         */
        default void onCloseClick() {
            onDismiss();
        }

        default void onDismiss() {
        }

        /**
         * The middle button (setNeutralButton), e.g. set a password.
         */
        default void onSetPassword() {
        }

        default void onHelp() {
        }
    }

    /**
     * Adds nothing to DialogListener; setOnButtonClickListener stores it in the same listener
     * field.
     */
    public interface OnButtonClickListener extends DialogListener {
    }

    public CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public final Context context;
        /**
         * Both default to true, so back and outside touches cancel unless turned off.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public String neutralText;
        public String userName;
        /**
         * One listener only: setListener, setDialogListener and setOnButtonClickListener all write
         * here, and the last call wins.
         */
        public DialogListener listener;
        /**
         * Plain click listeners of the positive and negative buttons; they run before the
         * DialogListener.
         */
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * setContent, setHelpText and setMessage share one field, so whichever is called last
         * wins.
         */
        public Builder setContent(String message) {
            return setMessage(message);
        }

        public Builder setHelpText(String message) {
            return setMessage(message);
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        /**
         * setSureText, setConfirmText, setPositiveButton and setRightButton are aliases for the
         * positive text.
         */
        public Builder setSureText(String text) {
            return setPositiveText(text);
        }

        public Builder setConfirmText(String text) {
            return setPositiveText(text);
        }

        public Builder setPositiveButton(String text) {
            return setPositiveText(text);
        }

        public Builder setRightButton(String text) {
            return setPositiveText(text);
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        /**
         * The cancel, left and negative setters all set negativeText.
         */
        public Builder setCancelText(String text) {
            return setNegativeText(text);
        }

        public Builder setCancelButtonText(String text) {
            return setNegativeText(text);
        }

        public Builder setNegativeButton(String text) {
            return setNegativeText(text);
        }

        public Builder setLeftButton(String text) {
            return setNegativeText(text);
        }

        /**
         * The neutral button has no View listener; it only calls the DialogListener's
         * onSetPassword.
         */
        public Builder setNeutralButton(String text) {
            this.neutralText = text;
            return this;
        }

        /**
         * The user the dialog is about (bind and link failures); shown above the message.
         */
        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setNickname(String nickname) {
            return setUserName(nickname);
        }

        /**
         * The avatar address; the dialog shows the name only.
         */
        public Builder setAvatar(String avatar) {
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDialogListener(DialogListener listener) {
            return setListener(listener);
        }

        public Builder setOnButtonClickListener(OnButtonClickListener listener) {
            return setListener(listener);
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog and a new view tree from the current fields, so one builder
         * can create several dialogs.
         */
        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // 16 dp in pixels, truncated: density 2.625 gives 42, density 3 gives 48.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(padding, padding, padding, padding);
            // Neither neutralText nor userName counts here, so a dialog with only those still
            // shows the spinner above them.
            boolean plain = TextUtils.isEmpty(title) && TextUtils.isEmpty(message)
                    && TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText);
            if (plain) {
                root.setGravity(Gravity.CENTER);
                root.addView(new ProgressBar(context));
            }
            // Empty or null texts add no view, so unset lines leave no gap.
            addText(root, title);
            addText(root, userName);
            addText(root, message);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // Added in this order, the buttons read negative, neutral, positive from left to
            // right, pushed to the end of the row.
            addButton(dialog, buttons, negativeText, negativeListener, false);
            addButton(dialog, buttons, neutralText, null, null);
            addButton(dialog, buttons, positiveText, positiveListener, true);
            root.addView(buttons);
            dialog.setContentView(root);
            // The dismiss listener runs on every dismissal, including the one each button click
            // performs.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (listener != null) {
                // Dialog calls this only on cancel (back key, outside touch, cancel()), not on the
                // dismiss of a button click.
                dialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCloseClick();
                    }
                });
            }
            return dialog;
        }

        public CommonDialog build() {
            return create();
        }

        /**
         * Creates a new dialog and shows it; the returned dialog is the one on screen.
         */
        public CommonDialog show() {
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public void addText(LinearLayout root, String text) {
            if (!TextUtils.isEmpty(text)) {
                TextView view = new TextView(context);
                view.setText(text);
                root.addView(view);
            }
        }

        /**
         * positive has three states: true for the positive button, false for the negative one,
         * null for the neutral one.
         */
        public void addButton(final CommonDialog dialog, LinearLayout buttons, String text,
                              final View.OnClickListener clickListener, final Boolean positive) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the dialog is gone before any callback runs.
                    dialog.dismiss();
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    if (listener != null) {
                        if (positive == null) {
                            listener.onSetPassword();
                        } else if (positive) {
                            listener.onSureClick();
                        } else {
                            listener.onCancelClick();
                        }
                    }
                }
            });
            buttons.addView(button);
        }
    }
}
