// Stand-in for the YY sign-in SDK (Magnet, not served). Signing in with the user's account and
// open-platform token succeeds and keeps them as the YY session; YY's own authorization needs the
// YY app, which this machine has not, so it fails.
package com.unionyy.mobile.magnet.southpole

import com.unionyy.mobile.magnet.core.init.MagnetOption
import com.unionyy.mobile.magnet.core.login.AuthCallback

object Magnet {
    const val NO_YY_APP = 1

    var option: MagnetOption? = null
    private var uid = 0L
    private var webToken = ""

    @JvmStatic
    fun init(block: MagnetOption.() -> Unit) {
        option = MagnetOption().apply(block)
    }

    @JvmStatic
    fun login(openId: String, accessToken: String, callback: AuthCallback) {
        uid = openId.toLongOrNull() ?: 0L
        webToken = accessToken
        callback.onSuccess()
    }

    @JvmStatic
    fun authorizedLogin(callback: AuthCallback) {
        callback.onFail(NO_YY_APP, NO_YY_APP)
    }

    @JvmStatic
    fun logout() {
        uid = 0L
        webToken = ""
    }

    @JvmStatic
    fun getUid() = uid

    @JvmStatic
    fun getWebToken() = webToken
}
