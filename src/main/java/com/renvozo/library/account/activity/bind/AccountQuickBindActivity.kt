/*
 * Runs a full-screen screen that binds a phone number to the account through a mobile operator's
 * one-tap token, with SMS binding as a fallback. The start helper puts the chosen BindUIMode into
 * the intent. onCreate then builds the views through initView, which picks the operator, shows its
 * pre-fetched number and inflates the button row for that mode. Tapping bind runs prepareToken,
 * which fetches an access token from the matching operator and passes it to bind, where
 * QuickBindRequest sends it. Token failures are counted across taps, and from the third one on a
 * dialog replaces the toast. An EventBus subscriber, registered in onCreate and unregistered in
 * onDestroy, closes the screen on skip, successful bind or exit events.
 */
package com.renvozo.library.account.activity.bind

import unnamed.AccountStatistics
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSdkSecondTitleLayout

import org.greenrobot.eventbus.ThreadMode

import unnamed.AccountSdkLoginInfo
import unnamed.ActivityHelper
import unnamed.AgreementHelper
import unnamed.AgreementText
import unnamed.BindStrategy
import unnamed.CommonDialog
import unnamed.CtccResult
import unnamed.CuccResult
import unnamed.ExitEvent
import unnamed.KeyboardUtils
import unnamed.MobileOperatorProvider
import unnamed.PreGetPhoneCallback
import unnamed.PreGetPhoneManager
import unnamed.QuickBindRequest
import unnamed.RequestCallback
import unnamed.TokenParams
import unnamed.UserHistoryStore

/**
 * The failure counter, the lazily built request and the dialog are fields, so they live for the
 * whole screen and carry over between taps on the bind button.
 */
class AccountQuickBindActivity : BaseAccountSdkActivity() {

    private var quickBindFlow: QuickBindRequest? = null
    private var prepareTokenFailDialog: CommonDialog? = null
    /**
     * Counts token-fetch failures from every operator branch and is never reset; values 1 and 2
     * show a toast, and 3 or more show the dialog.
     */
    private var prepareTokenFailCount = 0
    private var mobileOperator: MobileOperator? = null
    private var operatorName: String? = null
    /**
     * Defaults to CANCEL_AND_BIND when the intent carries no mode; initView overwrites it before
     * any view reads it.
     */
    private var bindUIMode: BindUIMode = BindUIMode.CANCEL_AND_BIND

    companion object {
        @JvmStatic
        fun start(context: Context, bindUIMode: BindUIMode?) {
            val intent = Intent(context, AccountQuickBindActivity::class.java)
            // A null mode is stored as CANCEL_AND_BIND, so initView always finds an extra when the
            // screen is opened through this helper.
            if (bindUIMode != null) {
                intent.putExtra("EXTRA_BIND_UI_MODE", bindUIMode)
            } else {
                intent.putExtra("EXTRA_BIND_UI_MODE", BindUIMode.CANCEL_AND_BIND)
            }
            if (context !is Activity) {
                // 非Activity请求启动时必须设置，否则将会抛异常
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Subscriptions live on this inner object rather than on the activity, so only its annotated
     * methods are registered, and they can still call the activity's finish.
     */
    private val eventBusImpl: EventBusImpl = EventBusImpl()

    override fun onBackPressed() {
        //super.onBackPressed()为调用父类方法，super.xxx表示调用父类的xxx
        super.onBackPressed()
        // initView sets operatorName to a non-null value (empty when no operator is found), so
        // once views exist this event is logged even with an empty name.
        operatorName?.let {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN,
                "13",
                "2",
                "C13A2L1S5",
                it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_quick_bind_fullscreen)
        initView()
        // Logged after initView so that operatorName has already been filled in.
        AccountStatistics.onEvent(SceneType.FULL_SCREEN,
            "13",
            "1",
            "C13A1L1",
            operatorName)
        // Registered last, after views and operator state are ready, because every handler calls
        // finish on this activity.
        eventBusImpl.register()
    }


    override fun onDestroy() {
        super.onDestroy()
        eventBusImpl.unregister()
    }

    override fun onStop() {
        super.onStop()
        // Any Throwable from hiding the keyboard is swallowed, so onStop always finishes normally.
        try {
            KeyboardUtils.hideSoftInput(this)
        } catch (e: Throwable) {
        }
    }

    private fun initView() {
        (intent.getSerializableExtra("EXTRA_BIND_UI_MODE") as BindUIMode?)?.let { bindUIMode = it }
        val accountSdkNewTopBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)!!
        val loginQuickNumber = findViewById<TextView>(R.id.tv_login_quick_number)!!
        val loginAgreement = findViewById<TextView>(R.id.tv_login_agreement)!!
        mobileOperator = MobileOperatorProvider.getOperator(this)

        // No detected operator gives an empty name, which makes prepareToken do nothing and leaves
        // the number field as the layout set it.
        operatorName = mobileOperator?.operatorName ?: ""
        mobileOperator?.let {
            val preGetPhoneData = PreGetPhoneManager.getOrCreate(it)
            loginQuickNumber.text = preGetPhoneData.phoneNumber
        }
        loginAgreement.text = AgreementText.getAgreementText(this, operatorName)
        AgreementHelper.bindAgreement(this, loginAgreement, operatorName)
        accountSdkNewTopBar.setOnBackClickListener { v: View? ->
            AccountStatistics.onEvent(SceneType.FULL_SCREEN,
                "13",
                "2",
                "C13A2L1S2",
                operatorName)
            finish()
        }
        val secondTitleLayout = findViewById<AccountSdkSecondTitleLayout>(R.id.second_title_layout)!!
        // Only IGNORE_AND_BIND swaps the second title text; the other mode keeps the layout's
        // text.
        if (bindUIMode == BindUIMode.IGNORE_AND_BIND) {
            secondTitleLayout.setContentText(resources.getString(R.string.accountsdk_bind_phone_second_tilte_zh))
        }

        val bindButtonViewStub = findViewById<ViewStub>(R.id.vs_bottom_buttons)!!

        // As a when expression this must cover every BindUIMode constant to compile, so a new
        // constant needs its own layout branch here.
        val bindButtonLayoutId = when (bindUIMode) {
            BindUIMode.CANCEL_AND_BIND -> R.layout.accountsdk_cancel_and_bind_zh
            BindUIMode.IGNORE_AND_BIND -> R.layout.accountsdk_ignore_and_bind_zh
        }

        // ViewStub.setLayoutInflater exists only from API 16, hence the version check; older
        // devices use the stub's default inflater.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            bindButtonViewStub.setLayoutInflater(LayoutInflater.from(this))
        }
        bindButtonViewStub.layoutResource = bindButtonLayoutId
        val bindButtonLayout = bindButtonViewStub.inflate()
        val bindButton = bindButtonLayout.findViewById<AccountCustomButton>(R.id.btn_bind)!!
        // Either button may be absent from the inflated layout, in which case findViewById returns
        // null and its listener below is skipped through the safe call.
        val ignoreButton = bindButtonLayout.findViewById<View>(R.id.btn_ignore)
        val cancelButton = bindButtonLayout.findViewById<View>(R.id.btn_cancel)

        bindButton.setText(R.string.accountsdk_quick_bind_button)
        bindButton.setButtonEnabled(true)
        bindButton.isEnabled = true
        bindButton.setOnClickListener {
            prepareToken()
        }

        cancelButton?.setOnClickListener {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN,
                "13",
                "2",
                "C13A2L1S3",
                operatorName)
            finish()
        }

        ignoreButton?.setOnClickListener {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN,
                "13",
                "2",
                "C13A2L1S4",
                operatorName)
            // This screen's own onSkipEvent subscriber also receives the event posted here and
            // calls finish on the main thread.
            EventBus.getDefault().post(AccountSdkSkipBindPhoneEvent(true).apply { setActivity(this@AccountQuickBindActivity) })
            finish()
        }

        val bindBySms = findViewById<TextView>(R.id.tv_with_sms)!!
        bindBySms.setText(R.string.accountsdk_login_quick_dialog_sure_zh)
        bindBySms.setOnClickListener {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN,
                "13",
                "2",
                "C13A2L1S7",
                operatorName)
            val bindDataBean = AccountSdkBindDataBean()
            // Seeds the SMS bind screen with the first stored user's login JSON; this screen stays
            // open, unlike the dialog path, which finishes.
            bindDataBean.setLoginData(UserHistoryStore.getFirstUserInfoJson())
            AccountSdkBindActivity.start(this, bindDataBean, null, bindUIMode)
        }
        bindBySms.visibility = View.VISIBLE
    }

    private fun prepareToken() {
        // The rapid-click guard returns before the statistics call, so repeated taps are neither
        // logged nor allowed to start a second fetch.
        if (BaseAccountSdkActivity.isRapidClick()) return
        AccountStatistics.onEvent(SceneType.FULL_SCREEN,
            "13",
            "2",
            "C13A2L1S1",
            operatorName)
        // An empty operator name or a failed network check ends the tap silently after logging,
        // without showing the loading indicator.
        if (!TextUtils.isEmpty(operatorName) && AccountSdkLoginInfo.checkNetwork(this, true)) {
            ActivityHelper.showLoading(this)
            if (MobileOperator.CMCC.operatorName == operatorName) { //移动
                PreGetPhoneManager.getOrCreate(MobileOperator.CMCC).fetchAccessCode(applicationContext, object : PreGetPhoneCallback<TokenParams> {
                    override fun onSuccess(operator: MobileOperator, result: TokenParams?) {
                        // Pre-fetched operator data is released on success and on failure alike,
                        // before the result is handled.
                        PreGetPhoneManager.releaseAll()
                        // A null result becomes an empty token, which bind rejects with an error
                        // toast; the loading shown above is hidden only on that path or by later
                        // code.
                        bind(MobileOperator.CMCC.operatorName, result?.token ?: "", result?.getParams())
                    }

                    override fun onFailure(operator: MobileOperator) {
                        ActivityHelper.hideLoading(this@AccountQuickBindActivity)
                        prepareTokenFailCount++
                        PreGetPhoneManager.releaseAll()
                        // The counter is incremented first, so the first two failures toast and
                        // the third and later ones show the dialog.
                        if (prepareTokenFailCount > 2) {
                            showPrepareTokenFailDialog()
                        } else {
                            showToast(resources.getString(R.string.accountsdk_quick_bind_fail))
                        }
                    }
                })
            } else if (MobileOperator.CTCC.operatorName == operatorName) { //电信
                // Same flow as the CMCC branch; only the operator and the result type differ.
                PreGetPhoneManager.getOrCreate(MobileOperator.CTCC).fetchAccessCode(applicationContext, object : PreGetPhoneCallback<CtccResult> {
                    override fun onSuccess(operator: MobileOperator, result: CtccResult?) {
                        PreGetPhoneManager.releaseAll()
                        bind(MobileOperator.CTCC.operatorName, result?.token ?: "", result?.getParams())
                    }

                    override fun onFailure(operator: MobileOperator) {
                        ActivityHelper.hideLoading(this@AccountQuickBindActivity)
                        prepareTokenFailCount++
                        PreGetPhoneManager.releaseAll()
                        if (prepareTokenFailCount > 2) {
                            showPrepareTokenFailDialog()
                        } else {
                            showToast(resources.getString(R.string.accountsdk_quick_bind_fail))
                        }
                    }
                })
            } else if (MobileOperator.CUCC.operatorName == operatorName) { //联通
                // Same flow again for CUCC; an operator name matching none of the three branches
                // leaves the loading indicator showing.
                PreGetPhoneManager.getOrCreate(MobileOperator.CUCC).fetchAccessCode(applicationContext, object : PreGetPhoneCallback<CuccResult> {
                    override fun onSuccess(operator: MobileOperator, result: CuccResult?) {
                        PreGetPhoneManager.releaseAll()
                        bind(MobileOperator.CUCC.operatorName, result?.token ?: "", result?.getParams())
                    }

                    override fun onFailure(operator: MobileOperator) {
                        ActivityHelper.hideLoading(this@AccountQuickBindActivity)
                        prepareTokenFailCount++
                        PreGetPhoneManager.releaseAll()
                        if (prepareTokenFailCount > 2) {
                            showPrepareTokenFailDialog()
                        } else {
                            showToast(resources.getString(R.string.accountsdk_quick_bind_fail))
                        }
                    }
                })
            }
        }
    }

    private fun showPrepareTokenFailDialog() {
        if (!isFinishing) {
            // The dialog is built once and reused, so later failures just show it again with the
            // same listener.
            if (prepareTokenFailDialog == null) {
                val builder = CommonDialog.Builder(this).apply {
                    setCancelable(false)
                    setTitle(
                        this@AccountQuickBindActivity.resources.getString(R.string.accountsdk_login_dialog_title_zh)
                    )
                    setContent(
                        this@AccountQuickBindActivity.resources.getString(R.string.accountsdk_quick_bind_fail_dialog_content)
                    )
                    setCancelText(this@AccountQuickBindActivity.resources.getString(R.string.accountsdk_cancel_only_zh))
                    setSureText(this@AccountQuickBindActivity.resources.getString(R.string.accountsdk_bind_phone_buttom_only_zh))
                    setListener(object : CommonDialog.DialogListener {
                        override fun onCancelClick() {
                            // Cancel only hides the dialog; the failure count stays, so the next
                            // failed fetch shows it again.
                            prepareTokenFailDialog?.dismiss()
                        }

                        override fun onSureClick() {
                            // Starts SMS binding with an empty data bean, unlike the SMS link,
                            // which passes stored login data, and closes this screen.
                            AccountSdkBindActivity.start(
                                this@AccountQuickBindActivity,
                                AccountSdkBindDataBean(),
                                null,
                                bindUIMode
                            )
                            finish()
                        }

                        override fun onCloseClick() {
                        }
                    })
                }
                prepareTokenFailDialog = builder.create()
            }
            prepareTokenFailDialog?.show()
        }
    }

    private fun bind(platform: String, token: String?, headerAndParams: Map<String, String>?) {
        if (TextUtils.isEmpty(token)) {
            ActivityHelper.hideLoading(this)
            showToast(resources.getString(R.string.accountsdk_login_request_error))
            return
        }
        // Built lazily on the first valid token and reused afterwards, so the BindStrategy keeps
        // the bindUIMode it had at that moment.
        if (quickBindFlow == null) {
            quickBindFlow = QuickBindRequest(this,SceneType.FULL_SCREEN, BindStrategy(bindUIMode, this, RequestCallback(this)))
        }
        val params = HashMap<String, String>()
        params["is_operators"] = "1"
        params["platform"] = platform
        // Operator parameters are added after the fixed keys, so a map that has "platform" or
        // "is_operators" replaces those values; a null map sends only the two fixed keys.
        headerAndParams?.let { params.putAll(it) }
        quickBindFlow?.requestBind(params)
    }

    inner class EventBusImpl {

        fun register() {
            EventBus.getDefault().register(this)
        }

        fun unregister() {
            EventBus.getDefault().unregister(this)
        }

        /**
         * MAIN thread mode makes finish run on the UI thread even when the event is posted from
         * another thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        @Suppress("UNUSED")
        fun onSkipEvent(event: AccountSdkSkipBindPhoneEvent) {
            finish()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        @Suppress("UNUSED")
        fun onSuccessEvent(event: AccountSdkBindPhoneResultEvent) {
            // Only results with enabled set close the screen; others leave it open so the user can
            // try again.
            if (event.enabled) {
                finish()
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        @Suppress("UNUSED")
        fun onExitEvent(event: ExitEvent) {
            finish()
        }
    }
}
