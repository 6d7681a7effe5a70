/*
 * Registers the app's Flutter platform channels on a FlutterView and offers shared helpers for
 * proxied HTTP calls and downloads. initChannels attaches a handler to each channel, and onDestroy
 * clears the event sinks held here and in other singletons. notifySink is the one event sink that
 * schema urls and download states are pushed through. While it is null, transSchema keeps the url
 * in cacheSchemaUrl and notifyDownloadState drops the event. proxy and proxyDownload report their
 * outcome as a (code, message) pair, and analyzeException turns exceptions into those codes.
 */
package com.renvozo.hilight.manager

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.gson.JsonParseException
import com.renvozo.hilight.camera.plugin.FlutterCameraPlugin
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.context.MtPushReceiver
import com.renvozo.hilight.context.NetworkCallbackImpl
import com.renvozo.hilight.data.source.remote.ApiManager
import com.renvozo.hilight.data.source.remote.HiLightApi
import com.renvozo.hilight.manager.plugin.AccountPlugin
import com.renvozo.hilight.manager.plugin.IMPlugin
import com.renvozo.hilight.manager.plugin.UploadPlugin
import com.renvozo.hilight.utils.HiLog
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ChannelManager {

    private const val TAG = "ChannelManager"

    /**
     * Built lazily, so ApiManager is first asked for the service on the first proxy call.
     */
    private val mApiService: HiLightApi by lazy {
        ApiManager.getInstance().createApiService(HiLightApi::class.java)
    }

    /**
     * Returns the object itself, so reaching it through instance or directly is the same
     * singleton.
     */
    val instance: ChannelManager get() = this

    /**
     * Set from outside this object. A null value makes transSchema cache its url and makes
     * notifyDownloadState send nothing.
     */
    var notifySink: EventChannel.EventSink? = null

    /**
     * Only the latest url is held, because each transSchema call made without a sink overwrites
     * it.
     */
    var cacheSchemaUrl: String? = null

    /**
     * Clears the sinks in IMMsgManager, MtPushReceiver and NetworkCallbackImpl as well as this
     * one, then lets GPS and upload state release.
     */
    fun onDestroy() {
        notifySink = null
        IMMsgManager.instance.setImChannel(null)
        MtPushReceiver.notifySink = null
        NetworkCallbackImpl.setNotifySink(null)
        GPSManager.instance.onDestroy()
        UploadPlugin.onDestroy()
    }

    fun initChannels(activity: Activity, flutterView: FlutterView) {
        initConfigChannel(activity, flutterView)
        initNavigatorChannel(activity, flutterView)
        initPermissionChannel(activity, flutterView)
        IMPlugin.initImChannel(activity, flutterView)
        AccountPlugin.initAccountChannel(activity, flutterView)
        initProxyChannel(activity, flutterView)
        UploadPlugin.initUploadChannel(activity, flutterView)
        initStatisticChannel(activity, flutterView)
        initNotifyChannel(activity, flutterView)
        initHardwareChannel(activity, flutterView)
        FlutterCameraPlugin.initCameraChannel(activity, flutterView)
    }

    private fun initHardwareChannel(context: Context, flutterView: FlutterView) {
        MethodChannel(flutterView, "com.renvozo.hilight/hardware")
            .setMethodCallHandler(HardwareChannelHandler)
    }

    private fun initNotifyChannel(context: Context, flutterView: FlutterView) {
        EventChannel(flutterView, "com.renvozo.hilight/notification")
            .setStreamHandler(PushChannelHandler())
    }

    private fun initStatisticChannel(activity: Activity, flutterView: FlutterView) {
        MethodChannel(flutterView, "com.renvozo.hilight/statistic")
            .setMethodCallHandler(StatisticChannelHandler)
    }

    private fun initProxyChannel(context: Context, flutterView: FlutterView) {
        MethodChannel(flutterView, "com.renvozo.hilight/http_proxy")
            .setMethodCallHandler(ProxyChannelHandler(context))
    }

    private fun initNavigatorChannel(activity: Activity, flutterView: FlutterView) {
        MethodChannel(flutterView, "com.renvozo.hilight/navigator")
            .setMethodCallHandler(NavigatorChannelHandler(activity))
    }

    private fun initConfigChannel(activity: Activity, flutterView: FlutterView) {
        // Runs before the config handler is attached, so config is initialized by the time any
        // call can reach that handler.
        ApplicationConfig.initConfig()
        MethodChannel(flutterView, "com.renvozo.hilight/config")
            .setMethodCallHandler(ConfigChannelHandler)
    }


    private fun initPermissionChannel(activity: Activity, flutterView: FlutterView) {
        MethodChannel(flutterView, "com.renvozo.hilight/permission")
            .setMethodCallHandler(PermissionChannelHandler(activity))
    }

    /**
     * Handles only "setting", and every other method is answered with notImplemented.
     */
    private class NavigatorChannelHandler(private val activity: Activity) : MethodChannel.MethodCallHandler {

        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            Log.d(TAG, "navigator channel called , method : ${call.method} , params : ${call.arguments}")
            when (call.method) {
                "setting" -> {
                    doJumpSetting(activity, result, call)
                }
                else -> result.notImplemented()
            }
        }
    }

    /**
     * A null url is ignored. With no sink, "a" and then "b" leave cacheSchemaUrl as "b". With a
     * sink, the url is sent at once, wrapped by MtPushReceiver.wrapNotifyMap.
     */
    fun transSchema(url: String?) {
        if (url != null) {
            // Without a listener yet, keep the url until the notification channel is listened to
            if (notifySink == null) {
                cacheSchemaUrl = url
            } else {
                notifySink?.success(MtPushReceiver.wrapNotifyMap(url))
            }
        }
    }

    private fun doJumpSetting(activity: Activity, result: MethodChannel.Result, call: MethodCall) {
        judgeMapArgument(call.arguments, result) { jumpSetting(it, activity, result) }
    }

    /**
     * runBlocking blocks the calling thread until the suspend block finishes. A non-map argument
     * is answered with error code "1003" and the block never runs.
     */
    fun judgeMapArgument(arguments: Any?, result: MethodChannel.Result, block: suspend (Map<*, *>) -> Unit) {
        if (arguments is Map<*, *>)
            runBlocking {
                block(arguments)
            }
        else result.error(1003.toString(), "参数错误", null)
    }

    /**
     * Entries with null values in data or headers are dropped before the request. On success the
     * body is parsed and re-serialized as a JSONObject, so a body such as "[1]" throws
     * JSONException and returns (1005, ...) instead of (0, ...).
     */
    suspend fun proxy(arguments: Any?, post: Boolean): Pair<Int, String> {
        if (arguments !is Map<*, *>) {
            return Pair(1003, "参数错误")
        }
        arguments as Map<String, Any>

        val path = arguments["path"] as String
        val data = HashMap<String, String>()
        (arguments["data"] as? Map<String, String>)?.filter { it.value != null }?.let { data.putAll(it) }
        val headers = HashMap<String, String>()
        (arguments["headers"] as? Map<String, String>)?.filter { it.value != null }?.let { headers.putAll(it) }

        try {
            val result = when (post) {
                true -> mApiService.post(path, headers, data)
                else -> mApiService.get(path, headers, data)
            }
            return Pair(0, JSONObject(result.string()).toString())
        } catch (e: Exception) {
            return analyzeException(e)
        }
    }

    /**
     * Network and HTTP failures map to 1001 and JSON failures from org.json, Moshi or Gson map to
     * 1005. Anything else, including null, maps to 1004.
     */
    private fun analyzeException(error: Throwable?): Pair<Int, String> {
        HiLog.e(TAG, "analyzeException error = [$error]")
        return when (error) {
            is SocketTimeoutException, is SocketException, is ConnectException, is UnknownHostException, is HttpException -> {
                Pair(1001, "网络错误")
            }
            is JSONException, is JsonDataException, is JsonEncodingException, is JsonParseException -> {
                Pair(1005, "解析错误")
            }
            else -> {
                Pair(1004, "系统错误")
            }
        }
    }

    /**
     * Returns (0, "") as soon as the background download is launched. Progress and completion
     * reach Flutter only through the listener and notifyDownloadState, not through this return
     * value. A null or blank url returns (1003, ...).
     */
    suspend fun proxyDownload(context: Context, url: String?, fileType: Int, action: Int): Pair<Int, String> {
        return try {
            if (!url.isNullOrBlank()) {
                // Sends state 0 with progress 0 before the download starts.
                notifyDownloadState(url, 0, 0)
                val api = ApiManager.getInstance()
                val notifyBuilder = NotifyManager.instance.createProgressNotificationBuilder(context, "下载更新")
                // The listener is set on the shared ApiManager instance, so a new download
                // replaces the listener of any earlier one.
                api.setDownloadListener(DownloadProgressListener(notifyBuilder, context, url, fileType, action))
                GlobalScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.IO) {
                        proxyDownloadAction(api, context, url, fileType, action)
                    }
                }
                Pair(0, "")
            } else {
                Pair(1003, "参数错误")
            }
        } catch (ex: Exception) {
            analyzeException(ex)
        }
    }

    /**
     * Builds {name: "downloadState", data: {downloadUrl, state, progress, msg}} with progress as a
     * Double, for example 42 becomes 42.0. Unlike transSchema, nothing is cached when the sink is
     * null.
     */
    fun notifyDownloadState(url: String?, state: Int, progress: Int, msg: String? = null) {
        notifySink?.also { sink ->
            val payload = HashMap<String, Any?>()
            payload["name"] = "downloadState"
            val data = HashMap<String, Any?>()
            data["downloadUrl"] = url
            data["state"] = state
            data["progress"] = progress.toDouble()
            data["msg"] = msg
            payload["data"] = data
            // Posted to the main thread, because Flutter event sinks are to be called on the
            // platform thread while downloads report from IO threads.
            GlobalScope.launch(Dispatchers.Main) {
                sink.success(payload)
            }
        }
    }
}
