/*
 * Builds its screen in code as a vertical list: one sign-in button, then one button per
 * environment constant. Picking an environment only stores its type through
 * ApplicationConfig.setHostPref. The sign-in button hands this activity to the sign-in helper.
 */
package com.renvozo.hilight.context

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.R

/**
 * The developer screen that a shake opens in a developer build: WeChat sign-in for trying the
 * account flow, and the environment (ApplicationConfig's host preference) of the next start.
 */
class DeveloperActivity : Activity() {

    /**
     * The auth code of the sign-in in progress; it is null until the first check.
     */
    private var requestingAuthCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply {
                setText(R.string.developer_weixin_login)
                setOnClickListener { DeveloperActivityWeixinLogin(this@DeveloperActivity).weixinLogin() }
            })
            for (environment in ApplicationConfig.EnvironmentEnum.values()) {
                addView(Button(context).apply {
                    text = environment.name
                    setOnClickListener { ApplicationConfig.setHostPref(environment.type) }
                })
            }
        })
    }

    /**
     * WeChat may report one authorisation twice: true when this code is already being signed in
     * with, else the code is kept as the one being signed in with.
     */
    fun isRequestingAuthCode(code: String?): Boolean {
        // Example: the codes A, A, B return false, true, false. A null code never matches and
        // resets the kept code to null.
        if (code != null && code == requestingAuthCode) return true
        requestingAuthCode = code
        return false
    }
}
