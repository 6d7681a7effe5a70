/*
 * Runs MsgFragment, the IM test screen, against an ImServer started before each test. The IM route
 * URL is passed through a system property before any activity is built. start() signs in as user
 * 42 through the account channel and waits until the server sees that user online. The screen logs
 * each step to tv_detail, and the tests compare its full text, so line order and wording matter.
 * @After disconnects the socket client, closes the server and clears the database, so that no
 * messages or sign-in carry over to the next test.
 */
package com.renvozo.hilight.ui

import android.widget.EditText
import android.widget.TextView
import com.renvozo.hilight.Dart
import com.renvozo.hilight.MainActivity
import com.renvozo.hilight.R
import com.renvozo.hilight.data.source.local.HiLightDatabase
import com.renvozo.stub.im.ImServer
import com.renvozo.stub.upload.UploadServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppManager

@RunWith(RobolectricTestRunner::class)
class MsgFragmentTest {
    private lateinit var server: ImServer

    @Before
    fun startServer() {
        server = ImServer.start()
        // Set before start() builds the activity.
        System.setProperty("hilight.im.route.url", server.routeUrl())
    }

    @After
    fun stop() {
        AppManager.getInstance().socketClient.disconnect()
        server.close()
        // Room's clearAllTables may not run on the main thread, so a separate thread runs it and
        // join waits for it to finish.
        Thread { HiLightDatabase.getInstance().clearAllTables() }.apply { start(); join() }
    }

    /** Signed in as user 42 (the account channel's login) and connected to the IM server, with the IM test screen shown. */
    private fun start(): MsgFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Dart.call(activity.flutterView, "com.renvozo.hilight/account", "login", mapOf("uid" to 42, "token" to "token42"))
        Dart.call(activity.flutterView, "com.renvozo.hilight/account", "userinfo", mapOf("uid" to 42, "screen_name" to "Me"))
        // check throws if the server doesn't see user 42 online before waitFor gives up.
        check(Dart.waitFor { server.isOnline(42) })
        return MsgFragment().also {
            // commitNow, so the fragment's view exists when start() returns.
            activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_root, it).commitNow()
        }
    }

    @Test
    fun sendsATextMessageAndShowsWhatArrives() {
        val view = start().requireView()
        val detail = view.findViewById<TextView>(R.id.tv_detail)!!
        // The first field takes the receiver's uid, the second the text.
        view.findViewById<EditText>(R.id.et_content)!!.setText("7")
        view.findViewById<EditText>(R.id.et_receiver)!!.setText("hello")
        view.findViewById<TextView>(R.id.btn_send)!!.performClick()

        // Sending completes later, so the test waits for the status line before comparing.
        check(Dart.waitFor { detail.text.contains("发送状态") })
        assertEquals("发送消息：hello\n发送状态：成功\n", detail.text.toString())
        val onServer = server.messages().single()
        // The server got one message for receiver 7, parsed from the first field, with the text
        // from the second.
        assertEquals(7L to "hello", onServer.receiverId to onServer.body.textMsgBody.text)

        // User 7, named Bob, messages user 42; it shows up as a third line in the log.
        server.send(7, "Bob", 42, "hi")
        check(Dart.waitFor { detail.text.contains("hi") })
        assertEquals("发送消息：hello\n发送状态：成功\n收到文字消息：hi\n", detail.text.toString())
    }

    @Test
    fun theImageButtonSendsTheFixedCameraFileWhichThisMachineLacks() {
        // An upload server in the cache directory, which the image send uses before any IM message
        // goes out.
        val uploads = UploadServer(RuntimeEnvironment.getApplication().cacheDir)
        System.setProperty("hilight.puff.url", uploads.url)
        val view = start().requireView()
        val detail = view.findViewById<TextView>(R.id.tv_detail)!!
        view.findViewById<EditText>(R.id.et_content)!!.setText("7")
        view.findViewById<TextView>(R.id.btn_img)!!.performClick()

        check(Dart.waitFor { detail.text.contains("发送状态") })
        assertEquals("发送图片：/sdcard/DCIM/Camera/IMG_20190508_173834.jpg\n发送状态：失败\n", detail.text.toString())
        // The failed send never reaches the IM server.
        assertEquals(emptyList<Any>(), server.messages())
        uploads.stop()
    }
}
