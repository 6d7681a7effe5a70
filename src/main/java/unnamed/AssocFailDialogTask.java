/*
 * Builds and shows the confirmation dialog that appears when the associate-phone request returns
 * code 40801, and keeps the single instance in LoginFlowHelper. The task runs on the UI thread,
 * because showAssocFailDialog posts it through runOnUiThread. The positive button dismisses the
 * dialog and finishes the activity. The negative button passes the task to
 * AssocFailCancelListener, which retries the associate request with allow_update. The static owner
 * reference decides whether the cached dialog can be shown again or must be rebuilt.
 */
package unnamed;

import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;

public final class AssocFailDialogTask implements Runnable {
    public final BaseAccountSdkActivity activity;

    public final String phoneCC;

    public final String phoneNum;

    public final String verifyCode;

    /**
     * Task that built the currently cached dialog, compared by identity. A new task instance with
     * equal phone values still rebuilds the dialog.
     */
    private static AssocFailDialogTask dialogOwner;

    public AssocFailDialogTask(final BaseAccountSdkActivity activity,
                               final String phoneCC,
                               final String phoneNum,
                               final String verifyCode) {
        this.activity = activity;
        this.phoneCC = phoneCC;
        this.phoneNum = phoneNum;
        this.verifyCode = verifyCode;
    }

    @Override
    public void run() {
        // The dialog is created lazily and cached in LoginFlowHelper. Its listeners keep the
        // activity and phone values of the task that built it, so another task builds its own.
        if (LoginFlowHelper.getAssocFailDialog() == null || dialogOwner != this) {
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title));
            // Nickname and avatar are left empty here, whereas the bind-phone-fail dialog fills
            // them from the registered user.
            builder.setNickname("");
            builder.setAvatar("");
            builder.setContent(activity.getString(R.string.accountsdk_assoc_fail_dialog_content));
            builder.setNegativeText(activity.getString(R.string.accountsdk_cancel));
            builder.setPositiveText(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure));
            builder.setCancelable(false);
            builder.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginFlowHelper.getAssocFailDialog().dismiss();
                    activity.finish();
                }
            });
            builder.setNegativeListener(new AssocFailCancelListener(this));
            LoginFlowHelper.setAssocFailDialog(builder.build());
            // Set after the dialog is stored, so a second run of this same task only calls show.
            dialogOwner = this;
        }
        LoginFlowHelper.getAssocFailDialog().show();
    }
}
