/*
 * Tests the IM channel against a stub ImServer that the route URL property points to. Each test
 * builds MainActivity and logs in as user 42, which connects the socket client to the server. It
 * then drives the channel as Dart would and checks the server's messages, the local lists that
 * come back as JSON strings, and the receiveMessage pushes that the test's Dart handler captures.
 * Many effects are asynchronous, so checks poll with eventually. After each test the socket is
 * disconnected, the server is closed and the local database is cleared, so no state passes from
 * one test to the next.
 */
package com.renvozo.hilight.manager.plugin

import android.content.Intent
import android.os.Looper
import com.renvozo.hilight.Dart
import com.renvozo.hilight.MainActivity
import com.renvozo.hilight.data.source.local.HiLightDatabase
import com.renvozo.stub.im.ImServer
import com.renvozo.stub.upload.UploadServer
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import unnamed.AppManager
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class IMPluginTest {
    private lateinit var server: ImServer
    private lateinit var view: FlutterView
    private lateinit var activity: MainActivity
    /** What native code passed to Dart with invokeMethod("receiveMessage"). */
    private val received = CopyOnWriteArrayList<String>()

    @Before
    fun startServer() {
        server = ImServer.start()
        // The property must be set before start(), because logging in looks up the route for the
        // IM server.
        System.setProperty("hilight.im.route.url", server.routeUrl())
    }

    @After
    fun stop() {
        AppManager.getInstance().socketClient.disconnect()
        server.close()
        // The tables are cleared on a separate thread that is joined, so they are empty before the
        // next test starts.
        Thread { HiLightDatabase.getInstance().clearAllTables() }.apply { start(); join() }
    }

    /** The program's start: MainActivity opens the channels, and Dart signs in as user 42, which logs into the IM server. */
    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        view = activity.flutterView
        view.dartHandler = FlutterView.DartHandler { _, call, _ ->
            if (call.method == "receiveMessage") received.add(call.arguments as String)
        }
        // The uid is passed as an Int here. Later tests use 42 in session ids such as 42_7.
        Dart.call(view, "com.renvozo.hilight/account", "login", mapOf("uid" to 42, "token" to "token42"))
        Dart.call(view, "com.renvozo.hilight/account", "userinfo", mapOf("uid" to 42, "screen_name" to "Me"))
    }

    private fun startOnline() {
        start()
        eventually { server.isOnline(42) }
    }

    private fun call(method: String, args: Any? = null) = Dart.call(view, "com.renvozo.hilight/im", method, args)

    private fun list(method: String, args: Any? = null) = JSONArray(call(method, args).value as String)

    /**
     * A session id joins the user's own uid and the contact's uid: contact 9 gives "42_9". The
     * result is null if no such session is listed.
     */
    private fun session(uid: Long): JSONObject? = list("getConversationList").let { sessions ->
        (0 until sessions.length()).map { sessions.getJSONObject(it) }.firstOrNull { it.getString("sessionId") == "42_$uid" }
    }

    /**
     * check throws IllegalStateException with "timed out" if the condition is still false after
     * the wait.
     */
    private fun eventually(condition: () -> Boolean) = check(Dart.waitFor(10000, condition)) { "timed out" }

    private fun sendText(uid: Long, text: String) = JSONObject(call("sendMessage",
        mapOf("uid" to "$uid", "type" to 1, "content" to text, "name" to "Bob")).value as String)

    @Test
    fun sendMessageReachesTheServerAndTheLists() {
        startOnline()
        val sent = sendText(7, "hello")

        val onServer = server.messages()[0]
        assertEquals(42L, onServer.senderId)
        assertEquals(7L, onServer.receiverId)
        assertEquals("hello", onServer.body.textMsgBody.text)
        // A sendState of 1 marks a message that reached the server; the failed send further down
        // shows 2.
        assertEquals(1, sent.getInt("sendState"))
        assertEquals(onServer.msgId.toString(), sent.getString("messageId"))
        val image = JSONObject(call("sendMessage", mapOf("uid" to "7", "type" to 2, "content" to "http://img.example/1.png",
            "name" to "Bob", "width" to 30, "height" to 20)).value as String)
        assertEquals(2, image.getInt("type"))
        assertEquals(30, image.getInt("width"))
        val imageOnServer = server.messages()[1].body.imageMsgBody
        assertEquals("http://img.example/1.png", imageOnServer.url)
        // The image size goes to the server as a JSON secret, built from the width and height that
        // were passed.
        assertEquals("{\"width\":30,\"height\":20}", imageOnServer.secret)

        val uploads = UploadServer(File(activity.cacheDir, "uploads").apply { mkdirs() })
        System.setProperty("hilight.puff.url", uploads.url)
        val photo = File(activity.cacheDir, "photo.png").apply { ImageIO.write(BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB), "png", this) }
        // The content is a local path, so the file is first uploaded to the stub upload server,
        // and its URL becomes the message's image URL.
        val local = JSONObject(call("sendMessage", mapOf("uid" to "7", "type" to 2, "content" to photo.path, "name" to "Bob")).value as String)
        assertEquals(1, local.getInt("sendState"))
        val uploaded = server.messages()[2].body.imageMsgBody
        assertArrayEquals(photo.readBytes(), URL(uploaded.url).readBytes())
        uploads.stop()
        // With no size passed, the 40 by 10 size is read from the image file itself.
        assertEquals("{\"width\":40,\"height\":10}", uploaded.secret)

        eventually { list("getMessageList", mapOf("uid" to 7)).length() == 3 }
        val session = list("getConversationList", emptyMap<String, Any>()).getJSONObject(0)
        assertEquals("42_7", session.getString("sessionId"))
        assertEquals(uploaded.url, session.getJSONObject("message").getString("content"))
        // All three messages were sent by user 42, so the session counts no unread messages.
        assertEquals(0, session.getInt("unreadCount"))
    }

    @Test
    fun listRepliesReachDartOnTheMainThread() {
        start()
        for (method in listOf("unreadCount", "getConversationList", "getMessageList")) {
            val onMain = CopyOnWriteArrayList<Boolean>()
            view.dartCall("com.renvozo.hilight/im", method, mapOf("uid" to 7), object : MethodChannel.Result {
                override fun success(result: Any?) { onMain.add(Looper.myLooper() == Looper.getMainLooper()) }
                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
                override fun notImplemented() {}
            })
            eventually { onMain.isNotEmpty() }
            // Each method must answer exactly once, and on the main looper.
            assertEquals(method, listOf(true), onMain)
        }
    }

    @Test
    fun pushedAndUnreadMessagesAreStoredAndReachDart() {
        startOnline()
        // Contact 7, named Bob, sends "hi" to user 42. The push reaches Dart as a JSON array of
        // messages.
        server.send(7, "Bob", 42, "hi")
        eventually { received.any { it.contains("\"content\":\"hi\"") } }
        val pushed = JSONArray(received.last()).getJSONObject(0)
        assertEquals("7", pushed.getJSONObject("contacts").getString("uid"))
        eventually { call("unreadCount").value == 1 }
        assertEquals("hi", list("getMessageList", mapOf("uid" to 7)).getJSONObject(0).getString("content"))

        // Offline, then back through the wake-up receiver: the unread message is pulled at login.
        AppManager.getInstance().socketClient.disconnect()
        eventually { !server.isOnline(42) }
        server.send(8, "Ann", 42, "while you were away")
        // The broadcast is limited to this app's package. It makes the client connect again, and
        // the message sent while it was offline is pulled in at login.
        activity.sendBroadcast(Intent("action.reconnect.socket").setPackage(activity.packageName))
        eventually { received.any { it.contains("while you were away") } }
        // The count is now 2: "hi" from 7 and the offline message from 8.
        eventually { call("unreadCount").value == 2 }

        call("readMessage", mapOf("contactId" to 7))
        // Marking contact 7 as read leaves only contact 8's message unread.
        eventually { call("unreadCount").value == 1 }
    }

    @Test
    fun conversationListCountsStatusAndDeletes() {
        startOnline()
        server.send(7, "Bob", 42, "one")
        server.send(9, "Cat", 42, "two")
        eventually { call("unreadCount").value == 2 }

        call("setUnreadCount", mapOf("uid" to 7, "count" to 5))
        // Setting contact 7 to 5 gives a total of 5 + 1, counting contact 9's unread message.
        eventually { call("unreadCount").value == 6 }
        call("updateStatus", mapOf("uid" to 9, "connectTime" to "12:00", "status" to 3))
        eventually { session(9)?.optString("connectTime") == "12:00" }
        assertEquals(3, session(9)!!.getInt("status"))

        call("delConversation", mapOf("uid" to 9))
        eventually { list("getConversationList").length() == 1 }
        // Deleting a conversation also removes its messages.
        assertEquals(0, list("getMessageList", mapOf("uid" to 9)).length())
        call("deleteAll")
        eventually { list("getConversationList").length() == 0 }
    }

    @Test
    fun deletingAMessageMovesTheSessionPreview() {
        startOnline()
        sendText(7, "first")
        val second = sendText(7, "second")
        eventually { list("getConversationList").optJSONObject(0)?.getJSONObject("message")?.getString("content") == "second" }

        // The message id comes back as a string and is sent as a Long.
        call("delMessage", mapOf("messageId" to second.getString("messageId").toLong()))
        eventually { list("getConversationList").getJSONObject(0).getJSONObject("message").getString("content") == "first" }
        assertEquals(1, list("getMessageList", mapOf("uid" to 7)).length())
    }

    @Test
    fun aFailedSendIsStoredAndResentOnceTheServerIsBack() {
        startOnline()
        server.close()
        // State 2 is the disconnected state, which the failed send below depends on.
        eventually { AppManager.getInstance().socketClient.state == 2 }
        val failed = sendText(7, "later")
        assertEquals(2, failed.getInt("sendState"))

        // The new server has a new route, so the property is set again before the resend.
        server = ImServer.start()
        System.setProperty("hilight.im.route.url", server.routeUrl())
        val resent = JSONObject(call("resendMessage", mapOf("messageId" to failed.getString("messageId"))).value as String)
        assertEquals(1, resent.getInt("sendState"))
        assertEquals("later", server.messages().single().body.textMsgBody.text)
        eventually { list("getMessageList", mapOf("uid" to 7)).getJSONObject(0).getInt("sendState") == 1 }
        // The resent message replaces its failed copy in the local list and is not stored a second
        // time.
        assertEquals(1, list("getMessageList", mapOf("uid" to 7)).length())
    }

    @Test
    fun kickedOutStaysOut() {
        startOnline()
        server.kick(42)
        eventually { AppManager.getInstance().socketClient.state == 2 }
        // Five seconds of main-looper time and half a second of real time give the client the
        // chance to reconnect, which it must not take after a kick.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        Thread.sleep(500)
        assertFalse(server.isOnline(42))
    }

    @Test
    fun aRefusedLoginIsRetriedThreeTimes() {
        server.revoke(42)
        start()
        // Four login attempts are the first one plus three retries.
        eventually { server.loginAttempts(42) == 4 }
        // The extra second shows that no fifth attempt follows.
        Thread.sleep(1000)
        assertEquals(4, server.loginAttempts(42))
        assertFalse(server.isOnline(42))
    }

    @Test
    fun argumentErrors() {
        startOnline()
        assertEquals("1003", call("getMessageList", "not a map").errorCode)
        // A non-map argument is refused with "1003" by getMessageList but with "2" by sendMessage.
        assertEquals("2", call("sendMessage", "not a map").errorCode)
        // Resending an unknown message id succeeds with a null result.
        assertEquals("null", call("resendMessage", mapOf("messageId" to 12345)).toString().removePrefix("success "))
        assertEquals(true, call("noSuchMethod").notImplemented)
    }
}
