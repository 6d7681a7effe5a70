/*
 * Calls the app's Flutter method and event channels through the Dart helper on MainActivity's
 * flutterView, and checks what each handler does. config init answers the saved user as JSON, and
 * navigator setting starts system settings intents. The permission calls report location and
 * camera results, and hardware vibrate drives the Vibrator. The notification stream replays a
 * cached schema and reports network changes. http_proxy forwards requests to the test's ApiServer
 * and downloads files. Replies are compared as strings such as "success null" or "error" with a
 * code and message, so the handlers' codes and message texts are part of what is checked.
 */
package com.renvozo.hilight.manager

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.os.SystemClock
import android.os.Vibrator
import android.provider.Settings
import com.renvozo.hilight.Dart
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.data.entity.UserEntity
import com.renvozo.stub.api.ApiServer
import com.renvozo.hilight.MainActivity
import io.flutter.app.MyFlutterFragmentActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import unnamed.PathUtil
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChannelManagerTest {

    private fun start(): MyFlutterFragmentActivity {
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun configInitAnswersTheSavedUser() {
        val view = start().flutterView
        ApplicationConfig.saveUserId(42, false)
        ApplicationConfig.saveUserEntity(UserEntity(uid = 42, name = "Ann", height = 170))
        // The reply is a JSON string, and the name comes back under screen_name.
        val user = JSONObject(Dart.call(view, "com.renvozo.hilight/config", "init").value as String)
        assertEquals(42, user.getInt("uid"))
        assertEquals("Ann", user.getString("screen_name"))
        assertEquals(170, user.getInt("height"))
    }

    @Test
    fun navigatorSettingOpensThePageOfItsPath() {
        val activity = start()
        // Each setting call must reply success with no value; the intent it started is taken next.
        val opened = { path: String ->
            assertEquals("success null", Dart.call(activity.flutterView, "com.renvozo.hilight/navigator", "setting", mapOf("path" to path)).toString())
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, opened("network").action)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened("LBS").action)
        val intent = opened("other")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:" + activity.packageName, intent.dataString)
        // A plain string argument instead of a map gets error 1003 and starts nothing.
        assertEquals("error 1003 参数错误", Dart.call(activity.flutterView, "com.renvozo.hilight/navigator", "setting", "x").toString())
    }

    @Test
    fun navigatorSettingWithoutPathOpensThePermissionPage() {
        val activity = start()
        assertEquals("success null", Dart.call(activity.flutterView, "com.renvozo.hilight/navigator", "setting", mapOf<String, Any>()).toString())
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:" + activity.packageName, intent.dataString)
    }

    @Test
    fun locationPermissionSendsTheFixThatTheSystemHas() {
        val activity = start()
        val events = Dart.listen(activity.flutterView, "com.renvozo.hilight/notification")
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val system = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The call answers true because both permissions were granted.
        assertEquals(true, Dart.call(activity.flutterView, "com.renvozo.hilight/permission", "location", mapOf<String, Any>()).value)
        // The system's GPS gives fixes with their satellites and altitude while the clock runs for the positioning SDK
        val fix = { Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.8566; longitude = 2.3522; altitude = 35.0; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos(); extras = Bundle().apply { putInt("satellites", 8) }
        } }
        // Each poll pushes a location with fresh wall-clock and elapsed-realtime times and
        // advances the looper 10 ms, until a second event arrives.
        Dart.waitFor { system.simulateLocation(fix()); ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); events.events.size > 1 }
        // The first event is locationState 0, sent before any location; the second has state 1.
        assertEquals(mapOf("name" to "locationState", "data" to mapOf("state" to 0)), events.events[0])
        assertEquals(1, ((events.events[1] as Map<*, *>)["data"] as Map<*, *>)["state"])
        // GPSManager keeps the last location, read back as longitude then latitude.
        assertEquals(listOf(2.3522, 48.8566), GPSManager.instance.getLocation().let { listOf(it.mLng, it.mLat) })
    }

    @Test
    fun aCameraPermissionDialogClosedWithoutAnswerDeniesEveryWaitingCall() {
        val activity = start()
        // Each call returns at once with a pending reply; done and value are read later.
        val call = { Dart.call(activity.flutterView, "com.renvozo.hilight/permission", "camera", null, 200) }
        // A second tap while the dialog is up: the system cancels it with empty results, as it does
        // the dialog closed below.
        val first = call()
        val second = call()
        // Empty arrays, as a closed dialog gives, answer both waiting calls with false.
        activity.onRequestPermissionsResult(102, arrayOf(), intArrayOf())
        assertTrue(Dart.waitFor { first.done && second.done })
        assertEquals(false, first.value)
        assertEquals(false, second.value)
    }

    @Test
    fun vibrateRunsThePatternAndAnyOtherActionCancels() {
        val activity = start()
        val vibrator = shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        Dart.call(activity.flutterView, "com.renvozo.hilight/hardware", "vibrate", mapOf("action" to 1, "timings" to listOf(0L, 100L, 50L, 100L), "repeat" to true))
        assertTrue(vibrator.isVibrating)
        assertEquals(listOf(0L, 100L, 50L, 100L), vibrator.pattern.toList())
        // repeat true becomes a repeat index of 0, so the whole pattern loops.
        assertEquals(0, vibrator.repeat)
        // Any action other than 1, here a string, cancels the vibration.
        Dart.call(activity.flutterView, "com.renvozo.hilight/hardware", "vibrate", mapOf("action" to "x"))
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun notificationStreamFlushesTheCachedSchemaAndReportsTheNetwork() {
        val activity = start()
        Dart.listen(activity.flutterView, "com.renvozo.hilight/notification")
        // With the stream cancelled there is no listener, so the schema is cached.
        activity.flutterView.dartCancel("com.renvozo.hilight/notification", null)
        ChannelManager.transSchema("hilight://user/42")
        val events = Dart.listen(activity.flutterView, "com.renvozo.hilight/notification")
        // The cached schema is the new listener's first event.
        assertEquals(mapOf("name" to "schema", "data" to mapOf("url" to "hilight://user/42")), events.events[0])
        activity.flutterView.dartCancel("com.renvozo.hilight/notification", null)
        val again = Dart.listen(activity.flutterView, "com.renvozo.hilight/notification")
        // It is sent only once, so a later listener starts empty.
        assertEquals(listOf<Any>(), again.events)
        val connectivity = shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Losing each network known to the callbacks sends a network event with type 2.
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1) as Network) }
        Dart.waitFor { again.events.isNotEmpty() }
        assertEquals(mapOf("name" to "network", "data" to mapOf("type" to 2)), again.events[0])
    }

    @Test
    fun proxyPostsThenGetsThroughTheApi() {
        val server = ApiServer.shared()
        val view = start().flutterView
        val posted = Dart.call(view, "com.renvozo.hilight/http_proxy", "post", mapOf("path" to "v1/note", "data" to mapOf("text" to "hi")))
        assertEquals("hi", JSONObject(posted.value as String).getJSONObject("response").getString("text"))
        val got = JSONObject(Dart.call(view, "com.renvozo.hilight/http_proxy", "get", mapOf("path" to "v1/note", "data" to mapOf("q" to "1"))).value as String)
        assertEquals("hi", got.getJSONObject("response").getString("text"))
        assertEquals("1", got.getJSONObject("response").getString("q"))
        // The last request the server saw carries a sig parameter.
        assertTrue(server.requests.last().params.containsKey("sig"))
    }

    @Test
    fun proxyMapsItsFailuresToCodes() {
        val server = ApiServer.shared()
        // Serves a body that is not JSON, for the parse-error case.
        server.putFile("/v1/plain", "not json".toByteArray())
        val view = start().flutterView
        // A bare string argument gets 1003, a non-JSON body gets 1005, and a blank download url
        // gets 1003.
        assertEquals("error 1003 参数错误", Dart.call(view, "com.renvozo.hilight/http_proxy", "get", "v1/note").toString())
        assertEquals("error 1005 解析错误", Dart.call(view, "com.renvozo.hilight/http_proxy", "get", mapOf("path" to "v1/plain")).toString())
        assertEquals("error 1003 参数错误", Dart.call(view, "com.renvozo.hilight/http_proxy", "downloadFile", mapOf("downloadUrl" to " ")).toString())
    }

    @Test
    fun downloadFileWritesTheFileAndReportsItsState() {
        val server = ApiServer.shared()
        // 200000 bytes counting 0 to 255 over and over, so the written file can be compared byte
        // for byte.
        val content = ByteArray(200000) { it.toByte() }
        server.putFile("/files/app.apk", content)
        val activity = start()
        val events = Dart.listen(activity.flutterView, "com.renvozo.hilight/notification")
        val url = server.url() + "files/app.apk"
        val reply = Dart.call(activity.flutterView, "com.renvozo.hilight/http_proxy", "downloadFile", mapOf("downloadUrl" to url, "fileType" to 1, "action" to 1))
        // The call replies success with an empty value at once. The download carries on and
        // reports through the notification stream.
        assertEquals("success ", reply.toString())
        val states = { events.events.map { ((it as Map<*, *>)["data"] as Map<*, *>)["state"] } }
        assertTrue(Dart.waitFor { states().contains(1) })
        // The first event is state 0 with progress 0.0 and no msg. The last carries progress
        // 100.0, and state 1 marks the end.
        assertEquals(mapOf("downloadUrl" to url, "state" to 0, "progress" to 0.0, "msg" to null), (events.events[0] as Map<*, *>)["data"])
        assertEquals(100.0, ((events.events.last() as Map<*, *>)["data"] as Map<*, *>)["progress"])
        // Any file under the APK cache path with the same bytes passes.
        assertTrue(PathUtil.getCachePath("APK").listFiles()!!.any { it.readBytes().contentEquals(content) })
    }

    @Test
    fun downloadFileOfUnknownLengthSucceeds() {
        val server = ApiServer.shared()
        server.putFile("/files/streamed.apk", ByteArray(50000) { it.toByte() })
        // Served chunked, so the download has no content length.
        server.chunked.add("/files/streamed.apk")
        val activity = start()
        val events = Dart.listen(activity.flutterView, "com.renvozo.hilight/notification")
        val url = server.url() + "files/streamed.apk"
        Dart.call(activity.flutterView, "com.renvozo.hilight/http_proxy", "downloadFile", mapOf("downloadUrl" to url, "fileType" to 1, "action" to 1))
        val states = { events.events.map { ((it as Map<*, *>)["data"] as Map<*, *>)["state"] } }
        // Waits for state 1 or 2 and then requires the last state to be 1, so a failure ends the
        // wait instead of letting it time out.
        assertTrue(Dart.waitFor { states().any { it == 1 || it == 2 } })
        assertEquals(1, states().last())
    }
}
