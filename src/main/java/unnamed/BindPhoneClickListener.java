/*
 * Handles the positive button of the bind-fail dialog. It closes bindDialog, opens the bind-phone
 * dialog screen in the task's mode and finishes the activity, and it posts no result event.
 */
package unnamed;

import android.view.View;

import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;

public class BindPhoneClickListener implements View.OnClickListener
{

    public final ShowBindFailDialogTask task;

    public BindPhoneClickListener(ShowBindFailDialogTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(View view)
    {
        AccountBindHelper.dismissDialogStatic(task.helper);
        AccountSdkBindPhoneDialogActivity.start(task.activity, task.mode);
        task.activity.finish();
    }
}
