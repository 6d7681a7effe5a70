/*
 * Drives the upload channel's "imageDetect" method the way Dart would, against a MainActivity that
 * Robolectric builds with native graphics, so PNG encoding and decoding really run. The detector
 * does not look at pixels here. Each test places a ready result on ShadowMeituAiEngine.report, and
 * the reply is checked to describe the first reported face plus the total face count. A path with
 * no file behind it yields only the event name, with no data map.
 */
package com.renvozo.hilight.manager.plugin

import android.graphics.Bitmap
import com.renvozo.hilight.Dart
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize
import com.renvozo.stub.jni.ShadowMeituAiEngine
import com.renvozo.hilight.MainActivity
import io.flutter.app.MyFlutterFragmentActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageDetectTest {

    /**
     * setup() runs create through resume, so flutterView is attached and can take channel calls.
     */
    private fun start(): MyFlutterFragmentActivity {
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun imageDetectDescribesTheFirstFaceTheDetectorReports() {
        val activity = start()
        val image = File(activity.cacheDir, "face.png")
        // Writes a blank 64x48 PNG so the path exists and decodes; its pixels don't matter because
        // the detector's answer is set directly below.
        image.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ShadowMeituAiEngine.report = MTAiEngineResult().apply {
            faceResult = MTFaceResult().apply {
                size = MTAiEngineSize(64, 48)
                // Two faces are reported but only the first carries values, so score and gender
                // are read from it while faceCount counts both, giving 2.
                faces = arrayOf(MTFace().apply { score = 0.8f; gender.top = 1; gender.maleScore = 0.1f }, MTFace())
            }
        }
        val reply = Dart.call(activity.flutterView, "com.renvozo.hilight/upload", "imageDetect", mapOf("path" to image.path))
        // The reply value is a map whose "data" entry holds the face description.
        val data = (reply.value as Map<*, *>)["data"] as Map<*, *>
        assertEquals(0.8f, data["score"])
        assertEquals(64, data["width"])
        assertEquals(2, data["faceCount"])
        // gender.top = 1, set on the first face above, comes back as the gender map's "value".
        assertEquals(1, (data["gender"] as Map<*, *>)["value"])
        // 100 or fewer visibility values leave the visibility at 0.
        assertEquals(0f, data["visible"])
    }

    @Test
    fun aMissingImageGivesOnlyTheName() {
        val activity = start()
        val reply = Dart.call(activity.flutterView, "com.renvozo.hilight/upload", "imageDetect", mapOf("path" to "/no/such/image.jpg"))
        // The whole reply is just the name, with no data key at all.
        assertEquals(mapOf("name" to "face"), reply.value)
    }
}
