/*
 * Hosts a phone-binding dialog screen. launch builds the intent with an optional bind UI mode, and
 * onCreate reads it back and shows a QuickBindDialogFragment in the ll_login container. An inner
 * EventBus subscriber is registered in onCreate and unregistered in onDestroy. It finishes the
 * activity on exit or skip events, or on a bind result whose enabled flag is true, and the
 * keyboard is hidden whenever the screen stops.
 */
package com.renvozo.library.account.activity.screen.bind

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment
import com.renvozo.library.account.common.enums.BindUIMode
import org.greenrobot.eventbus.ThreadMode
import unnamed.ExitEvent
import unnamed.KeyboardUtils
import unnamed.UploadMarker

@UploadMarker
class AccountQuickBindDialogActivity : AccountSdkFragmentTransactionActivity() {
    companion object {
        @JvmStatic
        fun launch(context: Context, mode: BindUIMode?) {
            val intent = Intent(context, AccountQuickBindDialogActivity::class.java)
            // The extra is added only for a non-null mode, so onCreate then reads null and passes
            // null to newInstance.
            if (mode != null) {
                intent.putExtra("EXTRA_BIND_UI_MODE", mode)
            }
            // Starting from a non-activity context requires a new task
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventBusImpl.register()
        setContentView(R.layout.accountsdk_login_screen_activity)
        val uiMode = intent.getSerializableExtra("EXTRA_BIND_UI_MODE") as BindUIMode?
        val mFragment = QuickBindDialogFragment.newInstance(uiMode)
        pushFragment(mFragment)
        // This commit runs synchronously and does not throw if the activity state was already
        // saved.
        supportFragmentManager.beginTransaction().replace(getContainerId(), mFragment).commitNowAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBusImpl.unregister()
    }

    override fun onStop() {
        super.onStop()
        // runCatching swallows any exception from hiding the keyboard, so onStop still completes.
        runCatching {
            KeyboardUtils.hideSoftInput(this)
        }
    }

    override fun getContainerId(): Int {
        return R.id.ll_login
    }

    @Suppress("unused")
    inner class EventBusImpl {
        fun register() {
            EventBus.getDefault().register(this)
        }

        fun unregister() {
            EventBus.getDefault().unregister(this)
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onExitEvent(event: ExitEvent) {
            finish()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onSkipEvent(event: AccountSdkSkipBindPhoneEvent) {
            finish()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onSuccessEvent(event: AccountSdkBindPhoneResultEvent) {
            // A result with enabled false leaves the screen open.
            if (event.enabled) {
                finish()
            }
        }
    }

    /**
     * Initialized during construction, so it already exists when onCreate calls register.
     */
    val eventBusImpl = EventBusImpl()
}
