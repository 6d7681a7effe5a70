/*
 * Bridges an IM SDK to a Flutter layer and a local message database. init configures the SDK
 * environment and registers the push, relation and login listeners; imConnect logs in and adds a
 * socket listener whose connected callback runs the reconnect check. Outgoing text and image
 * messages are stored locally first, then sent, and each send suspends on a CompletableDeferred
 * that SendCallback completes. Incoming pushes and pulled unread messages become MTMsgEntity
 * objects, which are stored, forwarded to Flutter through the MethodChannel (buffered in
 * mCacheMsgList while no channel is set) and passed to an optional receive listener. Database
 * writes are fire-and-forget coroutines on the IO dispatcher.
 */
package com.renvozo.hilight.im

import android.content.Context
import android.text.TextUtils

import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.data.entity.MTMsgEntity
import com.renvozo.hilight.data.entity.SimpleUser
import com.renvozo.hilight.data.entity.UserEntity
import com.renvozo.hilight.im.mapentity.MsgReq
import com.renvozo.hilight.upload.PuffManager
import com.renvozo.hilight.utils.MoshiJson

import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import unnamed.AppHolder
import unnamed.AppIMEnvironment
import unnamed.BitmapUtil
import unnamed.ChatMessage
import unnamed.CryptoUtil
import unnamed.IM
import unnamed.IMEvent
import unnamed.IMMessageListener
import unnamed.IMRelationListener
import unnamed.IMResponseListener
import unnamed.IMSocketListener
import unnamed.ImUserInfoImpl
import unnamed.ImUserUtil
import unnamed.ImageMsgBody
import unnamed.LogUtil
import unnamed.NetworkUtil
import unnamed.RelationPushMsg
import unnamed.ReqLogin
import unnamed.ReqLogout
import unnamed.ReqMessage
import unnamed.ReqUnreadMessage
import unnamed.RespLogin
import unnamed.RespUnreadMessage
import unnamed.TextMsgBody
import unnamed.UnreadMsgNotify

/**
 *  im 消息处理类
 **/
class IMMsgManager private constructor() {

    //接收到消息回调接口
    interface ReceiveMsglistener {
        /**
         * Called once for each pushed message that MessagePushListener could convert, which covers
         * text and image messages only.
         */
        fun onReceive(msg: MTMsgEntity)
        /**
         * Called with the batch pulled after an unread notification; the caller checks that the
         * batch is not empty first.
         */
        fun onReceiveList(msgList: List<MTMsgEntity>)
    }

    /**
     * init overwrites debugMode and envType from the application environment, so values assigned
     * before init are replaced.
     */
    companion object Companion {
        //是否输出详细日志
        var debugMode = false

        val appId = 163

        //0--开发环境   1--测试环境  2--线上环境
        var envType = 2

        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first access still creates a
         * single manager.
         */
        val instance: IMMsgManager by lazy { IMMsgManager() }
    }

    /**
     * Relation pushes are only logged; nothing is stored or forwarded.
     */
    private class RelationPushListener : IMRelationListener() {
        /** 关系链推送监听 */

        override fun onRelationPush(msg: RelationPushMsg) {
            LogUtil.d("SocketPushListener", "收到关系链推送 , type : " + msg.type)
        }

        override fun onRelationPushList(msgList: MutableList<RelationPushMsg>) {
            LogUtil.d("SocketPushListener", "收到关系链推送列表 , 存在 " + msgList.size + " 个推送")
            msgList.forEach { msg ->
                LogUtil.d("SocketPushListener", "收到关系链推送 , type : " + msg.type)
            }
        }
    }

    private class SocketListener : IMSocketListener() {

        /** 结束连接 */
        override fun enterDisconnected(code: Int) {
            LogUtil.d("SocketListener", "enterDisconnected : code = $code")
        }

        /** 连接中 */
        override fun enterConnecting() {
            LogUtil.d("SocketListener", "enterConnecting")
        }

        /** 无法连接（彻底结束连接） */
        override fun enterUnconnected() {
            LogUtil.d("SocketListener", "enterUnconnected")
        }

        /** 已连接 */
        override fun enterConnected() {
            LogUtil.d("SocketListener", "enterConnected")
            // The check reconnects only when a token exists and the state still reads 2, so on an
            // established socket it only logs.
            IMMsgManager.instance.checkIMSocketStateAndReconnect()
        }
    }

    //尚未发送到flutter的本地消息
    private val mCacheMsgList = ArrayList<MTMsgEntity>()

    //flutter native交互channel
    private var mChannel: MethodChannel? = null
    //接收到消息
    private var mReceiveMsglistener: ReceiveMsglistener? = null

    /**
     * Registered with the SDK in imConnect, on each call, rather than in init.
     */
    private val socketListener = SocketListener()

    /**
     * Registered in init; the login outcome is only logged, so this class keeps no login state.
     */
    private val loginListener = IMResponseListener<ReqLogin, RespLogin> { isSuccess, _, _ ->
        LogUtil.d("IMMsgManager", "loginListener isSuccess = $isSuccess")
    }

    private val relationPushListener = RelationPushListener()

    /**
     * Built during construction, so it already exists when init registers it with the SDK.
     */
    private val msgPushListener = MessagePushListener()

    /**
     * Maps the application environment to the companion settings, e.g. BETA gives debugMode true
     * and envType 1, then builds the SDK environment and registers listeners.
     */
    fun init(context: Context) {
        //初始化IM
        val env: ApplicationConfig.EnvironmentEnum = ApplicationConfig.getEnvironment()
        if (env == ApplicationConfig.EnvironmentEnum.ALPHA) {
            IMMsgManager.debugMode = true
            IMMsgManager.envType = 0
        } else if (env == ApplicationConfig.EnvironmentEnum.BETA) {
            IMMsgManager.debugMode = true
            IMMsgManager.envType = 1
        } else {
            IMMsgManager.debugMode = false
            IMMsgManager.envType = 2
        }
        LogUtil.d("environment", ApplicationConfig.getEnvironment().toString())
        val config = AppIMEnvironment(context, null)
        config.setUserInfo(ImUserInfoImpl())//用户信息的实现
        config.setAppId(IMMsgManager.appId)
        config.setEnv(IMMsgManager.envType)
        if (IMMsgManager.envType == 2) {
            // An explicit server URL is set only for envType 2; the other environments leave it to
            // the SDK configuration.
            config.setServerUrl("https://route-im.example/im_server")
        }
        val im = IM.getInstance()
        im.setIMEnvironment(config)
        im.setDebug(IMMsgManager.debugMode)
        // 连接回调
        im.setConnectCallback { }
        im.addRelationPushListener(relationPushListener)
        im.addMsgPushListener(msgPushListener)
        im.setLoginListener(loginListener)
    }

    /**
     * Returns the raw SDK socket state; callers compare it with 2, which the send path logs as a
     * disconnection.
     */
    fun getIMSocketState(): Int {
        val socketState = IM.getInstance().socketClient.state
        LogUtil.d("IMMsgManager", "getIMSocketState: state = ${socketState} ")
        return socketState
    }

    /**消息发送监听类*/
    inner class SendCallback(val entity: MTMsgEntity, val deferred: CompletableDeferred<MTMsgEntity?>) :
        IMResponseListener<ReqMessage, ReqMessage> {
        /**
         * Invoked as the response to req.send in sendMsg; both branches complete the deferred with
         * the same entity, so callers read sendState to tell a failure from a success.
         */
        override fun onResponse(isSuccess: Boolean, req: ReqMessage?, resp: ReqMessage?) {
            LogUtil.d("IMMsgManager", "SendCallback.onComplete: isSuccess = $isSuccess  ")
            if (isSuccess) {
                // Flutter is told only about successful sends. A failed send is returned and its
                // stored record is marked failed.
                notifyFlutter(entity)
                deferred.complete(entity)
            } else {
                //发送失败状态
                entity.sendState = 2
                // Uses entity.messageId as the key when updating the stored record's send state.
                updateSendState(entity.messageId, entity)
                deferred.complete(entity)
            }
        }
    }

    /**
     * @param contact 接收对象
     * @param content 消息内容
     * @param localId 本地消息唯一id（重发时会使用）
     * @param localOnly 是否只在本地更新不发送到服务端。
     */
    suspend fun sendTextMessage(contact: SimpleUser, content: String, localId: String? = null, localOnly: Boolean = false): MTMsgEntity? {
        // Without a logged-in user the method returns null and stores nothing.
        val currentUser: UserEntity? = ApplicationConfig.getUserInfo()
        return if (currentUser == null) {
            LogUtil.e("IMMsgManager", "current user info is empty , please login and get user info first")
            null
        } else {
            // The request carries the current user's IM info and targets contact.uid; the entity
            // is built separately with localId, so a resend reuses the same local id.
            val sendPb = ReqMessage.createTextMessage(currentUser.toImUserInfo(), contact.uid, 0, content, "")
            LogUtil.d("IMMsgManager", "" + currentUser.uid + " send message to " + contact.uid + " , content : " + content)
            val entity = MTMsgEntity.createTextMsg(contact, true, content, localId = localId)
            sendMsg(sendPb, entity, localOnly)
        }
    }

    /**
     *发送图片消息
     * @param msgReq 图片消息封装类
     * @param localOnly 是否只在本地更新不发送到服务端
     */
    suspend fun sendImageMessage(msgReq: MsgReq, localOnly: Boolean = false): MTMsgEntity? {
        // Network images take their width and height from msgReq to derive the size secret; local
        // images are measured from the file instead.
        return if (msgReq.isNetworkImage) {
            LogUtil.d("IMMsgManager", "send network image message , url : " + msgReq.content + ".")
            val secret = MTMsgEntity.createSizeSecret(msgReq.width, msgReq.height)
            sendNetworkImageMessage(msgReq.simpleUser, msgReq.content, secret, msgReq.localId, localOnly)
        } else {
            LogUtil.d("IMMsgManager", "send local image message , path : " + msgReq.content + ".")
            sendLocalImageMessage(msgReq.simpleUser, msgReq.content, msgReq.localId, localOnly)
        }
    }

    /**
     * @param contact 接收对象
     * @param path 图片本地地址
     * @param localId 本地消息唯一id(重发时会使用)
     * @param localOnly 是否只在本地更新不发送到服务端
     */
    suspend fun sendLocalImageMessage(
        contact: SimpleUser,
        path: String,
        localId: String? = null,
        localOnly: Boolean = false
    ): MTMsgEntity? {
        //获取本地图片尺寸
        val imageSize = BitmapUtil.getImageSize(path)
        //计算图片尺寸Key
        val imageSecret = MTMsgEntity.createSizeSecret(imageSize[0], imageSize[1])
        //上传图片，图片加密存储
        if (!localOnly) {
            // 将上传的任务移到IO线程中
            val deferred = GlobalScope.async(Dispatchers.IO) {
                // 上传图片，返回上传结果码与服务器返回的图片数据
                suspendCoroutine<Pair<Int, String?>> { cont ->
                    PuffManager.upload(path, object : PuffManager.Callback() {
                        // The callback resumes the coroutine with Pair(code, puffData): data on
                        // code 0, null otherwise.
                        override fun onResponse(data: HashMap<String, String?>?) {
                            data?.let {
                                // A non-zero code resumes with null data, which leads to the
                                // stored-failure path below.
                                val code = data.get("code")?.toInt()
                                if (code == 0) {
                                    val puff = data.get("puffData")
                                    //puffData 上传后服务器返回的图片加密后相关数据
                                    cont.resume(Pair(code, puff))
                                } else {
                                    cont.resume(Pair(code!!, null))
                                }
                            }
                        }

                        override fun onFailure(error: String?) {
                            LogUtil.d("IMMsgManager", "uploadImage onFailure , error : " + error)
                            // A transport failure is reported as code 1, so it follows the same
                            // failure path as a non-zero server code.
                            cont.resume(Pair(1, null))
                        }
                    })
                }
            }
            //等待图片上传结果
            LogUtil.d("IMMsgManager", "wait for image upload result.")
            // Suspends the caller until the IO upload job has resumed with its result.
            val resultPair = deferred.await()

            //图片上传结果
            if (resultPair.first == 0) {
                LogUtil.d("IMMsgManager", "image upload success , decrypt data and send msg.")
                // puffData is parsed as JSON into PuffData; a null result falls through to storing
                // a failed message.
                val data = MoshiJson.instance.fromJson(resultPair.second, PuffManager.PuffData::class.java)
                if (data != null) {
                    val string = CryptoUtil.decrypt(data.data)
                    // When decryption returns null, the undecrypted data string is sent as the
                    // image URL.
                    val decryptData = string ?: data.data

                    // Sends the uploaded image with the secret computed from the local dimensions
                    // and the same localId, forcing a real send.
                    val message = sendNetworkImageMessage(contact, decryptData, imageSecret, localId, false)

                    return message
                }
            }
        }
        //图片上传失败或者 localOnly=true 本地插入失败数据库
        LogUtil.d("IMMsgManager", "image upload fail , insert fail msg to db.")
        // Reached when localOnly is true, the upload code is non-zero or parsing failed; content
        // keeps the local path, so resendMessage later sees no "http" prefix and uploads the image
        // again.
        val message = MTMsgEntity.createImageMsg(contact, true, path, imageSecret, localId = localId)
        //发送失败状态
        message.sendState = 2
        //图片上传失败错误码
        message.respCode = 8
        // The insert runs asynchronously, so the method returns before the row is written.
        insertMsgToDb(message)
        return message
    }

    /**
     * 发送远程图片消息
     * @param contact 接收对象
     * @param url 图片信息
     */
    suspend fun sendNetworkImageMessage(contact: SimpleUser, url: String, secret: String, localId: String? = null, localOnly: Boolean = false): MTMsgEntity? {
        // Without a logged-in user the method returns null and stores nothing.
        val currentUser = ApplicationConfig.getUserInfo()
        return if (currentUser == null) {
            LogUtil.e("IMMsgManager", "current user info is empty , please login and get user info first")
            null
        } else {
            val sendPb = ReqMessage.createImageMessage(currentUser.toImUserInfo(), contact.uid, 0, "photo", url, secret, "")
            LogUtil.d("IMMsgManager", "" + currentUser.uid + " send message to " + contact.uid + " , url : " + url + " , secret : " + secret)
            val entity = MTMsgEntity.createImageMsg(contact, true, url, secret, localId = localId)
            sendMsg(sendPb, entity, localOnly)
        }
    }

    /**
     * Loads the stored message on IO and returns null if it is absent. Type 1 is resent as text;
     * any other type is treated as an image, e.g. content "/sdcard/a.jpg" is uploaded again, while
     * content starting with "http" is sent as a network image with the stored secret.
     */
    suspend fun resendMessage(messageId: Long): MTMsgEntity? {
        val msgEntity = withContext(Dispatchers.IO) {
            MsgDbHelper.queryMsg(messageId)
        } ?: return null.also {
            LogUtil.d("IMMsgManager", "local msg not exist , resend fail.")
        }
        return when (msgEntity.type) {
            //文本消息
            1 ->
                sendTextMessage(msgEntity.contacts, msgEntity.content, msgEntity.localId)
            else ->
                if (msgEntity.content.startsWith("http")) {
                    sendNetworkImageMessage(msgEntity.contacts, msgEntity.content, msgEntity.secret!!, msgEntity.localId)
                } else {
                    sendLocalImageMessage(msgEntity.contacts, msgEntity.content, msgEntity.localId)
                }
        }
    }

    /**消息发送处理，localOnly 为true不进行发送处理。*/
    private suspend fun sendMsg(req: ReqMessage, msgEntity: MTMsgEntity, localOnly: Boolean): MTMsgEntity? {
        // When the state reads 2 the method asks for a reconnect and waits 1000 ms once, then
        // continues whatever the new state is.
        if (getIMSocketState() == 2) {
            checkIMSocketStateAndReconnect()
            LogUtil.d("IMMsgManager", "IM socket disconnection , reconnect and send message delay")
            delay(1000)
        }
        // A localOnly message is stored already marked failed (2), so it shows as unsent and can
        // be resent later.
        if (localOnly) {
            //发送失败状态
            msgEntity.sendState = 2
            insertMsgToDb(msgEntity)
            return msgEntity
        } else {
            // The entity is stored before sending so that SendCallback has a record to mark
            // failed.
            insertMsgToDb(msgEntity) //先存到本地
            req.setRetryCount(2)
            val deferred = CompletableDeferred<MTMsgEntity?>()
            // The callback holds both the entity and the deferred, so the response can update the
            // record and resume this coroutine.
            req.send(SendCallback(msgEntity, deferred))
            // Suspends until SendCallback completes the deferred.
            return deferred.await()
        }
    }

    /**
     * isReceive is true for incoming messages and false for ones sent from this device.
     */
    private fun insertMsgToDb(msg: MTMsgEntity, isReceive: Boolean = false) {
        GlobalScope.launch(Dispatchers.IO) {
            MsgDbHelper.insertMsg(msg, isReceive)
        }
    }

    private fun updateSendState(localId: Long, msg: MTMsgEntity) {
        GlobalScope.launch(Dispatchers.IO) {
            MsgDbHelper.updateSendState(localId, msg)
        }
    }

    /**
     * 收到消息监听
     */
    private inner class MessagePushListener : IMMessageListener() {
        override fun onEvent(event: IMEvent) {
            LogUtil.d("IMMsgManager", event.toString())
        }

        /**
         * Message type 2 becomes an image entity and type 1 a text entity, both using the server
         * msgId and time; other types give null and are dropped.
         */
        override fun onReceiveMessage(simpleMessage: ChatMessage) {
            LogUtil.d("IMMsgManager", "收到新的消息 : " + simpleMessage)
            var msgEntity: MTMsgEntity? = null
            msgEntity = simpleMessage.let { message ->
                val senderUser = ImUserUtil.toSimpleUser(message.senderInfo)      //发消息的对象
                if (message.msgType == 2) {                                     //消息为图片消息
                    val imageMessage = message.body as ImageMsgBody
                    val contentName = imageMessage.url                          //图片地址
                    val secret = imageMessage.secret                            //图片secret
                    MTMsgEntity.createImageMsg(senderUser, false, contentName, secret, message.msgId, message.time)
                } else if (message.msgType == 1) {                              //消息为文本消息
                    val textMessage = message.body as TextMsgBody
                    val contentText = textMessage.text                          //文本内容
                    MTMsgEntity.createTextMsg(senderUser, false, contentText, message.msgId, message.time)
                } else {
                    null
                }
            }
            // A converted message is stored as received, sent to Flutter, then handed to the
            // receive listener, in that order.
            msgEntity?.let { entity ->
                insertMsgToDb(entity, true)
                notifyFlutter(entity)
                // 监听到收到消息
                mReceiveMsglistener?.onReceive(entity)
            }
        }

        /**
         * Sends one ReqUnreadMessage per notify entry, built from that session's last message and
         * its unread count; the replies arrive in msgUnreadListener.
         */
        override fun onUnreadNotify(list: List<UnreadMsgNotify>) {
            LogUtil.d("IMMsgManager", "收到未读消息通知, 存在 ${list.size} 个好友消息未读")
            list.forEach { chatFriend ->
                LogUtil.d("IMMsgManager", "存在未读消息的好友: $chatFriend")
                val chatSession = chatFriend.lastMsg
                ReqUnreadMessage(
                    chatSession.sessionId,
                    chatSession.senderInfo.uid,
                    0,
                    chatFriend.unreadCount,
                    chatSession.msgId,
                    100
                ).send(msgUnreadListener)
            }
        }
    }

    /**
     * Declared after MessagePushListener but used only when a notification arrives, after
     * construction has finished. Replies are converted with the same type 1 and type 2 rules, then
     * stored and forwarded to Flutter as a single batch.
     */
    private val msgUnreadListener = object : IMResponseListener<ReqUnreadMessage, RespUnreadMessage> {
        override fun onResponse(isSuccess: Boolean, req: ReqUnreadMessage, resp: RespUnreadMessage) {
            LogUtil.d("IMMsgManager", "msgUnreadListener isSuccess = $isSuccess")
            // A null or empty message list ends the handler without any effect.
            resp.msgList?.takeIf { it.isNotEmpty() }?.let {
                val msgList = arrayListOf<MTMsgEntity>()
                resp.msgList.forEach {
                    LogUtil.d("IMMsgManager", "拉取到未读消息: $it")
                    val senderUser = ImUserUtil.toSimpleUser(it.senderInfo)
                    var msg: MTMsgEntity? = null
                    if (it.msgType == 2) //消息为图片消息
                    {
                        val imageBody = it.body as ImageMsgBody
                        val contentName = imageBody.url
                        val secret = imageBody.secret
                        msg = MTMsgEntity.createImageMsg(senderUser, false, contentName, secret, it.msgId, it.time)
                    } else if (it.msgType == 1) //消息为文本消息
                    {
                        val contentText = (it.body as TextMsgBody).text
                        msg = MTMsgEntity.createTextMsg(senderUser, false, contentText, it.msgId, it.time)
                    }
                    msg?.let { msgList.add(it) }
                }
                // When no message in the reply converts, nothing is stored, sent or reported.
                if (msgList.size > 0) {
                    insertMsgListToDb(msgList)
                    notifyFlutter(msgList)
                    // 监听到收到消息
                    mReceiveMsglistener?.onReceiveList(msgList)

                }
            }
        }
    }

    private fun insertMsgListToDb(msgList: List<MTMsgEntity>) {
        GlobalScope.launch(Dispatchers.IO) {
            MsgDbHelper.insertMsgList(msgList)
        }
    }


    /**
     * Wraps one message in a list so every Flutter delivery goes through the list version and its
     * cache merging.
     */
    private fun notifyFlutter(msg: MTMsgEntity) {
        val list = ArrayList<MTMsgEntity>()
        list.add(msg)
        notifyFlutter(list)
    }

    /**
     * 设置监听flutter 通道，通道为空时消息会先缓存
     */
    fun setImChannel(channel: MethodChannel?) {
        // Passing the cache list itself to notifyFlutter lets it serialize the buffered messages
        // without adding them twice; a null channel makes later messages buffer again.
        mChannel = channel
        if (mChannel != null) {
            // The cache size is read on the calling thread, while the flush itself runs later on
            // the main dispatcher.
            if (mCacheMsgList.size > 0) {
                notifyFlutter(mCacheMsgList)
            }
            LogUtil.d("IMMsgManager", "set flutter listen channel : $channel")
        } else {
            LogUtil.d("IMMsgManager", "clear flutter listen channel : $channel")
        }
    }

    /**
     * Replaces any earlier listener; only one receive listener is held at a time.
     */
    fun setReceiveListener(literer: ReceiveMsglistener) {
        mReceiveMsglistener = literer
    }

    /**
     * 通知接受消息
     */
    private fun notifyFlutter(msgList: List<MTMsgEntity>) {
        // On the main dispatcher, a missing channel buffers the messages; otherwise the cache and
        // the new messages go out as one JSON list, e.g. 2 cached plus 1 new give 3 entries, and
        // the cache is then cleared.
        GlobalScope.launch(Dispatchers.Main) {
            if (mChannel == null) {
                mCacheMsgList.addAll(msgList)
            } else {
                // The identity check keeps a flush of the cache from concatenating the cache with
                // itself.
                val json = MoshiJson.instance.toJson(if (msgList === mCacheMsgList) msgList else mCacheMsgList + msgList)
                mChannel?.invokeMethod("receiveMessage", json)
                mCacheMsgList.clear()
            }
        }
    }

    /**
     * Adds socketListener to the SDK on every call before running the login request.
     */
    fun imConnect(userId: Long, userToken: String) {
        LogUtil.d("IMMsgManager", "connect after login , uerId : $userId")
        IM.getInstance().addSocketListener(socketListener)
        ReqLogin(userId, userToken).execute()
    }

    /**
     * Only the logout request is sent; the socket listener remains registered.
     */
    fun imDisconnect(userId: Long) {
        ReqLogout(userId).send { isSuccess, _, _ ->
            LogUtil.d("IMMsgManager", "imDisconnect isSuccess = $isSuccess")
        }
    }

    /**
     * Reconnects only with a non-empty token, socket state 2, an available network (or force) and
     * a non-zero stored userId; e.g. force=true with no network still calls imConnect.
     */
    fun checkIMSocketStateAndReconnect(force: Boolean = false) {
        LogUtil.d("IMMsgManager", "checkIMSocketStateAndReconnect , force connect : $force")
        val user = ApplicationConfig.getUserToken()
        if (!TextUtils.isEmpty(user) && getIMSocketState() == 2) {
            if (NetworkUtil.isNetworkAvailable(AppHolder.getContext()) || force) {
                val userId = ApplicationConfig.getUserId()
                if (userId != 0L) {
                    imConnect(userId, user!!)
                }
            }
        }
    }

    /** 从后台返回时检查 IM 连接 */
    fun fromBackground() {
        // Coming back to the foreground runs the same non-forced check, so no login is attempted
        // while the network is unavailable.
        checkIMSocketStateAndReconnect()
    }
}
