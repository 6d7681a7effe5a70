/*
 * Exercises the upload channel's "uploadFile" and "getVideoInfo" methods against a local
 * UploadServer that keeps its files under the cache directory. start() points the app at that
 * server through the hilight.puff.url system property before the activity is built. uploadFile is
 * checked end to end: the returned URL is downloaded and compared byte for byte, and the size the
 * server recorded is compared too. getVideoInfo runs on Robolectric's media retriever shadow, fed
 * with metadata and frames. Missing inputs make both methods answer with error 1004.
 */
package com.renvozo.hilight.manager.plugin

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.renvozo.hilight.Dart
import com.renvozo.hilight.MainActivity
import com.renvozo.stub.upload.UploadServer
import io.flutter.app.MyFlutterFragmentActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class UploadPluginTest {
    private val dir = RuntimeEnvironment.getApplication().cacheDir
    private val server = UploadServer(File(dir, "server").apply { mkdirs() })

    @After
    fun stop() = server.stop()

    private fun start(): MyFlutterFragmentActivity {
        // Set before the activity is built, so the app is set up against this test's server.
        System.setProperty("hilight.puff.url", server.url)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Allows 20000 ms because these calls go over the network to the server.
     */
    private fun call(activity: MyFlutterFragmentActivity, method: String, args: Map<String, Any>) =
        Dart.call(activity.flutterView, "com.renvozo.hilight/upload", method, args, 20000)

    @Test
    fun uploadFileRepliesWithWhatTheServerStored() {
        val activity = start()
        val file = File(dir, "note.txt").apply { writeText("hello upload") }
        // 3000 bytes counting 0, 1, 2 and so on, wrapping past 255 through toByte, so the content
        // is not all zeros.
        val video = File(dir, "clip.mp4").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        // Type 3 for a plain file and 2 for the video; each reply must echo the type it was given.
        for ((source, type) in listOf(file to 3, video to 2)) {
            val reply = JSONObject(call(activity, "uploadFile", mapOf("path" to source.path, "type" to type)).value as String)
            val url = reply.getString("url")
            assertArrayEquals(source.readBytes(), URL(url).readBytes())
            // single() fails unless exactly one stored record has this URL as its data, and that
            // record's fsize must equal the file length.
            assertEquals(source.length(), server.stored.values.single { it.getString("data") == url }.getLong("fsize"))
            assertEquals(type, reply.getInt("type"))
            // The reply gives size as a string, for example "12" for the 12-byte note.
            assertEquals(source.length().toString(), reply.getString("size"))
        }
    }

    @Test
    fun uploadFileOfAMissingFileAnswersTheSystemError() {
        // A missing file gives an error reply, not a success with an empty URL.
        val reply = call(start(), "uploadFile", mapOf("path" to File(dir, "missing.jpg").path, "type" to 1))
        assertEquals("1004", reply.errorCode)
        assertEquals("系统错误", reply.errorMessage)
    }

    @Test
    fun getVideoInfoWithoutAPathAnswersTheSystemError() {
        // The arguments have no "path" key at all.
        val reply = Dart.call(start().flutterView, "com.renvozo.hilight/upload", "getVideoInfo", mapOf("type" to 2))
        assertEquals("1004", reply.errorCode)
    }

    @Test
    fun getVideoInfoGivesLengthSizeCoverAndTwoFrames() {
        val activity = start()
        val video = File(dir, "clip.mp4").apply { writeBytes(ByteArray(4096)) }
        // Duration is given in milliseconds: 10500.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10500")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
        // Frames at the start (the cover) and at each half of 10.5 s.
        for (time in listOf(0L, 5_250_000L, 10_500_000L)) {
            // The shadow hands out these 32x24 bitmaps only for these exact times, given in
            // microseconds.
            ShadowMediaMetadataRetriever.addFrame(video.path, time, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888))
        }
        val info = JSONObject(call(activity, "getVideoInfo", mapOf("path" to video.path)).value as String)
        // 10500 ms is reported in whole seconds as 10; the half second is dropped.
        assertEquals(10, info.getInt("duration"))
        assertEquals(320, info.getInt("width"))
        assertEquals(240, info.getInt("height"))
        // The size is the file length, 4096, as a string.
        assertEquals("4096", info.getString("size"))
        // The cover must be written to a file that is not empty.
        assertTrue(File(info.getString("cover")).length() > 0)
        val frames = info.getJSONArray("frames")
        // Two frames, not three: the cover taken at time 0 is not among them.
        assertEquals(2, frames.length())
        for (i in 0 until frames.length()) assertTrue(File(frames.getString(i)).exists())
    }
}
