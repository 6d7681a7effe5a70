package com.renvozo.hilight.context

import com.renvozo.hilight.config.ApplicationConfig
import unnamed.Apm
import unnamed.ApmDebug
import unnamed.AppContext2

val apm by lazy {
    val builder = Apm.Builder(AppContext2.getContext())
        .build()
    // The apm instance is built lazily on first use, so debug mode is fixed by the release flag at
    // that moment.
    if (ApplicationConfig.isRelease().not()) {
        ApmDebug.enable()
        builder.apmContext.setDebug(true)
    }
    builder
}

fun apmBindId(gid: String, uid: Long) {
    apm.apmContext.setGid(gid)
    if (uid != 0L) apm.apmContext.setUid(uid.toString())
}
