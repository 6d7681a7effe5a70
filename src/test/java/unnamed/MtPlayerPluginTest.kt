/*
 * Drives the player plugin over its Flutter method channel from MainActivity's FlutterView, as
 * Dart would. create returns a texture id, which names the player in later calls and also names
 * its event channel, playerEvents followed by the id. The first test takes one player through
 * prepare, start, seek and dispose, waiting for each event in turn. The second test prepares a
 * missing file and expects onCompletion together with an onError whose what is 801.
 */
package unnamed

import com.renvozo.hilight.Dart
import com.renvozo.hilight.MainActivity
import io.flutter.app.MyFlutterFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MtPlayerPluginTest {
    private val channel = "renvozo.com/mtplayer_plugin"

    private fun start(): MyFlutterFragmentActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun event(events: Dart.Events, name: String): Map<*, *>? =
        events.events.filterIsInstance<Map<*, *>>().lastOrNull { it["event"] == name }

    @Test
    fun createPrepareStartSeekAndDisposeAPlayer() {
        val view = start().flutterView
        val textureId = (Dart.call(view, channel, "create").value as Map<*, *>)["textureId"] as Long
        // "initialized" was sent before Dart listened: the buffer hands it on.
        val events = Dart.listen(view, "renvozo.com/mtplayer/playerEvents$textureId")
        assertTrue(event(events, "initialized") != null)

        // A real file, so prepare gets a path that exists.
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(16)) }
        Dart.call(view, channel, "prepare", mapOf("textureId" to textureId, "dataSource" to video.path))
        assertTrue(Dart.waitFor { event(events, "onPrepared") != null })
        Dart.call(view, channel, "start", mapOf("textureId" to textureId))
        assertTrue(Dart.waitFor { event(events, "onPlayStateChange")?.get("playState") == 4 })
        Dart.call(view, channel, "seekTo", mapOf("textureId" to textureId, "ms" to 1500, "smooth" to true))
        assertTrue(Dart.waitFor { event(events, "onSeekComplete")?.get("isExactSeek") == true })

        // Dispose answers success with a null result, which prints as "success null".
        assertEquals("success null", Dart.call(view, channel, "dispose", mapOf("textureId" to textureId)).toString())
        // After dispose, the id no longer names a player, so calls with it fail with the error
        // code "Unknown textureId".
        assertEquals("Unknown textureId", Dart.call(view, channel, "start", mapOf("textureId" to textureId)).errorCode)
    }

    @Test
    fun anOpenErrorNoListenerConsumesEndsAsCompletion() {
        val view = start().flutterView
        val textureId = (Dart.call(view, channel, "create").value as Map<*, *>)["textureId"] as Long
        val events = Dart.listen(view, "renvozo.com/mtplayer/playerEvents$textureId")
        Dart.call(view, channel, "prepare", mapOf("textureId" to textureId, "dataSource" to "/no/such/clip.mp4"))
        // No listener consumes the open error, so the player still ends with onCompletion.
        assertTrue(Dart.waitFor { event(events, "onCompletion") != null })
        assertEquals(801, event(events, "onError")?.get("what"))
    }
}
