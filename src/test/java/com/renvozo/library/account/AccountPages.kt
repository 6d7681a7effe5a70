/*
 * Helpers that open AccountSdkWebViewActivity under Robolectric and find its web view fragment.
 */
package com.renvozo.library.account

import android.content.Intent
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment
import org.robolectric.Robolectric

/** The account's web pages under Robolectric, where no page script runs. */
object AccountPages {
    /**
     * Opens the page's activity and, standing in for its script, tells it the page is up
     * (accountShowWebView): until then its loading view spins.
     */
    fun open(intent: Intent): AccountSdkWebViewActivity {
        // The lifecycle stops after start, so showWebView runs before postCreate and resume.
        val controller = Robolectric.buildActivity(AccountSdkWebViewActivity::class.java, intent).create().start()
        fragment(controller.get()).showWebView()
        return controller.postCreate(null).resume().visible().get()
    }

    /**
     * first() throws if the activity holds no AccountSdkWebViewFragment yet.
     */
    fun fragment(activity: AccountSdkWebViewActivity): AccountSdkWebViewFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<AccountSdkWebViewFragment>().first()
}
