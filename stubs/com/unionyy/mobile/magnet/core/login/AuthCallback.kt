// Stand-in for the YY sign-in SDK (Magnet, not served): how a sign-in ended.
package com.unionyy.mobile.magnet.core.login

interface AuthCallback {
    fun onFail(resultCode: Int, errorCode: Int)

    fun onSuccess()
}
