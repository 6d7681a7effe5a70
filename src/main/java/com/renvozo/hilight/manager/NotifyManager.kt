/*
 * Posts app notifications on Android channels and manages progress notifications, badge counts and
 * cancellation through one shared system NotificationManager. createBaseNotify downloads an
 * optional large icon on an IO coroutine, then switches to the main thread to build the
 * notification, attach click and delete broadcasts aimed at MtPushReceiver, and post it. The
 * channel id picks both the compat priority and whether the notification is shown on the lock
 * screen and gets a full-screen intent. On Android O and later, createDefaultChannels must run
 * before posting, so the three ChannelEnum ids exist. Progress notifications are built once with
 * createProgressNotificationBuilder, then reposted under the same id by updateProgressNotify.
 */
package com.renvozo.hilight.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.renvozo.hilight.R
import com.renvozo.hilight.context.MtPushReceiver
import com.renvozo.hilight.utils.HiLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.LinkedHashMap

import org.json.JSONObject

import unnamed.AppContext
import unnamed.BadgeUtils

class NotifyManager private constructor() {

    private val mBadgerCountMap = LinkedHashMap<Int, Int>()

    companion object {
        // Lazily created singleton. Every instance method posts through the companion's manager,
        // so all notifications share one system service handle.
        val instance: NotifyManager by lazy { NotifyManager() }
        // Resolved once, when the companion is first touched, from the application context held by
        // AppContext.
        private val mNotificationManager: NotificationManager =
            AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        @RequiresApi(Build.VERSION_CODES.O)
        fun createNotificationChannel2(
            id: String,
            name: String,
            importance: Int,
            enableSound: Boolean,
            enableVibrate: Boolean,
            enableLights: Boolean
        ) {
            // 新建渠道
            val channel = NotificationChannel(id, name, importance)
            channel.setShowBadge(true)
            channel.enableLights(enableLights)
            channel.lightColor = Color.GREEN
            channel.enableVibration(enableVibrate)
            // The pattern alternates wait and vibrate times in milliseconds: 0 wait, 200 on, 0
            // wait, 200 on, so it plays as two back-to-back 200 ms pulses.
            channel.vibrationPattern = longArrayOf(0, 200, 0, 200)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // A null sound makes the channel silent. When enableSound is true, the channel keeps
            // the system default sound.
            if(!enableSound) {
                channel.setSound(null, null)
            }
            // 将渠道添加到通知管理器
            mNotificationManager.createNotificationChannel(channel)
        }

        // The first two channels get sound, vibration and lights, with HIGH and DEFAULT
        // importance. The Silence channel gets LOW importance and none of these, which suits
        // progress updates that repost often.
        @RequiresApi(Build.VERSION_CODES.O)
        fun createDefaultChannels() {
            // 创建渠道
            createNotificationChannel2(ChannelEnum.PrivateChat.item.id, ChannelEnum.PrivateChat.item.name, NotificationManager.IMPORTANCE_HIGH, true, true, true)
            createNotificationChannel2(ChannelEnum.System.item.id, ChannelEnum.System.item.name, NotificationManager.IMPORTANCE_DEFAULT, true, true, true)
            createNotificationChannel2(ChannelEnum.Silence.item.id, ChannelEnum.Silence.item.name, NotificationManager.IMPORTANCE_LOW, false, false, false)
        }
    }

    /**
     * The ids are the channel ids passed to the builders below. The names are the labels the
     * system shows for each channel.
     */
    enum class ChannelEnum(val item: ChannelEntity) {
        PrivateChat(ChannelEntity(id = "private_chat", name = "私聊")),
        System(ChannelEntity(id = "interaction", name = "系统消息")),
        Silence(ChannelEntity(id = "notify_silence", name = "notify_silence"))
    }

    data class ChannelEntity(val id: String, val name: String)

    fun createBaseNotify(
        id: Int,
        context: Context,
        title: String,
        content: String,
        uri: String,
        imageUrl: String? = null,
        extra: String? = null,
        channel: String = ChannelEnum.System.item.id
    ) {
        /**
         * Runs on IO because getBitmap blocks until the image loads. It is fire-and-forget in
         * GlobalScope, so it outlives the caller.
         */
        GlobalScope.launch(Dispatchers.IO) {
            // 下载bitmap
            val largeIcon = getBitmap(imageUrl)
            // Building and posting happen on the main thread, after the icon is ready or null.
            withContext(Dispatchers.Main) {
                // Both PendingIntents use the same request code id, but their intents carry
                // different actions, so they stay distinct. FLAG_UPDATE_CURRENT refreshes the
                // extras when the same id is posted again.
                val cancelPendingIntent =
                    PendingIntent.getBroadcast(context, id, getIntent(context, false, id, uri), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) //通知的删除意图
                val openPendingIntent =
                    PendingIntent.getBroadcast(context, id, getIntent(context, true, id, uri), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) //通知的点击意图

                // 根据渠道确定通知优先级
                val notifyLevel = when (channel) {
                    ChannelEnum.System.item.id -> {
                        NotificationCompat.PRIORITY_DEFAULT
                    }
                    ChannelEnum.PrivateChat.item.id -> {
                        NotificationCompat.PRIORITY_HIGH
                    }
                    else -> {
                        NotificationCompat.PRIORITY_LOW
                    }
                }
                val builder =
                    NotificationCompat.Builder(context, channel)
                        .setContentTitle(title) //设置标题
                        .setContentText(content) //设置内容
                        .setWhen(System.currentTimeMillis()) //设置通知时间
                        .setSmallIcon(R.mipmap.ic_50077) //设置小图标
                        .setPriority(notifyLevel) //设置该通知优先级
                        .setLargeIcon(largeIcon)
                        .setAutoCancel(true) //设置通知被点击一次是否自动取消
                        .setDeleteIntent(cancelPendingIntent)
                        .setContentIntent(openPendingIntent) //设置通知点击的意图

                // PRIORITY_DEFAULT is 0, HIGH is 1 and LOW is -1, so only the System and
                // PrivateChat channels get lock-screen visibility, the full-screen intent and
                // default sound, lights and vibration.
                if (notifyLevel >= NotificationCompat.PRIORITY_DEFAULT) {
                    // 锁屏可见，并使用全屏意图弹出通知
                    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setFullScreenIntent(
                            openPendingIntent,
                            true
                        )
                        .setDefaults(Notification.DEFAULT_ALL) //向通知添加声音、闪灯和振动效果
                }

                val tempNotification = builder.build()

                // Before O there are no channels, so the log shows the default. From O on, it
                // reads the channel's live importance, which the user may have changed.
                var channelLevel = NotificationManager.IMPORTANCE_DEFAULT
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 渠道优先级
                    channelLevel = mNotificationManager.getNotificationChannel(channel).importance
                }
                HiLog.d(
                    "NotifyManager",
                    "build notification in channel : $channel , importance : $channelLevel"
                )

                // Posting again with an existing id replaces that notification.
                mNotificationManager.notify(id, tempNotification)
                //设置了push参数时显示角标
                if (!extra.isNullOrEmpty()) {
                    try {
                        val badge = JSONObject(extra).getInt("badge")
                        BadgeUtils.showBadge(
                            AppContext.get(),
                            tempNotification,
                            id,
                            1,
                            badge
                        )
                    } catch (e: Exception) {
                        HiLog.e(e)
                    }
                }
            }
        }
    }

    /**
     * Returns a builder that has not been posted yet, with the bar at 0 of 100. The caller keeps
     * it and passes it to updateProgressNotify along with its own id.
     */
    fun createProgressNotificationBuilder(
        context: Context,
        title: String,
        channel: String = NotifyManager.ChannelEnum.Silence.item.id
    ): NotificationCompat.Builder {
        // Create a new notification for the update
        return NotificationCompat.Builder(context, channel).apply {
            setContentTitle(title)
            setWhen(System.currentTimeMillis())
            setSmallIcon(R.mipmap.ic_50077)
            // Stays in the shade after a tap, so a running task is not dismissed by accident.
            setAutoCancel(false)
            setProgress(100, 0, false)
        }
    }

    /**
     * 更新进度条
     */
    fun updateProgressNotify(
        id: Int,
        builder: NotificationCompat.Builder,
        progress: Int
    ) {
        // progress is read as a percentage from 0 to 100. For example, 45 fills the bar to 45 and
        // sets the text to "45%".
        builder.setProgress(100, progress, false)
        builder.setContentText("$progress%")
        val updatedNoti = builder.build().apply {
            // FLAG_NO_CLEAR 这个flag如果设置了，通知就无法通过NotificationManager.cancel/cancelAll/状态栏的“X”按钮清除掉(即使点击后设置FLAG_AUTO_CANCEL了也无法清除)；
            flags = flags or Notification.FLAG_NO_CLEAR
        }
        // Reusing the id updates the bar in place instead of stacking new notifications.
        mNotificationManager.notify(id, updatedNoti)
    }

    fun cancelNotification(id: Int) {
        mNotificationManager.cancel(id)
    }

    fun cancelAllNotification() {
        mNotificationManager.cancelAll()
    }

    /**
     * The explicit component routes both broadcasts to MtPushReceiver. The action tells a click
     * from a dismissal, and the extras identify the notification and its target uri.
     */
    private fun getIntent(context: Context, isClick: Boolean, id: Int, uri: String): Intent {
        val intent = Intent()
        if (isClick) {
            //添加点击的ACTION action
            intent.action = "com.renvozo.hilight.NOTIFICATION_CLICK_ACTION"
        } else {
            //通知删除的ACTION action
            intent.action = "android.intent.action.NOTIFICATION_DELETED_ACTION"
        }
        intent.putExtra("notify_id", id)
        intent.putExtra("notify_uri", uri)
        intent.component = ComponentName(context, MtPushReceiver::class.java)
        return intent
    }

    /**
     * Blocks the calling thread. It returns null for a null or blank url and for any load failure.
     */
    private fun getBitmap(url: String?): Bitmap? {
        var file: Bitmap? = null
        if (url.isNullOrBlank()) {
            return file
        }
        // A url that already contains "?imageView" is used unchanged. Any other url gets the fixed
        // suffix appended, so "a.jpg" becomes "a.jpg?imageView2/0/w/200/h/200".
        val realUrl = if (url.contains("?imageView")) {
            url
        } else {
            url + "?imageView2/0/w/200/h/200"
        }
        try {
            val futureBitmap = Glide.with(AppContext.get())
                .asBitmap()
                .load(realUrl)
                .submit()
            // get() waits on the Glide request future until the bitmap is decoded or the load
            // fails.
            file = futureBitmap.get()
        } catch (e: Exception) {
            HiLog.e(e)
        }
        return file
    }
}
