/*
 * Handles the buttons of the password-error dialog: confirm records a statistics event and opens
 * SMS login for the phone stored on the task, and cancel and set-password do nothing.
 */
package unnamed;

import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.common.enums.SceneType;

public class PwdErrorDialogListener implements CommonDialog.DialogListener {
    public final PwdErrorDialogTask task;

    public PwdErrorDialogListener(PwdErrorDialogTask task) {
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
    }
}
