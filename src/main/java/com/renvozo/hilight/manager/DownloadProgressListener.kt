/*
 * Turns download byte counts into a percentage and sends it both to Flutter and to a progress
 * notification keyed by the file name.
 */
package com.renvozo.hilight.manager

import android.content.Context

import androidx.core.app.NotificationCompat

import com.renvozo.hilight.data.source.remote.ApiManager

internal class DownloadProgressListener(
    private val builder: NotificationCompat.Builder,
    context: Context,
    private val name: String,
    currentCount: Int,
    totalCount: Int
) : ApiManager.ProgressListener {
    override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
        // For example, 512 of 2048 bytes gives 25; a zero length makes the float division infinite
        // or NaN, which toInt turns into Int.MAX_VALUE or 0.
        val progress = (bytesRead * 100.0f / contentLength).toInt()
        ChannelManager.notifyDownloadState(name, 0, progress)
        val notifyId = name.hashCode()
        NotifyManager.instance.updateProgressNotify(notifyId, builder, progress)
    }

}
