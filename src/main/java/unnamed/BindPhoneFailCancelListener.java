/*
 * Negative-button handler of the bind-phone-fail dialog. It sends the associate request without
 * allow_update and does not dismiss the dialog; a successful associate response closes it.
 */
package unnamed;

import android.view.View;

public class BindPhoneFailCancelListener implements View.OnClickListener {
    public final BindPhoneFailDialogTask task;

    public BindPhoneFailCancelListener(BindPhoneFailDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        LoginFlowHelper.requestAssocPhone(task.activity, task.phoneCC, task.phoneNum, task.verifyCode, false);
    }
}
