/*
 * Runs the app's instant-messaging session through the AppManager SDK. init registers the
 * listeners for socket, login, kick-out and push events, and the reconnect helpers log in again
 * with ApplicationConfig's uid and token. Incoming messages, pushed one by one or pulled per
 * friend as unread batches, become MTMsgEntity values: they are stored on the IO dispatcher and
 * handed on the main dispatcher to Flutter and to the optional ReceiveMsglistener. Outgoing text
 * and image messages are stored first, then sent, and the suspending senders return whatever
 * entity MsgSendCallback completes. The kick-out flag, socket flag and retry count are @Volatile
 * fields written by SDK callbacks and read by delayed main-looper tasks.
 */
package com.renvozo.hilight.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.context.HiLightApplication
import com.renvozo.hilight.data.entity.MTMsgEntity
import com.renvozo.hilight.data.entity.MsgReq
import com.renvozo.hilight.data.entity.SimpleUser
import com.renvozo.hilight.data.entity.UserEntity
import com.renvozo.hilight.data.source.local.HiLightDatabase
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.MoshiJson
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppContext
import unnamed.AppManager
import unnamed.BitmapUtil
import unnamed.CryptoUtil
import unnamed.DefaultIMConfig
import unnamed.ConsoleLogger
import unnamed.IMConfig
import unnamed.IMEvent
import unnamed.IMMsg
import unnamed.IMPushListener
import unnamed.IMResponseListener
import unnamed.IMSocketListener
import unnamed.ImageMsgBody
import unnamed.KickOutListener
import unnamed.NetworkUtils
import unnamed.ReqLogin
import unnamed.ReqLogout
import unnamed.ReqMessage
import unnamed.ReqUnreadMessage
import unnamed.Reporter
import unnamed.RespLogin
import unnamed.RespUnreadMessage
import unnamed.TextMsgBody
import unnamed.UnreadFriend
import unnamed.UserConverter

/**
 * Singleton: the private constructor leaves the lazy companion instance as the only way to get an
 * object, so every listener, buffer and flag below exists once per process.
 */
class IMMsgManager private constructor() {

    companion object {
        /**
         * Tag used for all HiLog lines of this class.
         */
        private const val TAG = "IMMsgManager"

        // IM 环境: 0 alpha, 1 beta, 2 线上
        var environment = 2

        /**
         * Created on first access by the lazy delegate, which synchronizes by default, so
         * concurrent first calls still get a single manager.
         */
        val instance: IMMsgManager by lazy { IMMsgManager() }

        /**
         * The property instance already compiles to a JVM getter named getInstance, so this
         * function needs another JVM name to avoid a signature clash; Kotlin callers use
         * getInstance(), Java callers see instanceFun.
         */
        @JvmName("instanceFun")
        fun getInstance(): IMMsgManager = instance
    }

    // 接收到消息回调接口（IM 测试页 MsgFragment）
    interface ReceiveMsglistener {
        /**
         * Called on the main dispatcher for each single pushed message that is text or image.
         */
        fun onReceiveMsg(msgEntity: MTMsgEntity)
        /**
         * Called on the main dispatcher with one fresh mutable copy of each pulled unread batch.
         */
        fun onReceiveUnreadMsgList(unSendMsgList: MutableList<MTMsgEntity>)
    }

    /**
     * At most one listener is kept; setting a new one replaces the old and there is no way to
     * clear it.
     */
    private var mReceiveMsglistener: ReceiveMsglistener? = null

    /**
     * The listener is held strongly by this process-wide singleton until another one replaces it.
     */
    fun setReceiveListener(listener: ReceiveMsglistener) {
        mReceiveMsglistener = listener
    }

    /**
     * While null, messages meant for Flutter pile up in mCacheMsgList instead of being sent.
     */
    private var mChannel: MethodChannel? = null


    // 是否被踢下线
    @Volatile
    private var mKickOut = false

    // socket 连接状态
    @Volatile
    private var mSocketConnect = false

    // 自动登陆重试次数
    @Volatile
    private var mRetryCount = 0

    /**
     * Buffer of messages received while no channel was set; notifyFlutter only touches it inside
     * main-dispatcher coroutines and empties it after each send.
     */
    private val mCacheMsgList = ArrayList<MTMsgEntity>()

    // socket 状态监听
    private val socketListener: IMSocketListener = object : IMSocketListener {
        // Only records the flag; the login itself goes through loginListener.
        override fun onConnected() {
            mSocketConnect = true

            Reporter.reportMessage("Socket connect ：连接成功")
            HiLog.i(TAG, "Socket 连接成功")
        }

        // Clears the flag that loginListener checks before retrying, then schedules a reconnect
        // check instead of reconnecting inline.
        override fun onDisconnected(e: Throwable?) {
            mSocketConnect = false

            Reporter.reportMessage("Socket connect ：断开")
            HiLog.i(TAG, "Socket 断开连接")
            e?.let {
                HiLog.e(e)
            }

            // Posted to the main looper so the 2000 ms wait and the foreground check run on the
            // main thread whatever thread the SDK calls back on.
            val handler = Handler(Looper.getMainLooper())
            // 断开后延时执行，后台不执行重连
            handler.postDelayed({
                HiLog.i(
                    TAG,
                    "isMainActivityBackground " + !HiLightApplication.isMainActivityBackground
                )
                // No automatic reconnect after a kick-out or while the main activity is in the
                // background; fromBackground covers the return to the foreground.
                if (!HiLightApplication.isMainActivityBackground && !mKickOut) {
                    HiLog.i(TAG, "checkIMSocketStateAndReconnect")
                    checkIMSocketStateAndReconnect(false)
                }
            }, 2000)
        }
    }

    // IM 登录状态监听, 提供 失败重连
    private val loginListener = object : IMResponseListener<ReqLogin, RespLogin> {
        // Success requires both isSuccess and a subCode of 0; anything else takes the retry
        // branch.
        override fun onResponse(isSuccess: Boolean, req: ReqLogin, resp: RespLogin) {
            HiLog.i(
                TAG,
                "IM login listener , isSuccess : $isSuccess , code : ${resp.code} , msg : ${resp.msg}"
            )

            // A good login ends any retry series and clears the kick-out flag, so later
            // disconnects may reconnect automatically again.
            if (isSuccess && resp.subCode == 0) {
                Reporter.reportMessage("IM login : true")
                mRetryCount = 0
                mKickOut = false

                if (req.isAutoLogin) {
                    HiLog.i(TAG, "自动登陆成功~")
                } else {
                    HiLog.i(TAG, "登录成功~")
                }
            } else {
                Reporter.reportMessage("IM login : false , code = " + resp.code)

                HiLog.i(TAG, "收到登录错误回调 : 错误码 " + resp.code + " / " + resp.subCode + " 错误信息: " + resp.msg + " / " + resp.subMsg)
                // Retries only while the socket is up and a user id is set; a failure with the
                // socket already down is left to the disconnect handler.
                if (mSocketConnect && ApplicationConfig.uid != 0L) {
                    ++mRetryCount
                    // Up to three forced reconnects in a row. Example: failures raise the count to
                    // 1, 2, 3 and each one reconnects; the fourth raises it to 4, lands in the
                    // else branch, resets to 0 and does not reconnect, so a later failure starts a
                    // new series.
                    if (mRetryCount <= 3) {
                        HiLog.i(
                            TAG,
                            "IM login retry, current retry time : $mRetryCount."
                        )
                        try {
                            val im = AppManager.getInstance()
                            // The socket is dropped before the forced reconnect so the login runs
                            // on a new connection; the disconnect also fires
                            // socketListener.onDisconnected, which schedules its own delayed
                            // check.
                            im.socketClient.disconnect()
                            checkIMSocketStateAndReconnect(true)
                        } catch (e: Exception) {
                            HiLog.e(e)
                        }
                    } else {
                        // Gives up for this series; the counter is reset so the next failure may
                        // retry again.
                        mRetryCount = 0
                    }
                }
            }
        }
    }

    /**
     * Every call also reports the state, counting only 1 as connected, so each log line that
     * embeds this call sends one report.
     */
    fun getIMSocketState(): Int {//连接状态：State.DISCONNECTED,State.CONNECTING,State.CONNECTED
        val im = AppManager.getInstance()
        val socketClient = im.socketClient
        val state = socketClient.state
        HiLog.i(TAG, "getIMSocketState: state = $state ")
        Reporter.reportMessage("Socket connect ：" + if (state == 1) "连接成功" else "断开")
        return state
    }

    /**
     * Handles the SDK's message push; registered in init next to relationPushListener.
     */
    private val msgPushListener = MsgPushListener()

    /**
     * 关系链消息监听, 注册后可接收新消息, 未读消息通知等服务端推送消息
     */
    private val relationPushListener: IMPushListener = object : IMPushListener {
        // event 下发监听
        override fun onEvent(event: IMEvent) {
            HiLog.i(TAG, event.toString())
        }

        // 收到新的消息
        override fun onNewMessage(msg: IMMsg) {
            HiLog.i(TAG, "收到新的消息 : $msg")
            // Sender info is converted once and reused as the recipient side of the stored entity,
            // with isSender false.
            val u = msg.senderInfo
            val user = UserConverter.toSimpleUser(u)
            var mtMsgEntity: MTMsgEntity? = null
            val type: Int = msg.type
            // Only type 2 (image) and type 1 (text) are converted; any other type leaves the
            // entity null and the message is only logged.
            if (type == 2) {
                // 图片消息
                val body = msg.body as ImageMsgBody
                val url = body.url()
                val secret = body.secret()
                mtMsgEntity = MTMsgEntity.create(
                    user,
                    false,
                    url,
                    secret,
                    msg.id,
                    msg.time(),
                    content_ext = body.extra
                )
            } else if (type == 1) {
                // 文本消息
                val body: TextMsgBody = msg.body as TextMsgBody
                val content: String = body.text()
                mtMsgEntity = MTMsgEntity.create(
                    user,
                    false,
                    content,
                    msg.id,
                    msg.time(),
                    content_ext = body.extra()
                )
            }
            // The three steps are separate coroutines: the database write on IO and both
            // notifications on Main, none waiting for another.
            if (mtMsgEntity != null) {
                insertMsgToDb(mtMsgEntity, true)
                notifyFlutter(mtMsgEntity)
                notifyReceiveListener(mtMsgEntity)
            }
        }

        // 收到未读消息通知
        override fun onUnreadNotify(list: List<UnreadFriend>) {
            // One unread-message request per friend, all answered by the shared msgUnreadListener.
            HiLog.i(TAG, "收到未读消息通知, 存在 " + list.size + " 个好友消息未读")
            for (unreadFriend in list) {
                HiLog.i(
                    TAG,
                    "存在未读消息的好友: $unreadFriend"
                )
                // 请求会话未读消息并监听请求回调
                val msg = unreadFriend.msg
                // Pulls the conversation's unread messages using the friend's chat type, sender
                // uid, sequence and message id from the notification.
                ReqUnreadMessage(
                    msg.chatType,
                    msg.senderInfo.uid, 0, unreadFriend.seq, msg.id, 100
                ).send(msgUnreadListener)
            }
        }
    }

    /**
     * 会话未读消息拉去监听
     */
    private val msgUnreadListener =
        IMResponseListener<ReqUnreadMessage, RespUnreadMessage> { isSuccess, req, resp ->
            HiLog.i(
                TAG,
                "msgUnreadListener isSuccess = $isSuccess"
            )
            // isSuccess is only logged; an empty or null message list is what stops processing.
            val messages = resp.messages
            if (messages != null && messages.isNotEmpty()) {
                // mapNotNull keeps only text and image messages; other types give null and are
                // dropped.
                val listEntity = messages.mapNotNull { message ->
                    HiLog.i(TAG, "拉取到未读消息: $message")
                    val u = message.senderInfo
                    val user = UserConverter.toSimpleUser(u)

                    var mtMsgEntity: MTMsgEntity? = null
                    val type: Int = message.type
                    if (type == 2) {
                        // 图片消息
                        val body = message.body as ImageMsgBody
                        val url = body.url()
                        val secret = body.secret()
                        val msgId: Long = message.id
                        mtMsgEntity = MTMsgEntity.create(
                            user,
                            false,
                            url,
                            secret,
                            msgId,
                            message.time(),
                            content_ext = body.extra
                        )
                    } else if (type == 1) {
                        // 文本消息
                        val body: TextMsgBody = message.body as TextMsgBody
                        val content: String = body.text()
                        val msgId: Long = message.id
                        mtMsgEntity = MTMsgEntity.create(
                            user,
                            false,
                            content,
                            msgId,
                            message.time(),
                            content_ext = body.extra()
                        )
                    }

                    // Returns from the mapping lambda, not from the listener.
                    return@mapNotNull mtMsgEntity
                }
                // A batch of only unsupported types produces no write and no notification.
                if (listEntity.isNotEmpty()) {
                    insertMsgListToDb(listEntity)
                    notifyFlutter(listEntity)
                    notifyReceiveListener(listEntity)
                }
            }
        }

    /**
     * 初始化
     */
    fun init(context: Context) {
        // Maps the build's environment to the SDK's number: 0 alpha, 1 beta, anything else 2
        // (production).
        environment = when (ApplicationConfig.environment) {
            ApplicationConfig.EnvironmentEnum.ALPHA -> 0
            ApplicationConfig.EnvironmentEnum.BETA -> 1
            else -> 2
        }

        // 当前环境
        HiLog.i("environment", ApplicationConfig.environment.toString())
        // 初始化
        val hilightIMConfig: IMConfig = DefaultIMConfig(context, null)
        // 设置日志监听
        hilightIMConfig.setLogger(ConsoleLogger())
        // 设置 app 入驻 appId
        hilightIMConfig.setAppId(163)
        // 设置当前环境
        hilightIMConfig.setEnvironment(environment)
        // 测试环境
        if (environment == 1) {
            hilightIMConfig.setRouteUrl("http://beta-route-im.example/im_server")
        }
        // 线上环境
        if (environment == 2) {
            hilightIMConfig.setRouteUrl("https://route-im.example/im_server")
        }
        // 设置配置参数
        val im = AppManager.getInstance()
        // The config must be set before the listeners so the SDK is configured when they start
        // receiving events.
        im.setConfig(hilightIMConfig)
        im.setDebug(true)
        // A kick-out only raises the flag; it stops the automatic reconnect after disconnects
        // until a later successful login clears it.
        im.setKickOutListener(KickOutListener { kickOutEvent ->
            HiLog.i(
                TAG,
                "notify kick out , reason : " + kickOutEvent.reason + " "
            )
            mKickOut = true
        })
        // Registered listeners are how socket, login and push events reach this class; none of the
        // callbacks above fire before init runs.
        im.setMsgPushListener(msgPushListener)
        im.setRelationPushListener(relationPushListener)
        im.setLoginListener(loginListener)
        im.setSocketListener(socketListener)
    }

    /**
     * Blocking database write, so callers reach it only from IO coroutines; the insert logic
     * itself lives in InsertMsgRunnable, run inside one transaction.
     */
    @WorkerThread
    private fun insertMsgToDbImpl(msg: MTMsgEntity, isReceive: Boolean = false) {
        val database = HiLightDatabase.getInstance()
        database.runInTransaction(
            InsertMsgRunnable(
                msg,
                database,
                isReceive
            )
        )
    }

    /**
     * One coroutine writes the whole batch in order, each message in its own transaction, with no
     * type filter.
     */
    private fun insertMsgListToDb(msgList: List<MTMsgEntity>) {
        GlobalScope.launch(Dispatchers.IO) {
            msgList.forEach { insertMsgToDbImpl(it, true) }
        }
    }

    /**
     * Fire-and-forget: the caller continues before the row is written, and entities whose type is
     * 0 or below are never stored.
     */
    private fun insertMsgToDb(msg: MTMsgEntity, isReceive: Boolean = false) {
        GlobalScope.launch(Dispatchers.IO) {
            if (msg.type > 0) {
                insertMsgToDbImpl(msg, isReceive)
            }
        }
    }

    /**
     * Dispatched to Main so the listener always runs on the UI thread.
     */
    private fun notifyReceiveListener(msg: MTMsgEntity) =
        GlobalScope.launch(Dispatchers.Main) { mReceiveMsglistener?.onReceiveMsg(msg) }

    /**
     * The list is copied with toMutableList, so the listener may change it without touching the
     * caller's list.
     */
    private fun notifyReceiveListener(msgList: List<MTMsgEntity>) =
        GlobalScope.launch(Dispatchers.Main) { mReceiveMsglistener?.onReceiveUnreadMsgList(msgList.toMutableList()) }

    /**
     * Wraps one message in a list so single and batched messages share one delivery path.
     */
    private fun notifyFlutter(msg: MTMsgEntity) =
        notifyFlutter(arrayListOf(msg))

    /**
     * Runs on Main, so the buffer and channel checks happen on one thread, serialized with other
     * main-thread work.
     */
    private fun notifyFlutter(msgList: List<MTMsgEntity>) {
        GlobalScope.launch(Dispatchers.Main) {
            // No channel yet: keep the messages for the next send.
            if (mChannel == null) {
                mCacheMsgList.addAll(msgList)
            } else {
                // Buffered messages go first, in one JSON array. When setImChannel passes
                // mCacheMsgList itself, the identity check stops it from being sent twice;
                // example: two buffered messages plus one new gives three, but flushing the buffer
                // alone gives two.
                val param = MoshiJson.instanceLazy.listToJson(if (msgList === mCacheMsgList) msgList else mCacheMsgList + msgList)
                mChannel?.invokeMethod("receiveMessage", param)
                // The JSON has already been built, so clearing here cannot drop anything from this
                // call.
                mCacheMsgList.clear()
            }
        }
    }

    /**
     * Passing null detaches Flutter; later messages are buffered again until a new channel is set.
     */
    fun setImChannel(channel: MethodChannel?) {
        mChannel = channel
        if (channel != null) {
            // Flushes what was buffered while no channel existed; the flush itself runs later on
            // Main.
            if (mCacheMsgList.size > 0) {
                // 存在缓存消息 , 通知刷新消息
                notifyFlutter(mCacheMsgList)
            }
            HiLog.i(TAG, "set flutter listen channel : $channel")
        } else {
            HiLog.i(TAG, "clear flutter listen channel : $channel")
        }
    }

    /**
     * Login and connection happen in one SDK call; the outcome arrives in loginListener.
     */
    private fun imConnect(userId: Long, userToken: String) {
        HiLog.i(TAG, "connect after login , uerId : $userId")
        val reqLogin = ReqLogin(userId, userToken)
        reqLogin.connect()
    }

    /**
     * The logout outcome goes to LogoutCallback; the kick-out flag and retry count are not changed
     * here.
     */
    fun imDisconnect(userId: Long) {
        val reqLogout = ReqLogout(userId)
        reqLogout.send(LogoutCallback)
    }

    /**
     * A non-forced check, so it connects only when the state check in reconnect allows it.
     */
    fun fromBackground() {
        checkIMSocketStateAndReconnect()
    }

    /**
     * 检查 IM 连接并重连
     */
    fun checkIMSocketStateAndReconnect(force: Boolean = false) {
        // uid is read once and used again after the one-second delay, even if it changes
        // meanwhile.
        HiLog.i(TAG, "checkIMSocketStateAndReconnect , force connect : $force")
        val loginId = ApplicationConfig.uid
        var networkEnable = NetworkUtils.isNetworkAvailable(AppContext.getAppContext())
        HiLog.i(
            TAG, "login uid "
                    + loginId + ", current IM state : " + getIMSocketState() + ", network enable : " + networkEnable + "."
        )
        // With a network it reconnects at once; otherwise it waits 1000 ms and retries once.
        if (networkEnable) {
            reconnect(loginId, networkEnable, force)
        } else {
            // After the delay reconnect is called even if the network is still down; then only
            // force can still lead to a connect.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                networkEnable =
                    NetworkUtils.isNetworkAvailable(AppContext.getAppContext())
                HiLog.i(
                    TAG, "recheck connect IM state : " + getIMSocketState() + ", network enable : " + networkEnable + "."
                )
                reconnect(loginId, networkEnable, force)
            }, 1000)
        }
    }

    /**
     * connect is the network availability, not a request to connect.
     */
    private fun reconnect(uid: Long, connect: Boolean, force: Boolean) {
        val token = ApplicationConfig.token
        // Connects when a token exists, the socket is in state 2 and the network is up, or
        // whenever force is set. Example: force true with no network still tries, while force
        // false with state 1 does nothing.
        if (((!TextUtils.isEmpty(token) && getIMSocketState() == 2) && connect)
            || force
        ) {
            // Even a forced reconnect needs a user id and a non-empty token.
            if (uid != 0L && !token.isNullOrEmpty()) {
                imConnect(uid, token)
            }
        }
    }

    /**
     * Picks the path from msgReq.isNetworkImage: a network image sends its URL with a secret from
     * the request's width and height; a local image is uploaded first.
     */
    suspend fun sendImageMessage(
        msgReq: MsgReq,
        localOnly: Boolean = false,
    ): MTMsgEntity? = if (msgReq.isNetworkImage) {
        HiLog.i(TAG, "send network image message , url : ${msgReq.content}.")
        val secret = MTMsgEntity.generateSecret(msgReq.width, msgReq.height)
        sendNetworkImageMessage(
            msgReq.simpleUser,
            msgReq.content,
            secret,
            msgReq.localId,
            localOnly,
            msgReq.ext
        )
    } else {
        HiLog.i(TAG, "send local image message , path : ${msgReq.content}.")
        sendLocalImageMessage(
            msgReq.simpleUser,
            msgReq.content,
            msgReq.localId,
            localOnly,
            msgReq.ext
        )
    }

    /**
     * Returns the sent entity on success, or a stored failed entity when localOnly is set, the
     * upload fails or its result cannot be parsed.
     */
    suspend fun sendLocalImageMessage(
        contact: SimpleUser,
        path: String,
        localId: String? = null,
        localOnly: Boolean = false,
        ext: String? = null,
    ): MTMsgEntity? {
        // 上传到 puff
        val size = BitmapUtil.getImageSize(path)
        // The secret comes from the file's measured size, so the same value is used whether the
        // upload succeeds or fails.
        val secret = MTMsgEntity.generateSecret(size[0], size[1])
        // With localOnly no upload happens and control drops to the failed-message branch below.
        if (!localOnly) {
            // 上传图片
            val uploadResult =
                GlobalScope.async(Dispatchers.IO) {
                    uploadImage(path)
                }
            HiLog.i(TAG, "wait for image upload result.")
            // Suspends until the IO upload ends; code 0 means success, and then msgInfo holds the
            // JSON built by uploadImage.
            val (code, msgInfo) = uploadResult.await()
            if (code != 0) {
                // 发送失败
            } else {
                HiLog.i(TAG, "image upload success , decrypt data and send msg.")
                // A null parse result also ends in the failed-message branch.
                val decryptionData =
                    MoshiJson.instanceLazy.fromJson2(msgInfo, PuffManager.DecryptData::class.java)
                if (decryptionData != null) {
                    // If decryption gives null, the raw data from the upload result is sent as the
                    // URL instead.
                    val uploadUrl =
                        CryptoUtil.decrypt(CryptoUtil.KEY, decryptionData.data, false)
                    // localOnly is false here, so a successful upload is always sent over the
                    // network.
                    return sendNetworkImageMessage(
                        contact,
                        uploadUrl ?: decryptionData.data,
                        secret,
                        localId,
                        false,
                        ext
                    )
                }
            }
        }
        HiLog.i(TAG, "image upload fail , insert fail msg to db.")
        // 上传失败 , 插入到数据库 状态为失败 8
        val msgEntity = MTMsgEntity.create(
            contact,
            true,
            path,
            secret,
            0,
            0,
            localId,
            ext
        )
        // A failed upload is stored with message id and time 0, state 2 and response code 8, so
        // resendMessage can pick it up again.
        msgEntity.sendState = 2
        msgEntity.respCode = 8

        insertMsgToDb(msgEntity)

        return msgEntity
    }

    /**
     * Sends an image that already has a URL; returns null without storing anything when no user is
     * logged in.
     */
    private suspend fun sendNetworkImageMessage(
        contact: SimpleUser,
        url: String,
        secret: String,
        localId: String? = null,
        localOnly: Boolean = false,
        ext: String? = null,
    ): MTMsgEntity? {
        // The sender profile must be loaded first; without it nothing is stored or sent.
        val fromUser: UserEntity = ApplicationConfig.userEntity ?: run {
            HiLog.w(TAG, "current user info is empty , please login and get user info first")
            return null
        }

        // Image requests carry the literal text "photo" along with the URL and secret; a null ext
        // is sent as an empty string.
        val textMessage: ReqMessage = ReqMessage.create(
            fromUser.toImUserInfo(),
            contact.uid,
            0,
            "photo",
            url,
            secret,
            ext.orEmpty()
        )

        HiLog.i(
            TAG,
            "${fromUser.uid} send message to ${contact.uid} , url : $url , secret : $secret , ext : $ext "
        )

        // Message id and time stay 0 until the send result replaces them.
        val finalMsgEntity = MTMsgEntity.create(
            contact,
            true,
            url,
            secret,
            0,
            0,
            localId,
            ext
        )

        // Storing, sending and waiting for the result are all done in sendMsg.
        return sendMsg(textMessage, finalMsgEntity, localOnly)
    }

    /**
     * Same flow as network images: check the user, build the request and a local entity, then hand
     * both to sendMsg.
     */
    suspend fun sendTextMessage(
        contact: SimpleUser,
        content: String,
        localId: String? = null,
        localOnly: Boolean = false,
        ext: String? = null,
    ): MTMsgEntity? {
        // Returns null, with nothing stored, when there is no current user.
        val fromUser: UserEntity = ApplicationConfig.userEntity ?: run {
            HiLog.w(TAG, "current user info is empty , please login and get user info first")
            return null
        }

        // A null ext is sent as an empty string, but the local entity keeps it as null.
        val textMessage: ReqMessage = ReqMessage.create(
            fromUser.toImUserInfo(),
            contact.uid,
            0,
            content,
            ext.orEmpty()
        )

        HiLog.i(
            TAG,
            "${fromUser.uid} send message to ${contact.uid} , content : $content , ext : $ext"
        )


        // 创建消息 Entity
        val tempMsgEntity = MTMsgEntity.create(
            recipient = contact,
            isSender = true,
            content = content,
            localId = localId,
            content_ext = ext
        )

        // Returns whatever MsgSendCallback completes, or the stored entity when localOnly is set.
        return sendMsg(textMessage, tempMsgEntity, localOnly)
    }


    /**
     * 更新消息发送状态
     */
    fun updateSendState(localId: Long, msg: MTMsgEntity) {
        // Runs the blocking replacement on IO; the caller does not wait for it.
        GlobalScope.launch(Dispatchers.IO) {
            updateSendStateInDb(localId, msg)
        }
    }

    /**
     * Loads the failed message, then sends it again through the path that matches its type and
     * content.
     */
    suspend fun resendMessage(messageId: Long): MTMsgEntity? {
        // The database read runs on IO; if it returns null, resendMessage returns null before
        // anything is sent.
        val localMsg = withContext(Dispatchers.IO) {
            // 获取消息
            resendMessageLocalMsg(messageId)
        } ?: run {
            HiLog.i(TAG, "local msg not exist , resend fail.")
            return null
        }

        // 类型 1 为文本消息
        return if (localMsg.type == 1) {
            // Text is resent with its local id set to the old message id, so the update replaces
            // the old row.
            sendTextMessage(
                localMsg.contacts,
                localMsg.content,
                localId = localMsg.localId,
                ext = localMsg.ext
            )
        } else {
            // Content starting with "http" counts as already uploaded and is sent as is; anything
            // else is treated as a local path and uploaded again.
            if (localMsg.content.startsWith("http")) {
                sendNetworkImageMessage(
                    localMsg.contacts,
                    localMsg.content,
                    localMsg.secret!!,
                    localMsg.localId,
                    ext = localMsg.ext
                )
            } else {
                sendLocalImageMessage(
                    localMsg.contacts,
                    localMsg.content,
                    localMsg.localId,
                    ext = localMsg.ext
                )
            }
        }
    }

    /**
     * Stores the entity before sending and then suspends until the send callback gives a result.
     */
    private suspend fun sendMsg(
        req: ReqMessage,
        msgEntity: MTMsgEntity,
        localOnly: Boolean = false,
    ): MTMsgEntity? {

        // 若未连接 , 尝试连接
        if (getIMSocketState() == 2) {
            // In state 2 a reconnect is started and the send waits 1000 ms; it then goes on
            // whether or not the socket came back.
            checkIMSocketStateAndReconnect()
            HiLog.i(TAG, "IM socket disconnection , reconnect and send message delay")
            delay(1000)
        }

        // localOnly stores the entity with state 2 and returns it without any network request.
        if (localOnly) {
            // 仅插入本地消息, 不发送
            msgEntity.sendState = 2
            insertMsgToDb(msgEntity)
            return msgEntity
        } else {
            // The row is written before the send, so a stored entry exists while the request is in
            // flight.
            insertMsgToDb(msgEntity)
            req.setRetryCount(2)
            // 发送消息, 等待发送回调结果
            val sendResult = CompletableDeferred<MTMsgEntity?>()
            // The callback receives this manager, the entity and the deferred; the await below
            // ends when the callback completes the deferred.
            req.send(MsgSendCallback(this, msgEntity, sendResult))
            return sendResult.await()
        }
    }

    /** The failed message; its id becomes the resend's local id, so that the resent copy replaces it. */
    private fun resendMessageLocalMsg(messageId: Long): MTMsgEntity? =
        HiLightDatabase.getInstance().msgDao().getByMessageId(messageId)?.apply { localId = "$messageId" }

    /**
     * The message stored under its local id (or already under its new one) is replaced by msg, and
     * so is the session's last message when it was this one.
     */
    @WorkerThread
    private fun updateSendStateInDb(localId: Long, msg: MTMsgEntity) {
        val database = HiLightDatabase.getInstance()
        database.runInTransaction {
            // Deleting both ids leaves exactly one row, whether the old row still has its local id
            // or already has the server id.
            database.msgDao().deleteByMessageId(localId)
            database.msgDao().deleteByMessageId(msg.messageId)
            database.msgDao().insert(msg)
            val session = msg.conversationId?.let { database.sessionDao().findByConversationId(it) }
            // A session is updated only if the message has a conversation id and the session's
            // last message has one of the two ids.
            if (session != null && session.lastMsg?.messageId in listOf(localId, msg.messageId)) {
                session.lastMsg = msg
                database.sessionDao().updateAll(session)
            }
        }
    }

    /** Uploads the image (type 1); on success the uploaded data, whose url may come encrypted. */
    private fun uploadImage(path: String): Pair<Int, String> {
        val (code, url) = PuffManager.instance.upload(path, 1)
        // On success the URL is wrapped in DecryptData JSON, the form sendLocalImageMessage
        // parses; on failure the code and raw text are returned unchanged.
        return if (code == 0) Pair(code, MoshiJson.instance.toJson(PuffManager.DecryptData(url))) else Pair(code, url)
    }


}
