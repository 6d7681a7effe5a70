/*
 * Wraps one lazily built puff UploadTask in a process-wide instance. upload blocks until the
 * task's chain of interceptors finishes, then turns the outcome into a code and a string. The
 * access token is set on the instance beforehand and added to each upload's option. toErrorCode
 * and getErrorMessage map puff's status codes to the app's two error codes and their texts.
 */
package com.renvozo.hilight.manager

import com.qiniu.android.http.ResponseInfo
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffFileType
import com.renvozo.puff.meitu.MPuffBean
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import unnamed.AppContext
import unnamed.PuffRetryInterceptor
import unnamed.StrategyTokenFetcher
import unnamed.TokenSortInterceptor
import unnamed.UploadInterceptor
import unnamed.UploadInterceptor2
import unnamed.UploadTask
import unnamed.UploaderRouter

/**
 * Uploads files through puff: a token from the strategy server, then the file to the cloud the
 * token names. Runs on the caller's thread.
 */
class PuffManager private constructor() {

    /** The account's access token, sent with each token request. */
    var token: String? = null

    /**
     * Built on the first upload; the interceptors are added to the task's list in this order:
     * retry, token fetch, token sort, routing, upload.
     */
    private val puff: UploadTask by lazy {
        object : UploadTask(PuffConfig.Builder(AppContext.getContext()).build()) {
            override fun initTasks(): List<UploadInterceptor> = tasks.apply {
                add(PuffRetryInterceptor())
                add(StrategyTokenFetcher())
                add(TokenSortInterceptor())
                add(UploaderRouter())
                add(UploadInterceptor2())
            }
        }
    }

    /**
     * type 1 is an image, 2 a video; any other type is told by the file's suffix. Gives 0 and the
     * url of the stored file, or the error code and message of the failed step.
     */
    fun upload(path: String, type: Int): Pair<Int, String> {
        val option = puff.option
        // With no token set, the option goes out without an accessToken extra.
        token?.let { option.putExtra("accessToken", it) }
        val fileType = when (type) {
            1 -> PuffFileType.PHOTO
            2 -> PuffFileType.VIDEO
            else -> null
        }
        // execute waits for the result, so calling this on the main thread blocks it.
        val response = puff.submit(MPuffBean(MODULE, path, fileType, option)).execute().first
        if (response.isSuccess) {
            // The success body is the server's JSON text, read as PuffData; its data field is the
            // stored file's url.
            val data = Moshi.Builder().build().adapter(PuffData::class.java).fromJson(response.response.toString())
            return Pair(0, data!!.data)
        }
        // A failure without an error object gives an empty message.
        return Pair(response.statusCode, response.error?.message ?: "")
    }

    /** What the storage server answers for a stored file; data is its url. */
    @JsonClass(generateAdapter = true)
    data class PuffData(
        val data: String,
        val etag: String,
        val fsize: Int,
        val mimeType: String,
        val sig: String,
        val sigTime: Long,
        val storage: String,
        val type: String
    )

    @JsonClass(generateAdapter = true)
    data class DecryptData(val data: String)

    companion object {
        private const val MODULE = "hilight"

        /**
         * The getter is exposed to Java as instance(), and getInstance serves callers that expect
         * that name; creation is synchronized, so only one PuffManager is made.
         */
        @get:JvmName("instance")
        val instance: PuffManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PuffManager() }

        @JvmStatic
        fun getInstance(): PuffManager = instance

        /** Network failures of the upload are 1001, every other failure 1004. */
        fun toErrorCode(code: Int): Int = when (code) {
            ResponseInfo.NetworkError, ResponseInfo.TimedOut, ResponseInfo.UnknownHost,
            ResponseInfo.CannotConnectToHost, ResponseInfo.NetworkConnectionLost -> 1001
            else -> 1004
        }

        fun getErrorMessage(errorCode: Int): String = if (errorCode == 1001) "网络错误" else "系统错误"
    }
}
