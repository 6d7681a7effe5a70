/*
 * Handles the positive button of the association-fail dialog. It posts (1, false), closes the
 * dialog, opens the bind-phone dialog screen in the task's mode and finishes the current activity.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent;
import android.view.View;

import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;

public class BindNewPhoneClickListener implements View.OnClickListener
{

    public final ShowAssocFailDialogTask task;

    public BindNewPhoneClickListener(ShowAssocFailDialogTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(View v)
    {
        EventBus.getDefault()
            .post(new AccountSdkBindPhoneResultEvent(
                1,
                false));
        // The dialog is read from the helper, so the one closed is whichever the helper holds at
        // click time.
        CommonDialog tempAssocDialog = AccountBindHelper.getAssocDialog(task.helper);
        tempAssocDialog.dismiss();
        AccountSdkBindPhoneDialogActivity.start(task.activity, task.mode);
        task.activity.finish();
    }
}
