/*
 * Runs the upload service through a real binder hop and checks the result against a local upload
 * server. start() points the upload configuration at that server and builds the service. It then
 * has Robolectric hand every bind to the service's binder, wrapped in OtherProcess. upload() goes
 * through the client manager just as the app does and blocks until a callback reports. Each test
 * calls start() before upload(), because the manager is reset to unbound there and the bind target
 * must exist before the first upload.
 */
package com.renvozo.mtuploader

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import com.qiniu.android.http.ResponseInfo
import com.renvozo.hilight.Dart
import com.renvozo.mtuploader.bean.MtUploadBean
import com.renvozo.stub.upload.UploadServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.MtUploadManager2
import unnamed.UploadCallback2
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MtUploadServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = UploadServer(File(app.cacheDir, "server").apply { mkdirs() })

    @After
    fun stop() = server.stop()

    /** The service runs in a process of its own: what the client sends it crosses a parcel. */
    private class OtherProcess(private val service: IBinder) : Binder() {
        // Returning null means an AIDL client can never use the service object directly, so every
        // call is marshalled into a Parcel and read back as it would be across processes.
        override fun queryLocalInterface(descriptor: String): IInterface? = null
        // Forwards the marshalled call unchanged to the service's own binder and returns its
        // result.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
            service.transact(code, data, reply, flags)
    }

    private fun start() {
        System.setProperty("hilight.puff.url", server.url)
        System.setProperty("hilight.upload.ip", server.url.substringAfter("//").trimEnd('/'))
        MtUploadManager2.setServerMessenger(null) // a client not yet bound, as when the program starts
        val intent = Intent(app, MtUploadService::class.java)
        val service = Robolectric.buildService(MtUploadService::class.java, intent).create().get()
        // Any later bindService for this component receives the wrapping binder, so the manager's
        // first upload binds through it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MtUploadService::class.java), OtherProcess(service.onBind(intent)!!))
    }

    /** Starts the upload as the program does and gives what the callback reported last. */
    private fun upload(file: File): List<Any?> {
        // The last callback to fire wins, so a retry followed by a failure reports the failure.
        var result: List<Any?>? = null
        val callback = object : UploadCallback2 {
            override fun onStart(id: String) {}
            override fun onProgress(id: String, progress: Int) {}
            override fun onRetry(id: String, failCount: Int) {}
            override fun onGetTokenError(id: String, errorCode: Int, message: String?) { result = listOf("token", errorCode) }
            override fun onSuccess(id: String, json: String) { result = listOf("success", json) }
            override fun onFail(id: String, errorCode: Int, message: String?) { result = listOf("fail", errorCode) }
        }
        MtUploadManager2.startUpload(MtUploadBean("access-token", file.path, callback).apply { uploadKey = "hilight" })
        // If nothing reports within 20 s the wait ends with result still null, and the non-null
        // assertion below fails the test.
        Dart.waitFor(20000) { result != null }
        return result!!
    }

    @Test
    fun fileUploadedThroughTheServiceIsStoredByTheServer() {
        start()
        // 3000 bytes counting up and wrapping every 256, so a misplaced chunk would change the
        // content read back.
        val file = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        val (event, json) = upload(file)
        assertEquals("success", event)
        // The success JSON carries the stored file's URL in "data"; fetching it proves the server
        // kept the exact bytes.
        val url = JSONObject(json as String).getString("data")
        assertArrayEquals(file.readBytes(), URL(url).readBytes())
        // Exactly one stored record may have this URL, and its storage field must be the one the
        // upload path is expected to use.
        assertEquals("qiniu", server.stored.values.single { it.getString("data") == url }.getString("storage"))
    }

    @Test
    fun unreachableTokenServerIsReportedAsTokenError() {
        start()
        // The server stops after the service is bound, so the token request finds no listener and
        // the code is the library's connect failure constant.
        server.stop()
        val (event, code) = upload(File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(3000)) })
        assertEquals("token", event)
        assertEquals(ResponseInfo.CannotConnectToHost, code)
    }
}
