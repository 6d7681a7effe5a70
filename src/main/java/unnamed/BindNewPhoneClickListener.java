package unnamed;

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
        // The failed type 1 event is sent here because handleAssocPhoneResponse skipped it for
        // code 40801.
        u43.b()
            .a(new LoginSuccessEvent(
                1,
                false));
        CustomDialog tempAssocDialog = AccountBindHelper.getAssocDialog(task.helper);
        tempAssocDialog.dismiss();
        AccountSdkBindPhoneDialogActivity.start(task.activity, task.mode);
        task.activity.finish();
    }
}
