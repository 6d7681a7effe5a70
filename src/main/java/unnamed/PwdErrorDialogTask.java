/*
 * Builds and shows a non-cancelable dialog telling the user the password is wrong, with cancel and
 * confirm buttons handled by PwdErrorDialogListener; showPwdErrorDialog runs it on the UI thread.
 * The dialog is stored in PhoneLoginRequest's pwdErrorDialog field and cleared there on dismiss.
 */
package unnamed;

import android.content.DialogInterface;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

public final class PwdErrorDialogTask implements Runnable {
    public final BaseAccountSdkActivity activity;
    public final AccountSdkPhoneExtra extra;

    public PwdErrorDialogTask(BaseAccountSdkActivity activity, AccountSdkPhoneExtra extra) {
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public void run() {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title));
        builder.setMessage(activity.getResources().getString(R.string.accountsdk_login_phone_error_pwd));
        builder.setNegativeButton(activity.getResources().getString(R.string.accountsdk_cancel));
        builder.setPositiveButton(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure));
        builder.setListener(new PwdErrorDialogListener(this));
        // The static field is stored first because the next two statements read it back to attach
        // the dismiss listener and to show the dialog.
        PhoneLoginRequest.setPwdErrorDialog(builder.build());
        PhoneLoginRequest.getPwdErrorDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PhoneLoginRequest.setPwdErrorDialog(null);
            }
        });
        PhoneLoginRequest.getPwdErrorDialog().show();
    }
}
