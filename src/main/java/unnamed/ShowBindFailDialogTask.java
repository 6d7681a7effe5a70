/*
 * Runs on the UI thread after AccountBindHelper.showBindFailDialog posts it, when the registration
 * check finds the phone already registered. It builds a dialog showing the existing account's
 * screen name and avatar, stores it as the helper's bindDialog and shows it. The positive button
 * goes to BindPhoneClickListener and the negative to RetryBindClickListener, and both read the
 * phone values and mode from this task.
 */
package unnamed;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.common.enums.BindUIMode;

/**
 * 手机号已注册时弹出对话框，由用户确认后续操作。
 */
public class ShowBindFailDialogTask implements Runnable
{

    public final AccountBindHelper helper;
    public final BaseAccountSdkActivity activity;
    public final AccountSdkIsRegisteredBean.UserData userData;
    public final BindUIMode mode;
    public final String phoneCc;
    public final String phone;
    public final String verifyCode;

    public ShowBindFailDialogTask(
        AccountBindHelper helper,
        BaseAccountSdkActivity activity,
        AccountSdkIsRegisteredBean.UserData useData,
        BindUIMode bindUIMode, String phoneCc, String phone, String verifyCode)
    {
        this.helper = helper;
        this.activity = activity;
        this.userData = useData;
        this.mode = bindUIMode;
        this.phoneCc = phoneCc;
        this.phone = phone;
        this.verifyCode = verifyCode;
    }

    @Override
    public void run()
    {
        CommonDialog.Builder builder = new CommonDialog.Builder(
            activity);
        builder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title));
        // userData must be non-null here. It comes straight from the registration reply's user
        // field and is dereferenced without a check.
        builder.setUserName(userData.getScreen_name());
        builder.setAvatar(userData.getAvatar());

        builder.setContent(
            activity.getString(R.string.accountsdk_bindphone_fail_dialog_content));
        builder.setNegativeText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel));
        builder.setPositiveText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_sure));

        builder.setCancelable(false);
        builder.setPositiveListener(new BindPhoneClickListener(this));
        builder.setNegativeListener(new RetryBindClickListener(this));

        // A new dialog is built on each run and replaces any earlier one in the helper;
        // dismissDialog closes only the one stored last.
        AccountBindHelper.setBindDialog(helper, builder.build());

        AccountBindHelper.getBindDialog(helper).show();
    }
}
