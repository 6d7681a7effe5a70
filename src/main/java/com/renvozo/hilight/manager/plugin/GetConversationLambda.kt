/*
 * Loads one page of conversation sessions whose uid begins with the current gid and returns them
 * to Flutter as JSON. The query runs on the caller's dispatcher, then control moves to Main to log
 * and reply, because MethodChannel results are delivered on the platform main thread.
 */
package com.renvozo.hilight.manager.plugin

import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.data.source.local.HiLightDatabase
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.MoshiJson
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetConversationLambda(
    private val time: Long?,
    private val count: Long,
    private val result: MethodChannel.Result,
) {

    suspend fun invoke() {
        // The trailing % makes a LIKE prefix pattern, so gid "12" matches uids "12" and "123".
        val uid = ApplicationConfig.getGid() + "%"
        val database = HiLightDatabase.getInstance()
        val list =
            if (time == null || time <= 0) {
                database.sessionDao().getSessionsLikeUid(uid, count)
            } else {
                database.sessionDao().getSessionsLikeUid(uid, time, count)
            }
        withContext(Dispatchers.Main) {
            HiLog.log("IMPlugin", "uid: $uid get conversation list success , list size : " + list.size)
            result.success(MoshiJson.getInstanceLazy().listToJson(list))
        }
    }
}
