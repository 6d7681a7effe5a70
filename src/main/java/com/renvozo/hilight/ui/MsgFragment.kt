/*
 * A chat test screen that takes a numeric user id and some message text from two fields, sends
 * messages through IMMsgManager and logs status lines in the detail view. Each button starts a
 * coroutine on the main thread, and every step appends to one StringBuilder that is then copied
 * into the TextView. Incoming messages and unread lists come in through a listener registered in
 * onViewCreated, after the views are bound. Images are sent either by passing a fixed local path
 * to IMMsgManager, or by uploading with PuffManager on the IO dispatcher and then sending the
 * returned url and sig as a photo message.
 */
package com.renvozo.hilight.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renvozo.hilight.R
import com.renvozo.hilight.data.entity.MTMsgEntity
import com.renvozo.hilight.data.entity.SimpleUser
import com.renvozo.hilight.manager.IMMsgManager
import com.renvozo.hilight.manager.PuffManager
import com.renvozo.hilight.utils.HiLog
import com.renvozo.puff.PuffBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.IMResponseListener
import unnamed.IMUserInfo
import unnamed.PuffApi
import unnamed.PuffStatistics
import unnamed.ReqMessage

class MsgFragment : Fragment() {

    private var mEtContent: EditText ?= null
    private var mEtReceiver: EditText ?= null
    private var mTvDetail: TextView ?= null
    /**
     * Holds the whole running log and is only ever appended to, so the view shows every line
     * written since the fragment was created.
     */
    private val mSb = StringBuilder()
    private val mSimplePuffCall = PuffUploadLogger()

    companion object

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mEtContent = view.findViewById(R.id.et_content)
        mEtReceiver = view.findViewById(R.id.et_receiver)
        mTvDetail = view.findViewById(R.id.tv_detail)

        // findViewById returns null if the layout has no such id, and the !! turns that into a
        // crash during setup.
        view.findViewById<Button>(R.id.btn_send)!!.setOnClickListener { v ->
            sendTextMsg()
        }
        view.findViewById<Button>(R.id.btn_img)!!.setOnClickListener { v ->
            uploadAndSend()
        }

        // Registers this listener on the shared manager instance, so incoming messages are routed
        // to this fragment's log.
        IMMsgManager.instance.setReceiveListener(object :
            IMMsgManager.ReceiveMsglistener {
            override fun onReceiveMsg(msgEntity: MTMsgEntity) {
                // Type 2 marks an image message, whose content is shown as it is; any other type
                // is logged as text.
                if (msgEntity.type == 2) {
                    val imgMsg = "收到图片消息：" + msgEntity.content
                    mSb.append(imgMsg)
                    mSb.appendLine()
                } else {
                    val msgStr = "收到文字消息：" + msgEntity.content
                    mSb.append(msgStr)
                    mSb.appendLine()
                }
                mTvDetail?.text = mSb.toString()
            }

            override fun onReceiveUnreadMsgList(unSendMsgList: MutableList<MTMsgEntity>) {
                // Writes a count header and then one indented line per message, so an empty list
                // gives only a header with 0.
                mSb.append("收到 ${unSendMsgList.size} 条未读消息")
                mSb.appendLine()
                unSendMsgList.forEach {
                    if (it.type == 2) {
                        mSb.append("  图片消息：${it.content}")
                        mSb.appendLine()
                    } else {
                        mSb.append("  文字消息：${it.content}")
                        mSb.appendLine()
                    }
                }
                mTvDetail?.text = mSb.toString()
            }
        })
    }

    fun sendTextMsg() {
        // The content field's text is what gets parsed as the recipient uid, while the receiver
        // field supplies the message body.
        val text = mEtContent?.text ?: return
        if (text.isBlank()) {
            return
        }
        // toLong throws NumberFormatException for any non-blank, non-numeric text such as "abc",
        // before any coroutine starts.
        val uid = text.toString().toLong()
        val user = SimpleUser(uid, "李四", "sdfadfsfsgdg")
        // When the field is unbound, mEtReceiver?.text.toString() yields the literal "null", and
        // that text is what gets sent.
        val content = mEtReceiver?.text.toString()

        GlobalScope.launch(Dispatchers.Main) {
            mSb.append("发送消息：$content")
            mSb.appendLine()
            val result = IMMsgManager.instance.sendTextMessage(user, content)
            // Only a sendState of 1 counts as success; a null result or any other state is logged
            // as a failure.
            if (result?.sendState == 1) {
                mSb.append("发送状态：成功")
                mSb.appendLine()
            } else {
                mSb.append("发送状态：失败")
                mSb.appendLine()
            }
            mTvDetail?.text = mSb.toString()
        }
    }

    fun uploadAndSend() {
        val text = mEtContent?.text ?: return
        if (text.isBlank()) {
            return
        }
        val uid = text.toString().toLong()
        var user = SimpleUser(uid, "张三", "dgtdhgfjgfkghkftxgfxg")

        // The image path is fixed in code rather than chosen by the user.
        val path = "/sdcard/DCIM/Camera/IMG_20190508_173834.jpg"

        GlobalScope.launch(Dispatchers.Main) {
            mSb.append("发送图片：$path")
            mSb.appendLine()
            // Refreshes the view before sending, so the pending line is visible while the send
            // runs.
            mTvDetail?.text = mSb.toString()
            val msgEntity =
                IMMsgManager.instance.sendLocalImageMessage(user, path)
            if (msgEntity?.sendState == 1) {
                mSb.append("发送状态：成功")
                mSb.appendLine()
            } else {
                mSb.append("发送状态：失败")
                mSb.appendLine()
            }
            mTvDetail?.text = mSb.toString()
        }
    }

    fun syncUploadImage() {
        val text = mEtContent?.text ?: return
        if (text.isBlank()) {
            return
        }
        val uid = text.toString().toLong()
        val path = "/sdcard/DCIM/Camera/IMG_20190508_173834.jpg"

        GlobalScope.launch(Dispatchers.Main) {
            mSb.append("上传图片：$path")
            mSb.appendLine()
            mTvDetail?.text = mSb.toString()
            // 异步执行上传动作
            val result = GlobalScope.async(Dispatchers.IO) {
                // Runs the upload on the IO dispatcher and awaits it, so the main thread stays
                // free and the logging afterwards happens back on Main.
                PuffManager.getInstance().let {
                    it.upload(path, 1)
                }
            }.await()
            // A first value of 0 means success, with second holding a JSON body; otherwise second
            // is logged as the error.
            if (result.first == 0) {
                mSb.append("图片上传成功")
                mSb.appendLine()
                val json = JSONObject(result.second)
                val sig = json["sig"] as String?
                val url = json["data"] as String?
                mSb.append("sig : $sig")
                mSb.appendLine()
                mSb.append("url : $url")
                mSb.appendLine()
                // The photo message goes out only when both casts give non-null values; for
                // example, a body with sig "s" and data "u" leads to sendImgMsg(uid, "u", "s").
                if (url != null && sig != null) {
                    // 发送地址到对端
                    sendImgMsg(uid, url, sig)
                }
            } else {
                mSb.append("图片上传失败 : ${result.second}")
                mSb.appendLine()
            }
            mTvDetail?.text = mSb.toString()
        }
    }


    /**
     * Builds a photo message carrying the url and secret addressed to uid, and sends it from a
     * main-thread coroutine.
     */
    fun sendImgMsg(uid: Long, url: String, secret: String) {
        GlobalScope.launch(Dispatchers.Main) {
            // The receiver's uid also stands for the sender, whose name is that uid.
            val message = ReqMessage.create(
                IMUserInfo(uid, uid.toString(), ""),
                uid,
                0,
                "photo",
                url,
                secret,
                ""
            )
            // The result is reported through this callback rather than a return value; the
            // response's code is shown only on failure.
            message.send(
                object : IMResponseListener<ReqMessage, ReqMessage> {
                override fun onResponse(success: Boolean, request: ReqMessage?, response: ReqMessage?) {
                    // The response may be null, and then the logged code reads "null".
                    val responseCode = response?.code
                    if (success) {
                        mSb.append("发送状态：成功")
                        mSb.appendLine()
                    } else {
                        mSb.append("发送状态：失败, code : $responseCode")
                        mSb.appendLine()
                    }
                    mTvDetail?.text = mSb.toString()
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 日志log，上传（异步）日志可参考此处
     */
    class PuffUploadLogger : PuffApi.Listener {
        /**
         * Each callback only writes a debug log under the IMMsgManager tag; nothing is shown in
         * the view.
         */
        override fun onBegin(req: PuffBean) {
            HiLog.d("IMMsgManager", "upload start , puffBean : $req")
        }

        override fun onFinish(resp: PuffApi.CallResponse, retryWrapper: PuffStatistics) {
            HiLog.d("IMMsgManager", "upload complete , resp : $resp")
        }

        override fun onProgress(tag: String, progress: Long, total: Double) {
            HiLog.d("IMMsgManager", "upload progress : $total")
        }
    }
}
