/*
 * Shows a half-screen form for binding a phone number: the user types a number, and the bottom
 * buttons (bind plus either cancel or ignore) come from the BindUIMode passed through newInstance.
 * Bind reads and validates the inputs, checks the network and requests an SMS captcha with this
 * fragment as the GetSmsVerifyCodeCallback target. On success, getSmsCodeComplete moves to the SMS
 * verification step, either through the host's switchFragment or by starting a separate activity.
 * The question icon stays visible for numbers that are not 11 digits starting with 1, and it opens
 * a dialog that hands off to quick binding. onViewCreated must find the views and inflate the
 * button stub before bindListeners attaches handlers, because views that are missing are skipped
 * silently.
 */
package com.renvozo.library.account.activity.screen.fragment

import org.greenrobot.eventbus.EventBus
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.verify.AccountSdkSmsVerifyDialogActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.widget.AccountHalfScreenTitleView
import com.renvozo.library.account.widget.AccountSdkClearEditText
import unnamed.AccountStatistics
import unnamed.AccountSdk
import unnamed.AccountSdkBindUtil
import unnamed.AccountSdkLoginInfo
import unnamed.CommonDialog
import unnamed.ExitEvent
import unnamed.FragmentKeyHandler
import unnamed.GetSmsVerifyCodeCallback
import unnamed.InputValidationHelper
import unnamed.KeyboardUtils

class NormalBindPhoneDialogFragment : AccountSdkBaseFragment(), GetSmsVerifyCodeCallback.CallBack, FragmentKeyHandler {

    private var tvAreaCode: TextView? = null
    private var btnBind: View? = null
    private var btnIgnore: View? = null
    private var btnCancel: View? = null
    private var btnQuestion: View? = null
    private var etPhone: AccountSdkClearEditText? = null

    private var areaCode: String? = null
    private var phoneNum: String? = null
    private var verifySmsCallback: GetSmsVerifyCodeCallback? = null
    private var dialog: CommonDialog? = null
    private var lastAreaCode: String? = null
    private var uiMode: BindUIMode = BindUIMode.CANCEL_AND_BIND

    /**
     * The Bundle passed to Fragment.onCreate is the saved state, so this event is logged only on a
     * fresh creation, not when the fragment is recreated.
     */
    override fun onCreate(arguments: Bundle?) {
        super.onCreate(arguments)
        if (arguments == null) {
            AccountStatistics.onEvent(
                SceneType.HALF_SCREEN,
                "12", "1", "C12A1L1"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The bottom buttons are not in this layout; they are inflated from a ViewStub in
        // onViewCreated.
        return inflater?.inflate(R.layout.accountsdk_login_bind_dialog_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses an open overseas-number dialog and drops the SMS callback reference along with
        // the fragment.
        dialog?.dismiss()
        verifySmsCallback = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed, and goBack decides whether the host or the activity handles
            // it.
            goBack()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        if (getHostCallback()?.isTopFragment(this) == true) {
            // The keyboard is opened only for the topmost fragment, and post defers it until the
            // field is attached and laid out.
            etPhone?.post { showKeyBoard() }
        }

        // Refresh the phone input only on the first resume or when the area code has changed
        val lastAreaCode = lastAreaCode
        if (lastAreaCode != null) {
            val areaCode = areaCode
            if (areaCode == null || areaCode == lastAreaCode) {
                return
            }
        }
        // areaCode is set only by readInputs, so it stays null until bind is first pressed; while
        // both values are null, every resume reapplies the area code.
        this.lastAreaCode = areaCode

        InputValidationHelper.applyAreaCode(activity, areaCode, etPhone)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            // newInstance stores this key only for a non-null mode; without arguments the default
            // CANCEL_AND_BIND is kept.
            uiMode = arguments.getSerializable("EXTRA_UI_MODE") as BindUIMode
        }

        if (view != null) {
            btnQuestion = view.findViewById(R.id.iv_question)
            tvAreaCode = view.findViewById<View>(R.id.tv_area_code) as TextView
            etPhone = view.findViewById<View>(R.id.et_login_phone_num) as AccountSdkClearEditText

            val vsBottomButtons = view.findViewById<View>(R.id.vs_bottom_buttons) as ViewStub
            val layoutId = when (uiMode) {
                BindUIMode.CANCEL_AND_BIND -> R.layout.accountsdk_cancel_and_bind
                BindUIMode.IGNORE_AND_BIND -> R.layout.accountsdk_ignore_and_bind
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The stub inflates with the activity's inflater, so the button layout uses the
                // activity context.
                vsBottomButtons.layoutInflater = LayoutInflater.from(activity!!)
            }
            vsBottomButtons.layoutResource = layoutId
            // Only the views present in the chosen layout are found here; the others stay null,
            // and their listeners are skipped.
            val viewStub = vsBottomButtons.inflate()
            btnBind = viewStub.findViewById(R.id.btn_bind)
            btnIgnore = viewStub.findViewById(R.id.btn_ignore)
            btnCancel = viewStub.findViewById(R.id.btn_cancel)

            etPhone?.imeOptions = EditorInfo.IME_ACTION_DONE
            etPhone?.setOnEditorActionListener { textView, actionId, keyEvent ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(activity)
                    true
                } else {
                    false
                }
            }

            val titileBar = view.findViewById<View>(R.id.title_bar) as AccountHalfScreenTitleView
            if (getHostCallback()?.isCurrentFragment(this) == true) {
                // A back icon is shown only when the host reports this fragment as the current
                // one.
                titileBar.setBackImageResource(R.drawable.accountsdk_mtrl_back_sel)
            }
            titileBar.setOnCloseListener {
                AccountStatistics.onEvent(
                    SceneType.HALF_SCREEN,
                    "12", "2", "C12A2L1S2"
                )
                goBack()
            }

            bindListeners()
        }
    }

    private fun readInputs() {
        tvAreaCode?.let {
            // Strips the plus sign and then trims, so "+86 " becomes "86".
            areaCode = it.text.toString().replace("+", "").trim()
        }
        etPhone?.let {
            phoneNum = it.text.toString().trim()
        }
    }

    fun bindListeners() {
        btnQuestion?.setOnClickListener {
            if (BaseAccountSdkActivity.isRapidClick()) return@setOnClickListener
            showLoginPhoneDialog()
        }

        etPhone?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val phoneNum = s.toString()
                if (!TextUtils.isEmpty(phoneNum)) {
                    // For example, "13800000000" hides the icon and "12345" shows it;
                    // setButtonEnable relies on this visibility, so it must be updated first.
                    if (phoneNum.startsWith("1") && phoneNum.length == 11) btnQuestion?.visibility = View.GONE
                    else btnQuestion?.visibility = View.VISIBLE
                }
                setButtonEnable()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length == 0) {
                    // Clearing the field hides the icon here because afterTextChanged skips the
                    // visibility update for empty text; setButtonEnable still disables bind since
                    // the length is 0.
                    btnQuestion?.visibility = View.GONE
                }
            }
        })

        btnBind?.setOnClickListener {
            AccountStatistics.onEvent(
                SceneType.HALF_SCREEN,
                "12", "2", "C12A2L1S1"
            )
            readInputs()
            // The network is checked only after the number passes validation, and both checks must
            // pass before a captcha is requested.
            if (InputValidationHelper.checkPhone(activity as BaseAccountSdkActivity, areaCode, phoneNum)) {
                if (AccountSdkLoginInfo.checkNetwork(activity as BaseAccountSdkActivity, true)) {
                    // The callback is stored in a field so it outlives this click, and onDestroy
                    // clears it.
                    verifySmsCallback =
                        GetSmsVerifyCodeCallback(this@NormalBindPhoneDialogFragment, areaCode, etPhone?.text.toString())
                    AccountSdkBindUtil.requestCaptchaBindPhone(
                        activity as BaseAccountSdkActivity, areaCode, phoneNum, null, null, null, null,
                        verifySmsCallback, null, SceneType.HALF_SCREEN
                    )
                }
            }
        }

        btnCancel?.setOnClickListener {
            AccountStatistics.onEvent(
                SceneType.HALF_SCREEN,
                "12", "2", "C12A2L1S3"
            )
            val activity = activity
            if (activity != null) {
                // ExitEvent is posted before the activity finishes, so receivers still get a live
                // activity.
                EventBus.getDefault().post(ExitEvent(activity))
                activity.finish()
            }
        }

        btnIgnore?.setOnClickListener {
            AccountStatistics.onEvent(
                SceneType.HALF_SCREEN, "12", "2", "C12A2L1S4"
            )
            // AccountSdkSkipBindPhoneEvent(true) goes out even when activity is null; only finish() is guarded.
            val skipEvent = AccountSdkSkipBindPhoneEvent(true)
            skipEvent.setActivity(activity)
            EventBus.getDefault().post(skipEvent)
            val activity = activity
            if (activity != null) {
                activity.finish()
            }
        }
    }

    private fun setButtonEnable() {
        // Binding is allowed only for a mainland number (question mark hidden) that is not empty
        btnBind?.isEnabled = btnQuestion!!.visibility == View.GONE && etPhone?.text?.length!! > 0
    }

    private fun showKeyBoard() {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            etPhone?.let {
                it.requestFocus()
                KeyboardUtils.showSoftInput(activity, it)
            }
        }
    }

    private fun showLoginPhoneDialog() {
        val activity = activity
        if (activity != null) {
            // dialog is reset to null when a button dismisses it, so only one is shown at a
            // time.
            if (dialog != null) return

            val builder = CommonDialog.Builder(activity)
            builder.setCancelable(false)
            builder.setTitle(activity.resources.getString(R.string.accountsdk_login_dialog_title))
            builder.setMessage(activity.resources.getString(R.string.accountsdk_login_oversea_phone_dialog_content))
            builder.setNegativeButton(activity.resources.getString(R.string.accountsdk_cancel))
            builder.setPositiveButton(activity.resources.getString(R.string.accountsdk_oversea_bind))
            builder.setListener(object : CommonDialog.DialogListener {
                override fun onNegative() {
                    dialog?.dismiss()
                    dialog = null
                }

                override fun onPositive() {
                    dialog?.dismiss()
                    dialog = null
                    // Positive restarts binding through quick bind in CANCEL_AND_BIND mode, then
                    // closes the current activity.
                    AccountSdk.startBindQuick(
                        this@NormalBindPhoneDialogFragment.activity, BindUIMode.CANCEL_AND_BIND, true
                    )
                    this@NormalBindPhoneDialogFragment.activity?.finish()
                }

                override fun onDismiss() {

                }
            })
            dialog = builder.build()
            dialog?.show()
        }
    }

    private fun goBack() {
        val l = getHostCallback()
        // The host handles back when present; otherwise the activity simply finishes.
        if (l != null) {
            l.handleBack()
        } else {
            val activity = activity
            if (activity != null) {
                activity.finish()
            }
        }
    }

    override fun getSmsCodeFailed() {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            // On failure the focus and keyboard return to the phone field so the number can be
            // corrected.
            etPhone?.let {
                it.requestFocus()
                KeyboardUtils.showSoftInput(getActivity(), it)
            }
        }
    }

    override fun getSmsCodeComplete(areaCode: String?, phoneNum: String?) {
        val activity = activity
        if (null != activity && !activity.isFinishing) {
            val l = getHostCallback()
            if (null != l) {
                // The two null checks are exclusive: with a host the verify step replaces this
                // fragment, and without one a separate verify activity starts; either way the same
                // area code, number and uiMode are passed on.
                l.switchFragment(
                    this@NormalBindPhoneDialogFragment,
                    BindPhoneSmsVerifyDialogFragment.newInstance(areaCode, phoneNum, uiMode)
                )
            }
            if (null == l) {
                AccountSdkSmsVerifyDialogActivity.start(activity, areaCode, phoneNum, uiMode)
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(uiMode: BindUIMode?): NormalBindPhoneDialogFragment {
            val bindPhoneFragment = NormalBindPhoneDialogFragment()
            // A null mode leaves arguments unset, so onViewCreated keeps the default
            // CANCEL_AND_BIND.
            if (uiMode != null) {
                val args = Bundle()
                args.putSerializable("EXTRA_UI_MODE", uiMode)
                bindPhoneFragment.arguments = args
            }
            return bindPhoneFragment
        }
    }
}
