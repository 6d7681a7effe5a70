/*
 * Downloads the URL, saves the body through PathUtil with the file type and action, and reports
 * the outcome to ChannelManager: state 1 at 100 on success, state 2 at 0 otherwise.
 */
package com.renvozo.hilight.manager

import android.content.Context
import com.renvozo.hilight.data.source.remote.ApiManager
import com.renvozo.hilight.utils.HiLog
import unnamed.PathUtil

/**
 * @description:实际的下载流程
 */
suspend fun proxyDownloadAction(
    manager: ApiManager,
    context: Context,
    url: String,
    fileType: Int,
    action: Int
) {
    // An exception from either the download or the save also reports state 2, and the finally
    // block cancels the notification whose id is url.hashCode() in every outcome.
    try {
        val body = manager.getDownloadService().download(url)
        val writeBodyToFile =
            PathUtil.saveDownloadFile(body, type = fileType, action = action)
        if (writeBodyToFile) {
            //成功
            ChannelManager.instance.notifyDownloadState(url, 1, 100)
        } else {
            ChannelManager.instance.notifyDownloadState(url, 2, 0, "下载失败")
        }
    } catch (ex: Exception) {
        HiLog.logError(ex)
        ChannelManager.instance.notifyDownloadState(url, 2, 0, "下载失败")
        //失败
    } finally {
        //关闭消息
        NotifyManager.instance.cancelNotification(url.hashCode())
    }
}
