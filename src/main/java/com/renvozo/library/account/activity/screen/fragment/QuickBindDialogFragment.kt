/*
 * Shows a bind screen with the phone number already fetched for the device's mobile operator, and
 * binds that number once the operator's access token has been fetched. initView reads the
 * operator, fills in the number and agreement texts, and wires up the buttons. The bind button
 * runs prepareToken, which picks the PreGetPhoneManager for the current operator; its success
 * callback passes the token and extra parameters to bind, which sends them through a
 * QuickBindRequest created on first use. Token failures are counted in prepareTokenFailCount,
 * which all three operator branches share, and from the third failure on, the cached fail dialog
 * replaces the toast. EventBusImpl is registered in onCreate and unregistered in onDestroy, and
 * while registered it finishes the host activity on exit events, skip events and bind-result
 * events that are enabled.
 */
package com.renvozo.library.account.activity.screen.fragment

import unnamed.AccountStatistics
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountHighLightTextView
import org.greenrobot.eventbus.ThreadMode
import unnamed.AccountSdkLoginInfo
import unnamed.AgreementHelper
import unnamed.AgreementText
import unnamed.ActivityHelper
import unnamed.BindStrategy
import unnamed.CommonDialog
import unnamed.CtccResult
import unnamed.CuccResult
import unnamed.ExitEvent
import unnamed.LoginQuickUtil
import unnamed.MobileOperatorProvider
import unnamed.PreGetPhoneCallback
import unnamed.PreGetPhoneManager
import unnamed.QuickBindRequest
import unnamed.RequestCallback
import unnamed.TokenParams
import java.util.HashMap

/**
 * 快捷绑定 Dialog
 */
class QuickBindDialogFragment : AccountSdkBaseFragment(), View.OnClickListener {

    /**
     * Read back from the arguments in onViewCreated. It chooses the bottom button layout and is
     * passed to the bind strategy, to the fail dialog's bind screen and to the normal bind
     * fragment or activity.
     */
    internal var uiMode: BindUIMode = BindUIMode.CANCEL_AND_BIND

    /**
     * Set in initView only when an operator is found. While it is null, prepareToken does nothing,
     * because TextUtils.isEmpty(null) is true. It is also the last argument of every statistics
     * event.
     */
    private var currentOperatorName: String? = null
    private val eventbusImpl: EventBusImpl = EventBusImpl()

    /**
     * Built on the third token failure and kept for reuse; QuickBindDialogCallback reads it so it
     * can dismiss it on cancel.
     */
    internal var prepareTokenFailDialog: CommonDialog? = null
    /**
     * Only ever incremented in this class, so once it passes 2, every later failure shows the
     * dialog.
     */
    private var prepareTokenFailCount: Int = 0

    /**
     * Created on the first bind call with the uiMode current at that moment, then reused by later
     * calls.
     */
    private var mQuickBindPhoneFlow: QuickBindRequest? = null

    companion object {
        /**
         * A null mode is stored as CANCEL_AND_BIND, so onViewCreated always finds a non-null mode
         * in arguments built here.
         */
        fun newInstance(mode: BindUIMode?): QuickBindDialogFragment {
            val quickBindDialogFragment = QuickBindDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("EXTRA_BIND_UI_MODE", mode
                    ?: BindUIMode.CANCEL_AND_BIND)
            quickBindDialogFragment.arguments = bundle
            return quickBindDialogFragment
        }
    }

    /**
     * The close icon is the only view whose click listener is this fragment, so only its id is
     * handled.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_login_close -> {
                //关闭
                AccountStatistics.onEvent(SceneType.HALF_SCREEN, "13", "2", "C13A2L1S2", currentOperatorName)
                finishActivity()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the subscriptions cover the whole fragment
        // lifetime, including the time when no view exists.
        eventbusImpl.register()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_sdk_quick_bind_dialog, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        eventbusImpl.unregister()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! and the cast require arguments created by newInstance; a fragment created without
        // them throws here.
        uiMode = arguments!!.getSerializable("EXTRA_BIND_UI_MODE") as BindUIMode
        initView(view)

        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "13", "1", "C13A1L1", currentOperatorName)
    }

    /**
     * When a host callback exists and this fragment is on top, back handling is passed to the
     * host; otherwise the whole activity finishes. initView uses the same test to give the close
     * icon a back image.
     */
    private fun finishActivity() {
        val callback = hostCallback
        if (callback != null && callback.isTopFragment(this@QuickBindDialogFragment)) {
            callback.handleBack()
        } else {
            activity!!.finish()
        }
    }

    private fun prepareToken() {
        // throttle comes from the base fragment; when it returns true, the click is dropped with
        // no event logged and no loading shown.
        if (throttle(300)) {
            return
        }
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "13", "2", "C13A2L1S1", currentOperatorName)
        // The host must be a BaseAccountSdkActivity, otherwise this cast throws.
        val activity = activity as BaseAccountSdkActivity
        // With no operator name, or when checkNetwork returns false, nothing else happens and no
        // loading is shown.
        if (!TextUtils.isEmpty(currentOperatorName) &&
                AccountSdkLoginInfo.checkNetwork(activity, true)
        ) {
            ActivityHelper.showLoading(activity)
            // The three branches differ only in the operator passed to getOrCreate and in the
            // result type of the callback.
            if (LoginQuickUtil.CMCC_OPERATOR_NAME == currentOperatorName) {
                PreGetPhoneManager.getOrCreate(MobileOperator.CMCC).fetchAccessCode(activity.applicationContext, object : PreGetPhoneCallback<TokenParams?> {
                    override fun onSuccess(operator: MobileOperator?, tokenParams: TokenParams?) {
                        // releaseAll runs first in both callbacks of every branch.
                        PreGetPhoneManager.releaseAll()
                        // A null result becomes an empty token, which bind rejects by hiding the
                        // loading and showing the request error toast.
                        this@QuickBindDialogFragment.bind(
                                MobileOperator.CMCC.operatorName,
                                tokenParams?.token ?: "",
                                tokenParams?.getParams()
                        )
                    }

                    override fun onFailure(operator: MobileOperator?) {
                        PreGetPhoneManager.releaseAll()
                        ActivityHelper.hideLoading(activity)
                        // Worked example: the first and second failures raise the count to 1 and 2
                        // and show a toast; the third raises it to 3, which is above 2, so the
                        // dialog appears, and the same happens on every later failure.
                        prepareTokenFailCount += 1
                        if (prepareTokenFailCount > 2) {
                            showPrepareTokenFailDialog()
                        } else {
                            showToast(resources.getString(R.string.accountsdk_quick_bind_fail))
                        }
                    }
                })
            } else if (LoginQuickUtil.CTCC_OPERATOR_NAME == currentOperatorName) {
                PreGetPhoneManager.getOrCreate(MobileOperator.CTCC).fetchAccessCode(activity.applicationContext, object : PreGetPhoneCallback<CtccResult?> {
                    override fun onSuccess(operator: MobileOperator?, ctccResult: CtccResult?) {
                        PreGetPhoneManager.releaseAll()
                        this@QuickBindDialogFragment.bind(
                                MobileOperator.CTCC.operatorName,
                                ctccResult?.token ?: "",
                                ctccResult?.getParams()
                        )
                    }

                    override fun onFailure(operator: MobileOperator?) {
                        PreGetPhoneManager.releaseAll()
                        ActivityHelper.hideLoading(activity)
                        // This is the same counter as in the other branches, so failures from
                        // different operators add up together.
                        prepareTokenFailCount += 1
                        if (prepareTokenFailCount > 2) {
                            showPrepareTokenFailDialog()
                        } else {
                            showToast(resources.getString(R.string.accountsdk_quick_bind_fail))
                        }
                    }
                })
            } else if (LoginQuickUtil.CUCC_OPERATOR_NAME == currentOperatorName) {
                PreGetPhoneManager.getOrCreate(MobileOperator.CUCC).fetchAccessCode(activity.applicationContext, object : PreGetPhoneCallback<CuccResult?> {
                    override fun onSuccess(operator: MobileOperator?, cuccResult: CuccResult?) {
                        PreGetPhoneManager.releaseAll()
                        this@QuickBindDialogFragment.bind(
                                MobileOperator.CUCC.operatorName,
                                cuccResult?.token ?: "",
                                cuccResult?.getParams()
                        )
                    }

                    override fun onFailure(operator: MobileOperator?) {
                        PreGetPhoneManager.releaseAll()
                        ActivityHelper.hideLoading(activity)
                        prepareTokenFailCount += 1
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
        val activity: FragmentActivity? = activity
        // No dialog is built or shown when the activity is gone or already finishing.
        if (activity == null || activity.isFinishing) {
            return
        }
        // Built once, using the activity of that moment, and reused on later failures, so its
        // listener keeps holding that first activity.
        if (null == prepareTokenFailDialog) {
            val builder = CommonDialog.Builder(activity)
            // Not cancelable, so what happens next is decided only by the listener's button
            // handlers.
            builder.setCancelable(false)
            builder.setTitle(activity.resources.getString(R.string.accountsdk_login_dialog_title_only_zh))
            builder.setMessage(activity.resources.getString(R.string.accountsdk_quick_bind_fail_dialog_content))
            builder.setLeftButton(activity.resources.getString(R.string.accountsdk_cancel_only_zh))
            builder.setRightButton(activity.resources.getString(R.string.accountsdk_bind_phone_buttom_only_zh))
            builder.setHelpText(activity.resources.getString(R.string.accountsdk_login_help))
            builder.setListener(QuickBindDialogCallback(activity, this))
            prepareTokenFailDialog = builder.build()
        }
        prepareTokenFailDialog?.show()
    }

    private fun initView(view: View) {
        view.findViewById<View>(R.id.btn_login_quick)!!.visibility = View.GONE

        val ivClose = view.findViewById<View>(R.id.iv_login_close) as ImageView
        val tvTitle = view.findViewById<View>(R.id.tv_login_title) as TextView
        val tvLoginQuickNumber = view.findViewById<View>(R.id.tv_login_quick_number) as TextView
        val tvAgreement = view.findViewById<View>(R.id.tv_quick_login_agreement) as TextView
        val tvOperatorBrand = view.findViewById<View>(R.id.tv_login_operator) as TextView

        // 标题
        tvTitle.text = resources.getString(R.string.accountsdk_bind_title_only_zh)

        // 切换登陆方式
        val tvWithBottomTips = ((view.findViewById<View>(R.id.with_sms_or_password)) as ViewStub).inflate()
                .findViewById<View>(R.id.tv_with_sms) as AccountHighLightTextView
        // The stub is inflated here, so initView must run at most once per view, because inflating
        // the same ViewStub a second time throws.
        tvWithBottomTips.setText(R.string.accountsdk_bind_phone_buttom_only_zh)
        tvWithBottomTips.visibility = View.VISIBLE
        tvWithBottomTips.setOnClickListener { //切换登录
            AccountStatistics.onEvent(SceneType.HALF_SCREEN, "13", "2", "C13A2L1S6", currentOperatorName)
            // With a host callback, the normal bind fragment replaces this one inside the same
            // activity; without one, a separate activity is started and this activity is not
            // finished.
            val fragmentTransactionListener = hostCallback
            if (fragmentTransactionListener != null) {
                val fragment = NormalBindPhoneDialogFragment.newInstance(uiMode)
                fragmentTransactionListener.switchFragment(this@QuickBindDialogFragment, fragment)
            } else {
                AccountSdkBindPhoneDialogActivity.start(
                        this@QuickBindDialogFragment,
                        uiMode
                )
            }
        }

        // When no operator is found, the number, agreement and brand views keep their layout text
        // and currentOperatorName stays null.
        val operator = MobileOperatorProvider.getOperator(activity)
        if (null != operator) {
            currentOperatorName = operator.operatorName
            val preGetPhoneManager = PreGetPhoneManager.getOrCreate(operator)
            tvLoginQuickNumber.text = preGetPhoneManager.phoneNumber
            tvAgreement.text = AgreementText.getAgreementText(activity, operator.operatorName)
            tvOperatorBrand.text = AgreementText.getOperatorText(activity, operator.operatorName)
        }

        // Called even when no operator is found, in which case an empty operator name is passed.
        AgreementHelper.bindAgreement(activity, tvAgreement, if (operator == null) "" else operator.operatorName)
        // Resets LoginQuickUtil's shared error counter each time the view is built.
        LoginQuickUtil.errorCount = 0

        val callback = hostCallback
        if (callback != null && callback.isTopFragment(this@QuickBindDialogFragment)) {
            ivClose.setImageResource(R.drawable.accountsdk_mtrl_back_sel)
        }

        // Only CANCEL_AND_BIND and IGNORE_AND_BIND have layouts of their own; any other mode falls
        // back to accountsdk_cancel_and_bind.
        val layoutRes: Int = when (uiMode) {
            BindUIMode.CANCEL_AND_BIND -> R.layout.accountsdk_cancel_and_bind_zh
            BindUIMode.IGNORE_AND_BIND -> R.layout.accountsdk_ignore_and_bind_zh
            else -> R.layout.accountsdk_cancel_and_bind
        }
        val stubLayout = (view.findViewById<View>(R.id.vs_bottom_buttons)) as ViewStub
        // ViewStub.setLayoutInflater exists from API 16 onward; on older devices the stub keeps
        // its own inflater.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            stubLayout.layoutInflater = LayoutInflater.from(activity)
        }
        stubLayout.layoutResource = layoutRes
        val stubButtons = stubLayout.inflate()

        val btnBind = view.findViewById<View>(R.id.btn_bind) as AccountCustomButton
        // Either button may be missing from the chosen layout, so both are nullable and their
        // listeners are attached through ?.
        val btnIgnore = stubButtons.findViewById<View>(R.id.btn_ignore)
        val btnCancel = stubButtons.findViewById<View>(R.id.btn_cancel)

        btnBind.setText(R.string.accountsdk_quick_bind_button)
        btnBind.isEnabled = true
        btnBind.setButtonEnabled(true)

        btnBind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                prepareToken()
            }
        })
        // Finishes the activity directly, unlike the close icon, which may only go back to the
        // previous fragment.
        btnCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AccountStatistics.onEvent(SceneType.HALF_SCREEN, "13", "2", "C13A2L1S3", currentOperatorName)
                activity!!.finish()
            }
        })
        btnIgnore?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AccountStatistics.onEvent(SceneType.HALF_SCREEN, "13", "2", "C13A2L1S4", currentOperatorName)
                // Other screens listening for AccountSdkSkipBindPhoneEvent react too, including this fragment's own
                // subscriber.
                val event = AccountSdkSkipBindPhoneEvent(true)
                event.setActivity(activity)
                EventBus.getDefault().post(event)
                activity!!.finish()
            }
        })
        ivClose.setOnClickListener(this@QuickBindDialogFragment)
    }

    private fun bind(platform: String, token: String, otherParams: Map<String, String>?) {
        // If the fragment has no activity, or the activity is not a BaseAccountSdkActivity, this
        // returns at once without hiding the loading.
        val activity = activity as? BaseAccountSdkActivity ?: return
        // An empty token, including the empty string substituted for a null result, or a finishing
        // activity hides the loading; only an activity that is still running also gets the error
        // toast.
        if (TextUtils.isEmpty(token) || activity.isFinishing) {
            ActivityHelper.hideLoading(activity)
            if (!activity.isFinishing) {
                showToast(resources.getString(R.string.accountsdk_login_request_error))
            }
            return
        }
        if (mQuickBindPhoneFlow == null) {
            mQuickBindPhoneFlow = QuickBindRequest(
                    activity, SceneType.HALF_SCREEN, BindStrategy(uiMode,
                    activity, RequestCallback(activity))
            )
        }
        // Worked example: platform "x" with otherParams {k=v} gives {is_operators=1, platform=x,
        // k=v}. Because putAll runs last, a key in otherParams named platform or is_operators
        // would replace the value set here.
        val extra: MutableMap<String, String> = HashMap()
        extra["is_operators"] = "1"
        extra["platform"] = platform
        if (otherParams != null) {
            extra.putAll(otherParams)
        }
        mQuickBindPhoneFlow!!.requestBind(extra)
    }


    /**
     * The subscriber methods live on this inner object, so it is what gets registered instead of
     * the fragment, and it reads the fragment's activity only when an event arrives.
     */
    private inner class EventBusImpl {
        fun register() {
            EventBus.getDefault().register(this)
        }

        fun unregister() {
            EventBus.getDefault().unregister(this)
        }

        /**
         * With MAIN, an event posted from the main thread, such as the one from the ignore button,
         * reaches these methods before post returns.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onExitEvent(event: ExitEvent) {
            // activity is null once the fragment is detached, so the ?. call turns the event into
            // a no-op then.
            activity?.finish()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onSkipEvent(event: AccountSdkSkipBindPhoneEvent) {
            activity?.finish()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onSuccessEvent(event: AccountSdkBindPhoneResultEvent) {
            // Only a result event with enabled set to true closes the screen; false leaves it
            // open.
            if (event.enabled) {
                activity?.finish()
            }
        }
    }
}
