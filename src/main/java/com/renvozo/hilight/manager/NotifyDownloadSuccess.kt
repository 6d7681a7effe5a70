/*
 * Sends the download map as a single success event on the Flutter sink.
 */
package com.renvozo.hilight.manager

import io.flutter.plugin.common.EventChannel

fun notifyDownloadSuccess(sink: EventChannel.EventSink, downloadMap: HashMap<*, *>) {
    sink.success(
        downloadMap
    )
}
