/*
 * Handles the buttons of the dialog that QuickBindDialogFragment shows after repeated token
 * failures. Confirm starts AccountSdkBindActivity with an empty bean and finishes the host
 * activity, cancel dismisses the fragment's cached dialog, and help does nothing.
 */
package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import unnamed.CommonDialog

internal class QuickBindDialogCallback(private val activity: FragmentActivity, private val fragment: QuickBindDialogFragment) : CommonDialog.DialogListener {

    override fun onConfirm() {
        AccountSdkBindActivity.start(activity, AccountSdkBindDataBean(), null, fragment.uiMode)
        activity.finish()
    }

    override fun onCancel() {
        fragment.prepareTokenFailDialog?.dismiss()
    }

    override fun onHelp() {}
}
