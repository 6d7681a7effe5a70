/*
 * Runnable job that calls the session DAO's clearAll and then writes a log entry.
 */
package com.renvozo.hilight.manager.plugin

import com.renvozo.hilight.data.source.local.HiLightDatabase
import com.renvozo.hilight.utils.HiLog

class ClearSessionsTask(val database: HiLightDatabase) : Runnable {

    override fun run() {
        database.sessionDao().clearAll()
        // Runs only after clearAll returns, so if it throws, nothing is logged.
        HiLog.log("IMPlugin","deleteAllSession")
    }
}
