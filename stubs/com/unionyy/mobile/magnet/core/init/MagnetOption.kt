// Stand-in for the YY sign-in SDK (Magnet, not served): its configuration.
package com.unionyy.mobile.magnet.core.init

import android.app.Application

class MagnetOption {
    var application: Application? = null
    var appName: String? = null
    val udb = Udb()
    val thirdParty = ThirdParty()

    fun udb(block: Udb.() -> Unit) = udb.block()

    fun thirdParty(block: ThirdParty.() -> Unit) = thirdParty.block()

    class Udb {
        var appid: String? = null
        var appKey: String? = null
    }

    class ThirdParty {
        var source: String? = null
        var appKey: String? = null

        fun and(source: String, sourceId: String) = if (sourceId.isEmpty()) source else "$source&$sourceId"
    }
}
