/*
 * Builds a new, non-cancelable dialog on every run, fills it with the already-registered account's
 * nickname and avatar, stores it in LoginFlowHelper and shows it. It is posted to the UI thread
 * when the is-registered check reports that the phone is taken. The positive button dismisses the
 * dialog, sets result code 19 with an empty Intent and finishes the activity. The negative button
 * uses BindPhoneFailCancelListener to try associating the phone instead.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;

public final class BindPhoneFailDialogTask implements Runnable {

    public final BaseAccountSdkActivity activity;
    /**
     * User from the is-registered response. run reads its nickname and avatar, so it must be
     * non-null by then.
     */
    public final AccountSdkIsRegisteredBean.UserData userData;
    public final String phoneCC;
    public final String phoneNum;
    public final String verifyCode;

    public BindPhoneFailDialogTask(BaseAccountSdkActivity activity, AccountSdkIsRegisteredBean.UserData userData, String phoneCC, String phoneNum, String verifyCode) {
        this.activity = activity;
        this.userData = userData;
        this.phoneCC = phoneCC;
        this.phoneNum = phoneNum;
        this.verifyCode = verifyCode;
    }

    @Override
    public void run() {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title));
        builder.setNickname(userData.getScreen_name());
        builder.setAvatar(userData.getAvatar());
        builder.setContent(activity.getString(R.string.accountsdk_bindphone_fail_dialog_content));
        builder.setNegativeText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel));
        builder.setPositiveText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_sure));
        builder.setCancelable(false);
        builder.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFlowHelper.getBindPhoneFailDialog().dismiss();
                activity.setResult(19,new Intent());
                activity.finish();
            }
        });
        builder.setNegativeListener(new BindPhoneFailCancelListener(this));
        // Stored before show, so the positive listener and dismissBindPhoneFailDialog reach this
        // instance; it replaces any dialog an earlier run built.
        LoginFlowHelper.setBindPhoneFailDialog(builder.build());
        LoginFlowHelper.getBindPhoneFailDialog().show();
    }


}
