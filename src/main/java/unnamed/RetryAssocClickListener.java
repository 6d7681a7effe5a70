/*
 * Handles the negative button of the association-fail dialog. It closes the dialog and resends the
 * update request with the task's phone values and allowUpdate true, which adds allow_update=1 to
 * the form.
 */
package unnamed;

import android.view.View;

public class RetryAssocClickListener implements View.OnClickListener
{

    public final ShowAssocFailDialogTask task;

    public RetryAssocClickListener(ShowAssocFailDialogTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(View view)
    {
        CommonDialog tempAssocDialog = AccountBindHelper.getAssocDialog(task.helper);
        tempAssocDialog.dismiss();
        AccountBindHelper.requestPhoneUpdateStatic(
            task.helper, task.activity, task.phoneCc, task.phone, task.verifyCode, true, task.mode);
    }
}
