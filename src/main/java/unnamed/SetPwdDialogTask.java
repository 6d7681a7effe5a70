/*
 * Builds and shows the set-password prompt, using the server message as its body and three buttons
 * handled by SetPwdDialogListener; showSetPwdDialog runs it on the UI thread. Each run records a
 * statistics event, stores the dialog in PhoneLoginRequest's setPwdDialog field and clears that
 * field when the dialog is dismissed.
 */
package unnamed;

import android.content.DialogInterface;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;

public final class SetPwdDialogTask implements Runnable {
    public final BaseAccountSdkActivity activity;
    public final String message;
    public final AccountSdkPhoneExtra extra;

    public SetPwdDialogTask(BaseAccountSdkActivity activity, String message, AccountSdkPhoneExtra extra) {
        this.activity = activity;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public void run() {
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "3", "1", "C3A1L2");
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title));
        builder.setMessage(message);
        builder.setNegativeButton(activity.getResources().getString(R.string.accountsdk_cancel));
        // The neutral button maps to onSetPassword in SetPwdDialogListener; the positive button
        // maps to onSureClick.
        builder.setNeutralButton(activity.getResources().getString(R.string.accountsdk_login_phone_set_pwd));
        builder.setPositiveButton(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure));
        builder.setListener(new SetPwdDialogListener(this));
        // Stored before use because the following statements read the static field back to attach
        // the dismiss listener and to show the dialog.
        PhoneLoginRequest.setSetPwdDialog(builder.build());
        PhoneLoginRequest.getSetPwdDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PhoneLoginRequest.setSetPwdDialog(null);
            }
        });
        PhoneLoginRequest.getSetPwdDialog().show();
    }
}
