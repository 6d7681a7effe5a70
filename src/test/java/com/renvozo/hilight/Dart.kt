/*
 * call wraps one method call in a Result that records success, error or notImplemented in a Reply,
 * then polls until done. listen attaches an Events sink that collects every event. waitFor is the
 * shared loop: it idles the Robolectric main looper, tests the condition and sleeps 10 ms so that
 * background threads can progress.
 */
package com.renvozo.hilight

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import org.robolectric.shadows.ShadowLooper

/** The Dart side in tests: calls a channel through the Flutter stand-in and waits for its reply. */
object Dart {
    /**
     * done is set by whichever answer arrives, and the other fields show which one it was.
     */
    class Reply {
        var done = false
        var value: Any? = null
        var errorCode: String? = null
        var errorMessage: String? = null
        var notImplemented = false
        /**
         * notImplemented wins over an error in the text. An unanswered call also prints as success
         * null, so check done.
         */
        override fun toString() = when {
            notImplemented -> "notImplemented"
            errorCode != null -> "error $errorCode $errorMessage"
            else -> "success $value"
        }
    }

    class Events : EventChannel.EventSink {
        val events = mutableListOf<Any?>()
        override fun success(event: Any?) { events.add(event) }
        /**
         * Errors go into the same list as strings, so their order among the successes is kept.
         */
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { events.add("error $errorCode $errorMessage") }
        /**
         * The end of a stream is not recorded.
         */
        override fun endOfStream() {}
    }

    /** Sends the call and runs the main looper (and, up to timeoutMs, other threads) until it is answered. */
    fun call(view: FlutterView, channel: String, method: String, args: Any? = null, timeoutMs: Long = 10000): Reply {
        val reply = Reply()
        view.dartCall(channel, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply.value = result; reply.done = true }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                reply.errorCode = errorCode; reply.errorMessage = errorMessage; reply.done = true
            }
            override fun notImplemented() { reply.notImplemented = true; reply.done = true }
        })
        // The result of waitFor is ignored, so after a timeout the Reply comes back with done
        // still false.
        waitFor(timeoutMs) { reply.done }
        return reply
    }

    /**
     * check throws IllegalStateException with this message when dartListen reports no handler for
     * the channel.
     */
    fun listen(view: FlutterView, channel: String, args: Any? = null): Events =
        Events().also { check(view.dartListen(channel, args, it)) { "no stream handler on $channel" } }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean): Boolean {
        // The deadline uses wall-clock time, so the time spent idling the looper counts toward it.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper()
            // The condition is tested before the deadline, so even with timeoutMs 0 the looper
            // idles once and the condition is checked once.
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(10)
        }
    }
}
