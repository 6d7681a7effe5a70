/*
 * servers runs once, before the test, and sets system properties before any activity reads them.
 * run then installs a printer for native calls, listens on the notification channel, turns each
 * line's JSON into channel values with toDart and sends it through Dart.call.
 */
package com.renvozo.hilight

import com.renvozo.stub.account.AccountServer
import com.renvozo.stub.im.ImServer
import com.renvozo.stub.push.PushServer
import com.renvozo.stub.upload.UploadServer
import io.flutter.plugin.common.EventChannel
import io.flutter.view.FlutterView
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

/**
 * Starts the program: the replacement servers on this machine (the API and analytics ones come
 * with the test application), then MainActivity under Robolectric, and plays the Dart side from a
 * file of calls, `channel method {json args}` a line (`#` starts a comment). It prints each reply,
 * each event on the notification channel and each call that native code makes to Dart.
 * Not matched by surefire's default includes; run it with
 * `mvn -B test -Dtest=StartApp -Dcalls=start-calls.txt`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    companion object {
        @JvmStatic
        @BeforeClass
        fun servers() {
            // Each property is set before MainActivity starts, so the app reads these addresses
            // and not its defaults.
            System.setProperty("hilight.im.route.url", ImServer.start().routeUrl())
            // Uploaded files go into a new temporary directory on every run.
            val uploads = UploadServer(Files.createTempDirectory("uploads").toFile())
            System.setProperty("hilight.puff.url", uploads.url)
            System.setProperty("hilight.upload.ip", uploads.url.substringAfter("//").trimEnd('/'))
            PushServer().start()
            AccountServer.shared()
        }

        /**
         * Objects become Maps, arrays become Lists, and numbers, strings and booleans pass
         * unchanged. For example, {"a":[1,null]} becomes a map from a to the list 1, null.
         */
        private fun toDart(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWith { toDart(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { toDart(value.get(it)) }
            // JSONObject.NULL is a non-null sentinel object, so it must be matched here to become
            // a real null.
            JSONObject.NULL -> null
            else -> value
        }
    }

    @Test
    fun run() {
        // Without -Dcalls, the file is read relative to the working directory.
        val calls = File(System.getProperty("calls") ?: "start-calls.txt")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view: FlutterView = activity.flutterView
        println("started ${activity.javaClass.simpleName}")
        // Every call from native code to Dart is printed and answered with success null, so a
        // native caller that awaits a reply is not left waiting.
        view.dartHandler = FlutterView.DartHandler { channel, call, result ->
            println("dart <- $channel ${call.method} ${call.arguments}")
            result?.success(null)
        }
        view.dartListen("com.renvozo.hilight/notification", null, object : EventChannel.EventSink {
            override fun success(event: Any?) = println("event $event")
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) =
                println("event error $errorCode $errorMessage")
            override fun endOfStream() = println("event end")
        })
        // Lines are trimmed before the checks, so blank lines and indented # lines are both
        // skipped.
        for (line in calls.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            // Splitting into at most three parts keeps spaces inside the JSON. For example, upload
            // start {"a": 1} gives the channel upload, the method start and the text {"a": 1}.
            val parts = line.split(Regex("\\s+"), 3)
            // nextValue also accepts a bare number, string, boolean or null, so the arguments need
            // not be an object. A missing third part leaves them null.
            val args = parts.getOrNull(2)?.let { toDart(JSONTokener(it).nextValue()) }
            println("> ${parts[0]} ${parts[1]} ${args ?: ""}")
            // Each call blocks for up to Dart.call's default timeout, and an unanswered call
            // prints as success null.
            println("< ${Dart.call(view, parts[0], parts[1], args)}")
        }
        // Events that the calls set off may still be on their way.
        Dart.waitFor(2000) { false }
    }
}
