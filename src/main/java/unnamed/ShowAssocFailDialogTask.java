/*
 * Runs on the UI thread after AccountBindHelper.showAssocFailDialog posts it. It builds a
 * non-cancelable dialog with an empty user name and avatar, stores it in the helper's assocDialog
 * and shows it. Its fields pass the phone values and mode to the two button listeners, which read
 * them back from this task. The positive button leads to BindNewPhoneClickListener and the
 * negative button to RetryAssocClickListener.
 */
package unnamed;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.common.enums.BindUIMode;

/**
 * 关联手机号失败时弹出对话框，由用户确认后续操作。
 */
public class ShowAssocFailDialogTask implements Runnable
{
    public final AccountBindHelper helper;
    public final BaseAccountSdkActivity activity;
    public final BindUIMode mode;
    public final String phoneCc;
    public final String phone;
    public final String verifyCode;

    public ShowAssocFailDialogTask(AccountBindHelper helper, BaseAccountSdkActivity activity, BindUIMode bindUIMode, String phoneCc, String phone, String verifyCode)
    {
        this.helper = helper;
        this.activity = activity;
        this.mode = bindUIMode;
        this.phoneCc = phoneCc;
        this.phone = phone;
        this.verifyCode = verifyCode;
    }

    @Override
    public void run()
    {
        // The dialog is built again on each 40801 response, so its listeners carry
        // the phone values of this task.
        AccountBindHelper.setAssocDialog(helper, null);
        CommonDialog tempAssocDialog = AccountBindHelper.getAssocDialog(helper);
        if (tempAssocDialog == null)
        {
            CommonDialog.Builder builder = new CommonDialog.Builder(
                    activity);
            builder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title));
            builder.setUserName("");
            builder.setAvatar("");

            builder.setContent(
                    activity.getString(R.string.accountsdk_assoc_fail_dialog_content));
            builder.setNegativeText(activity.getString(R.string.accountsdk_cancel));
            builder.setPositiveText(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure));

            builder.setCancelable(false);
            // The positive listener abandons the current number and the negative one retries with
            // the same number, so the values stored in this task decide what that retry sends.
            builder.setPositiveListener(new BindNewPhoneClickListener(this));
            builder.setNegativeListener(new RetryAssocClickListener(this));

            AccountBindHelper.setAssocDialog(helper, builder.build());
        }

        // The dialog is read back through the helper, so the one shown is the one just stored.
        AccountBindHelper.getAssocDialog(helper).show();
    }
}
