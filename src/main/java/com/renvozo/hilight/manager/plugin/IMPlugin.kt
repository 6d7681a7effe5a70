package com.renvozo.hilight.manager.plugin

import com.renvozo.hilight.data.source.local.HiLightDatabase
import com.renvozo.hilight.utils.HiLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object IMPlugin {
    private val pluginTag = IMPlugin::class.java.simpleName

    private fun updateIMStatus(sessionId: String, connectTime: String, status: Int) {
        // Fire-and-forget on the IO dispatcher: the caller returns before the update runs, and
        // nothing cancels it or reports a failure back.
        GlobalScope.launch(Dispatchers.IO) {
            val database = HiLightDatabase.getInstance()
            // The log runs inside the transaction block.
            database.runInTransaction {
                val dao = database.sessionDao()
                dao.updateStatus(sessionId, connectTime, status)
                HiLog.info(pluginTag, "sessionId: $sessionId IM_METHOD_UPDATE_STATUS status $status")
            }
        }
    }
}
