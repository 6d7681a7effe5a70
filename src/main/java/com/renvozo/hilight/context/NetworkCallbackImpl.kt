/*
 * Forwards changes in the device's connectivity to a Flutter event sink as maps shaped {"name":
 * "network", "data": {"type": code}}. A non-null sink passed to setNotifySink registers one shared
 * callback with ConnectivityManager, and a null sink unregisters and clears it. The sink sits in a
 * companion field that the callback methods read each time they send. Validated capability changes
 * send the Wi-Fi or mobile code, and a lost network sends the lost code, each posted on the main
 * dispatcher.
 */
package com.renvozo.hilight.context

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.renvozo.hilight.utils.HiLog
import io.flutter.plugin.common.EventChannel.EventSink
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppContextProvider

// 监听联网状态类
class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
    companion object {
        const val TAG = "NetworkCallbackImpl"

        const val NETWORK_STATUS_WIFI = 0
        const val NETWORK_STATUS_MOBILE = 1
        const val NETWORK_STATUS_LOST = 2

        var mSink: EventSink? = null

        private var networkCallback: NetworkCallbackImpl? = null

        /**
         * 仅关注联网状态
         */
        fun setNotifySink(sink: EventSink?) {
            // Stored before the registration checks, so a repeated non-null call still swaps the
            // target while keeping the existing callback.
            mSink = sink

            val connectManager = AppContextProvider.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (sink != null) {
                if (networkCallback != null) {
                    return
                }
                networkCallback = NetworkCallbackImpl()
                // registerDefaultNetworkCallback needs API 24; older versions register a request
                // built with default settings instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    connectManager?.registerDefaultNetworkCallback(networkCallback!!)
                } else {
                    val request = NetworkRequest.Builder().build()
                    connectManager?.registerNetworkCallback(request, networkCallback!!)
                }
            } else {
                try {
                    val callback = networkCallback
                    if (callback != null) {
                        connectManager?.unregisterNetworkCallback(callback)
                    }
                    // Cleared only after unregistering succeeds, so the next non-null sink
                    // registers a fresh callback.
                    networkCallback = null
                } catch (e: Exception) {
                    HiLog.e(e)
                }
            }
        }

        private fun wrapMap(type: Int): Any {
            val map = HashMap<String, Any>()
            map["type"] = type
            val fullMap = HashMap<String, Any>()
            fullMap["name"] = "network"
            fullMap["data"] = map
            return fullMap
        }
    }

    /**
     * Only logs; connection codes come from capability changes once validation is known.
     */
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        HiLog.i(TAG, "network is available.")
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        // EventSink calls are made on the main thread, as Flutter's platform channels require.
        GlobalScope.launch(Dispatchers.Main) {
            // Any validated network without Wi-Fi transport, such as Ethernet, is reported as
            // mobile (code 1).
            if (networkCapabilities != null &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            ) {
                // 仅关注在移动网络和Wi-Fi下的网络连接情况
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    HiLog.i(TAG, "wifi connected")
                    mSink?.success(wrapMap(NETWORK_STATUS_WIFI))
                } else {
                    HiLog.i(TAG, "mobile network connected")
                    mSink?.success(wrapMap(NETWORK_STATUS_MOBILE))
                }
            }

        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        HiLog.i(TAG, "network lost.")
        GlobalScope.launch(Dispatchers.Main) {
            // Sent for whichever network was lost, even if another network is still connected.
            mSink?.success(wrapMap(NETWORK_STATUS_LOST))
        }
    }

}
