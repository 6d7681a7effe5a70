/*
 * Handles the three buttons of the set-password dialog: confirm opens SMS login for the stored
 * phone, cancel does nothing, and set-password starts the password-setting flow.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.common.enums.SceneType;

public class SetPwdDialogListener implements CommonDialog.DialogListener {
    public final SetPwdDialogTask task;

    public SetPwdDialogListener(SetPwdDialogTask task) {
        this.task = task;
    }

    @Override
    public void onSureClick() {
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
        AccountSdkLoginSmsActivity.start(task.activity, task.extra);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSetPassword() {
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L2S2");
        // Phone 5551234 with country code 86 gives "phone=5551234&phone_cc=86". An empty country
        // code drops the second pair, and a null extra or empty phone uses the start call with no
        // parameters.
        if (task.extra != null && !TextUtils.isEmpty(task.extra.getPhone())) {
            String params = "phone=" + task.extra.getPhone();
            if (!TextUtils.isEmpty(task.extra.getCountryCode())) {
                params += "&" + "phone_cc=" + task.extra.getCountryCode();
            }
            AccountSdk.startSetPassword(task.activity, params);
        } else {
            AccountSdk.startSetPassword(task.activity);
        }

    }
}
