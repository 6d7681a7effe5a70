/*
 * Handles the negative button of the bind-fail dialog. It sends the update request with
 * allowUpdate false; the dialog stays open until handleAssocPhoneResponse dismisses it on code 0.
 */
package unnamed;

import android.view.View;

public class RetryBindClickListener implements View.OnClickListener
{

    public final ShowBindFailDialogTask task;

    public RetryBindClickListener(ShowBindFailDialogTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(View view)
    {
        AccountBindHelper.requestPhoneUpdateStatic(
            task.helper, task.activity, task.phoneCc, task.phone, task.verifyCode, false, task.mode);
    }
}
