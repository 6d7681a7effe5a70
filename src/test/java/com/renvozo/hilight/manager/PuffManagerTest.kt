/*
 * Tests PuffManager uploads against a stub UploadServer that stores files under the app's cache
 * dir, so each returned URL can be read back and compared byte for byte. Each test calls start()
 * to point the hilight.puff.url property at the server, sets the server's platform and sizes, and
 * then uploads through the off-main-thread helper. The server is stopped after every test.
 */
package com.renvozo.hilight.manager

import com.renvozo.hilight.Dart
import com.renvozo.stub.upload.UploadServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PuffManagerTest {
    private val dir = RuntimeEnvironment.getApplication().cacheDir
    private val server = UploadServer(File(dir, "server").apply { mkdirs() })

    @After
    fun stop() = server.stop()

    private fun start() {
        System.setProperty("hilight.puff.url", server.url)
    }

    /** As UploadPlugin does it: off the main thread, while the main looper runs. */
    private fun upload(path: String, type: Int): Pair<Int, String> {
        var result: Pair<Int, String>? = null
        // The worker thread sets the result; if the wait ends before it is set, result!! throws.
        Thread { result = PuffManager.instance.upload(path, type) }.start()
        Dart.waitFor(20000) { result != null }
        return result!!
    }

    @Test
    fun mtyunTokensSendSmallFilesAsFormsAndLargeOnesInBlocks() {
        start()
        server.platform = "mtyun"
        // Threshold and block size are both 1 shl 20 = 1048576 bytes. The 11-byte text stays under
        // the threshold and goes as a form. The 5 shl 19 = 2621440-byte video goes in three blocks
        // of 1, 1 and 0.5 MiB.
        server.thresholdSize = 1 shl 20
        server.blockSize = 1 shl 20
        val small = File(dir, "small.txt").apply { writeText("hello mtyun") }
        val large = File(dir, "large.mp4").apply { writeBytes(ByteArray(5 shl 19) { (it * 7).toByte() }) }
        for (source in listOf(small, large)) {
            val (code, url) = upload(source.path, 2)
            assertEquals(0, code)
            assertArrayEquals(source.readBytes(), URL(url).readBytes())
            // Exactly one stored record must hold this URL as its data, and that record's storage
            // must be mtyun.
            assertEquals("mtyun", server.stored.values.single { it.getString("data") == url }.getString("storage"))
        }
    }

    @Test
    fun aFileOfWholeBlocksKeepsItsLastBlock() {
        start()
        server.platform = "mtyun"
        server.thresholdSize = 1 shl 20
        server.blockSize = 1 shl 20
        // 2 shl 20 = 2097152 bytes is exactly two 1 MiB blocks, so the last block is full size,
        // and the byte comparison fails if that block is lost.
        val file = File(dir, "whole.mp4").apply { writeBytes(ByteArray(2 shl 20) { (it * 3).toByte() }) }
        val (code, url) = upload(file.path, 2)
        assertEquals(0, code)
        assertArrayEquals(file.readBytes(), URL(url).readBytes())
    }

    @Test
    fun unreachableTokenServerFailsAsNetworkError() {
        start()
        // The server is stopped before the upload, so the token request cannot connect.
        server.stop()
        val file = File(dir, "note.txt").apply { writeText("hello upload") }
        val (code, _) = upload(file.path, 3)
        assertEquals(1001, PuffManager.toErrorCode(code))
    }
}
