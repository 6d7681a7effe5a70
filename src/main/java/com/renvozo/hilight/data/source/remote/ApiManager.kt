/*
 * Builds and caches the Retrofit services used to reach the backend, and adds app details, device
 * details and a signature to each request sent through the main client. The constructor copies
 * config values, device identifiers and the statistics id into fields once. The interceptors read
 * those fields each time a request is sent, so updateAccessToken, updateGidValue and
 * updateImeiValue change what later requests carry. The main client runs a header interceptor,
 * then a parameter-and-signature interceptor, then logging. The download client instead wraps
 * response bodies so a registered ProgressListener can follow the bytes read.
 */
package com.renvozo.hilight.data.source.remote

import android.net.Uri
import android.text.TextUtils
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.manager.GPSManager
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.MoshiJson
import com.renvozo.hilight.utils.StatisticsUtil
import com.renvozo.secret.SigEntity
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import unnamed.AppContext
import unnamed.AppInfo
import unnamed.DeviceUtils
import unnamed.DisplayUtils
import java.io.IOException
import java.util.concurrent.TimeUnit

class ApiManager {

    /**
     * init always overwrites this, so the value here only fills the field until the constructor
     * runs.
     */
    private var baseUrl = "https://api.example/"
    private var accessToken: String? = null
    private var versionCode: Int? = null
    private var model: String? = null
    private var os: String? = null
    private var channel: String? = null
    private var language: String? = null
    private var iccid: String? = null
    private var imei: String? = null
    private var androidId: String? = null
    private var country: String? = null
    private var gid: String? = null
    private var deviceId: String? = null

    init {
        // A hilight.api.url system property takes priority over the environment. ALPHA and BETA
        // get their own hosts, and every other environment falls back to the production URL.
        baseUrl = System.getProperty("hilight.api.url") ?: when (ApplicationConfig.environment) {
            ApplicationConfig.EnvironmentEnum.ALPHA -> "http://pre-api.example/"
            ApplicationConfig.EnvironmentEnum.BETA -> "https://beta-api.example/"
            else -> "https://api.example/"
        }
        HiLog.d("ApiManager", "ApiManager init , base url : $baseUrl")
        // These are snapshots taken at construction. Later changes elsewhere reach requests only
        // through the update methods below.
        accessToken = ApplicationConfig.getAccessToken()
        versionCode = AppInfo.getVersionCode()
        model = DisplayUtils.getDeviceModel()
        os = DisplayUtils.getOsVersion()
        channel = ApplicationConfig.getChannel()
        language = DeviceUtils.getLanguageTag()
        iccid = DeviceUtils.helper.getSimSerialNumber(AppContext.getApplication())
        imei = DeviceUtils.getImei()
        androidId = DeviceUtils.getAndroidId()
        country = DeviceUtils.helper.getSimCountryIso2(AppContext.getApplication())
        gid = StatisticsUtil.instance.gid2
        // Prefers the IMEI and falls back to androidId when the IMEI is null, empty or "NA". For
        // example, imei = "NA" gives deviceId = androidId.
        deviceId = (if (imei.isNullOrEmpty() || imei == "NA") androidId else imei)
    }

    companion object {
        /**
         * Held in the companion, so each service is built once and shared by every caller of
         * getBaseService or getDownloadService.
         */
        private var baseService: HiLightApi? = null
        private var downloadService: DownloadApi? = null

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still construct a
         * single ApiManager.
         */
        val instance: ApiManager by lazy { ApiManager() }

        /**
         * Renamed on the JVM to avoid clashing with the getInstance getter Kotlin generates for
         * the instance property. Java sees this function as instanceFun().
         */
        @JvmName("instanceFun")
        fun getInstance(): ApiManager = instance
    }

    /**
     * Takes effect on the next request, because both interceptors read the field when they run
     * rather than when the client is built.
     */
    fun updateAccessToken(accessToken: String) {
        this.accessToken = accessToken
    }

    fun setAccessToken(accessToken: String) = updateAccessToken(accessToken)

    fun updateGidValue(gid: String) {
        this.gid = gid
    }

    /**
     * Built once from the shared main Retrofit, which includes the RxJava adapter and the Moshi
     * converter. Later calls return the cached proxy.
     */
    fun getBaseService(): HiLightApi {
        if (baseService == null) {
            baseService = createApiService(HiLightApi::class.java)
        }
        return baseService!!
    }

    /**
     * Uses a separate Retrofit without the RxJava adapter or Moshi converter, so DownloadApi
     * methods are limited to Retrofit's built-in Call and raw body types.
     */
    fun getDownloadService(): DownloadApi {
        if (downloadService == null) {
            val retrofit: Retrofit = getRetrofit(true)!!
            downloadService = retrofit.create(DownloadApi::class.java)
        }
        return downloadService!!
    }

    /**
     * Every call creates a new proxy, but all proxies share the one main Retrofit and OkHttp
     * client.
     */
    fun <T> createApiService(service: Class<T>): T {
        val retrofit: Retrofit = getRetrofit()!!
        return retrofit.create(service)
    }

    private var retrofit: Retrofit? = null
    private var client: OkHttpClient? = null

    /**
     * Reads downloadListener each time a response arrives, so a listener set after the client was
     * built is still used. With no listener, the response passes through unchanged.
     */
    private fun downloadInterceptor(): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalResponse = chain.proceed(chain.request())
                if (downloadListener != null) {
                    return originalResponse.newBuilder()
                        .body(ProgressResponseBody(originalResponse.body(), downloadListener))
                        .build()
                }
                return originalResponse
            }
        }
    }

    /**
     * A single listener per manager. Concurrent downloads all report to whichever listener was set
     * last.
     */
    private var downloadListener: ProgressListener? = null

    fun setDownloadListener(listener: ProgressListener?) {
        downloadListener = listener
    }

    /**
     * The download branch builds a new Retrofit and OkHttp client on every call. The main branch
     * is created once, with a double check around a lock on the ApiManager class.
     */
    private fun getRetrofit(isDownload: Boolean = false): Retrofit? {
        if (isDownload) {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkhttpBuilder(true).build())
                .build()
        }
        if (retrofit == null) {
            synchronized(ApiManager::class.java) {
                if (retrofit == null) {
                    // The client is kept next to retrofit and is built in the same locked step.
                    client = getOkhttpBuilder().build()
                    retrofit = Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client!!)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(MoshiConverterFactory.create())
                        .build()
                }
            }
        }
        return retrofit
    }

    /**
     * An "NA" value updates imei but leaves deviceId as it was. Any other value also becomes
     * deviceId.
     */
    fun updateImeiValue(imei: String) {
        this.imei = imei
        if (imei != "NA") {
            deviceId = this.imei
        }
    }

    /**
     * Download clients get none of the header, parameter or logging interceptors, so download
     * requests carry no access token, common parameters or signature.
     */
    private fun getOkhttpBuilder(isDownload: Boolean = false): OkHttpClient.Builder {
        if (isDownload) {
            val builder = OkHttpClient.Builder()
            builder.addInterceptor(downloadInterceptor())
            builder.connectTimeout(60, TimeUnit.SECONDS)
            builder.readTimeout(60, TimeUnit.SECONDS) //设置读取超时时间
            builder.writeTimeout(60, TimeUnit.SECONDS) //设置写的超时时间
            return builder
        }
        val interceptor = HttpLoggingInterceptor()
        // Release builds log nothing, and other builds log full bodies. Because this interceptor
        // is added last, it logs the request after the headers and signed parameters have been
        // added.
        interceptor.setLevel(if (ApplicationConfig.isReleaseBuild()) HttpLoggingInterceptor.Level.NONE else HttpLoggingInterceptor.Level.BODY) //请求log级别
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(addHeaderInterceptor())
        builder.addInterceptor(addQueryParameterInterceptor())
        //log拦截器
        builder.addInterceptor(interceptor)
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(60, TimeUnit.SECONDS) //设置读取超时时间
        builder.writeTimeout(60, TimeUnit.SECONDS) //设置写的超时时间
        return builder
    }

    interface ProgressListener {
        /**
         * Receives the total bytes read so far, the body's declared length, and whether end of
         * stream was reached.
         */
        fun update(bytesRead: Long, contentLength: Long, done: Boolean)
    }

    /**
     * Wraps a response body so that reading from it reports progress. With a null body, the length
     * is 0 and source() returns null.
     */
    class ProgressResponseBody(
        private val responseBody: ResponseBody?,
        val progressListener: ProgressListener?
    ) :
        ResponseBody() {
        /**
         * Cached so repeated source() calls share one stream and one running byte count.
         */
        private var bufferedSource: BufferedSource? = null

        override fun contentLength(): Long {
            return responseBody?.contentLength() ?: 0
        }

        override fun contentType(): MediaType? {
            return responseBody?.contentType()
        }

        override fun source(): BufferedSource? {
            if (bufferedSource == null) {
                if (responseBody != null) {
                    bufferedSource = Okio.buffer(obtainSource(responseBody.source()))
                }
            }
            return bufferedSource
        }

        private fun obtainSource(source: Source): Source {
            return object : ForwardingSource(source) {
                var totalBytesRead = 0L
                var lastUpdateTime = 0L
                /**
                 * Milliseconds between progress callbacks, so the listener is not called on every
                 * small read.
                 */
                private val minInterval = 350

                override fun read(sink: Buffer, byteCount: Long): Long {
                    var bytesRead = -1L
                    try {
                        bytesRead = super.read(sink, byteCount)
                        // A result of -1 marks end of stream and adds nothing to the total.
                        totalBytesRead += if (bytesRead != -1L) {
                            bytesRead
                        } else {
                            0L
                        }
                        responseBody?.let { body ->
                            val currentTime = System.currentTimeMillis()
                            // End of stream is always reported, whatever the throttle says. The
                            // first read always reports, because lastUpdateTime starts at 0. After
                            // that, reads at +100 ms and +400 ms report only at +400.
                            if (bytesRead == -1L || currentTime - lastUpdateTime > minInterval) {
                                lastUpdateTime = currentTime
                                // A body length of 0, or -1 when it is unknown, suppresses every
                                // callback, including the final done one.
                                if (body.contentLength() > 0) {
                                    progressListener?.update(
                                        totalBytesRead,
                                        body.contentLength(),
                                        bytesRead == -1L
                                    )
                                }
                            }
                        }
                    } catch (e: IOException) {
                        HiLog.e(e)
                        // IOExceptions are rethrown so OkHttp sees the failure. Other exceptions,
                        // such as one thrown by the listener, are logged and the read result is
                        // still returned.
                        throw e
                    } catch (e: Exception) {
                        HiLog.e(e)
                    }
                    return bytesRead
                }
            }
        }
    }

    /**
     * 统一参数
     */
    private fun addQueryParameterInterceptor(): Interceptor {
        // Collects the values to sign in params in a fixed sequence: the access token, then the
        // common values, then the request's own query or body values. The signing output is then
        // added to the request.
        return Interceptor { chain ->
            var request = chain.request()
            HiLog.d("ApiManager", "addQueryParameterInterceptor() called with")
            val params = ArrayList<String>()
            val method = request.method()
            val url = request.url()
            // The signing input is the URL path without its leading slash, not the full URL.
            val path = parserUrlPath(url.toString())
            // The token is part of the signed values but is sent only as the Access-Token header,
            // never as a parameter.
            if (!TextUtils.isEmpty(accessToken)) {
                params.add(accessToken.toString())
            }
            // 公共参数
            val commonArgs = HashMap<String, String?>()
            commonArgs["client_id"] = "YOUR_CLIENT_ID"
            commonArgs["client_channel_id"] = channel
            commonArgs["version"] = versionCode.toString()
            // Device and location fields are sent, and signed, only when device info is enabled in
            // config.
            if (ApplicationConfig.isDeviceInfoEnabled()) {
                commonArgs["client_model"] = model
                commonArgs["client_os"] = os
                commonArgs["client_language"] = language
                commonArgs["os_type"] = "android"
                commonArgs["iccid"] = iccid
                commonArgs["imei"] = imei
                commonArgs["android_id"] = androidId
                commonArgs["gid"] = gid
                commonArgs["client_country"] = country
                commonArgs["device_id"] = deviceId
                // 如果有自主传递区间信息进行覆盖
                if (url.queryParameter("lng") == null) {
                    // 区域信息
                    val locationInfo = GPSManager.instance.getLocation()
                    commonArgs["lng"] = locationInfo.mLng.toString()
                    commonArgs["lat"] = locationInfo.mLat.toString()
                    commonArgs["city_name"] = locationInfo.mCity
                    commonArgs["district_name"] = locationInfo.distinct
                }
            }
            // The values are added in HashMap iteration order, so adding or removing a key can
            // reorder the signed values. Each value must be non-null here, or !! throws.
            for (arg in commonArgs.values) {
                params.add(arg!!)
            }
            //构建新的Request
            if (method == "GET") {
                // Only the query values are signed, not their names, and names without a value are
                // skipped.
                for (key in url.queryParameterNames()) {
                    val value = url.queryParameter(key)
                    if (value != null) {
                        params.add(value)
                    }
                }
                // 计算Sig
                val generatorSig =
                    SigEntity.generatorSig(path, params.toTypedArray(), "YOUR_SIG_KEY")
                // The sig fields are added after signing, so they never feed into their own
                // signature.
                commonArgs["sig"] = generatorSig.sig
                commonArgs["sigVersion"] = generatorSig.sigVersion
                commonArgs["sigTime"] = generatorSig.sigTime
                val httpUrlBuilder: HttpUrl.Builder = url.newBuilder()
                // The common parameters and signature are appended to the original query, which is
                // kept.
                for ((key, value) in commonArgs) {
                    httpUrlBuilder.addQueryParameter(key, value)
                }
                request = request.newBuilder().url(httpUrlBuilder.build()).build()
            } else if (method == "POST") {
                val body = request.body()
                // The form is rebuilt with its own fields routed through commonArgs, so a body key
                // that matches a common key replaces it. A repeated form key keeps only its last
                // value, while params signs every occurrence.
                if (body is FormBody) {
                    val formBodyBuilder = FormBody.Builder()
                    for (i in 0 until body.size()) {
                        val value = body.value(i)
                        params.add(value)
                        val key = body.name(i)
                        commonArgs[key] = value
                    }
                    // 计算Sig
                    val generatorSig = SigEntity.generatorSig(path, params.toTypedArray(), "YOUR_SIG_KEY")
                    commonArgs["sig"] = generatorSig.sig
                    commonArgs["sigVersion"] = generatorSig.sigVersion
                    commonArgs["sigTime"] = generatorSig.sigTime
                    for ((key, value) in commonArgs) {
                        formBodyBuilder.add(key, value!!)
                    }
                    request = request.newBuilder().post(formBodyBuilder.build()).build()
                } else {
                    if (body != null) {
                        HiLog.d("ApiManager", "addQueryParameterInterceptor(POST) body = [" + body.javaClass + "]")
                    }
                    // Json String
                    val sink = Buffer()
                    // Any other POST is assumed to have a body. A POST with no body reaches !!
                    // here.
                    body!!.writeTo(sink)
                    val content = sink.readUtf8()
                    if (content != null) {
                        var bodyContent: Map<Any, Any>?
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                // Only top-level JSON entries are read and converted with
                                // toString. With Any as the value type, Moshi parses numbers as
                                // Double, so a JSON 5 is sent and signed as "5.0". A parse failure
                                // is logged, and signing continues with the values gathered so
                                // far.
                                bodyContent = MoshiJson.instance.mapFromJson(content, Any::class.java, Any::class.java)
                                if (bodyContent != null) {
                                    for (entry in bodyContent.entries) {
                                        HiLog.d("ApiManager", "addQueryParameterInterceptor() called bufferType key[" + entry.key + "] = value[" + entry.value + "]")
                                        val value = entry.value.toString()
                                        commonArgs[entry.key.toString()] = value
                                        params.add(value)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // 计算Sig
                        val generatorSig = SigEntity.generatorSig(path, params.toTypedArray(), "YOUR_SIG_KEY")
                        commonArgs["sig"] = generatorSig.sig
                        commonArgs["sigVersion"] = generatorSig.sigVersion
                        commonArgs["sigTime"] = generatorSig.sigTime
                        // The JSON body is replaced with a form-encoded body holding the JSON
                        // fields, the common parameters and the signature.
                        val formBodyBuilder = FormBody.Builder()
                        for ((key, value) in commonArgs) {
                            formBodyBuilder.add(key, value!!)
                        }
                        request = request.newBuilder().post(formBodyBuilder.build()).build()
                    }
                }
            }
            // Methods other than GET and POST pass through with no added parameters or signature.
            request?.run {
                chain.proceed(this)
            }
        }
    }

    private fun addHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val builder = chain.request().newBuilder()
            HiLog.d("ApiManager", "addHeaderInterceptor() called")
            if (!TextUtils.isEmpty(accessToken)) {
                // header() replaces any Access-Token already on the request. When the token is
                // null or empty, the request goes out without the header.
                builder.header("Access-Token", accessToken.toString())
            }
            chain.proceed(builder.build())
        }
    }

    /**
     * 截取 url 的路径（去掉开头的 "/"），没有路径时返回原 url
     */
    private fun parserUrlPath(url: String): String {
        val uri = Uri.parse(url)
        return uri.path?.run {
            if (startsWith("/")) substring(1) else this
        } ?: url
    }
}
