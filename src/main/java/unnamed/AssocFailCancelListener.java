/*
 * Dismisses the shared associate-fail dialog on its negative button, then sends the
 * associate-phone request again for the task's phone values with allow_update set.
 */
package unnamed;

import android.view.View;

public class AssocFailCancelListener implements View.OnClickListener {
    public final AssocFailDialogTask task;

    public AssocFailCancelListener(AssocFailDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(final View v) {
        LoginFlowHelper.getAssocFailDialog().dismiss();
        LoginFlowHelper.requestAssocPhone(task.activity, task.phoneCC, task.phoneNum, task.verifyCode, true);
    }
}
