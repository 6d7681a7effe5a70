/*
 * Keeps one shared location tracker that asks the AMap client for a single high-accuracy fix,
 * caches its longitude, latitude, city and district, and hands the coordinates to Setup. Each
 * stage is sent to ChannelManager.notifySink as a "locationState" map: 0 when a request starts, 1
 * with the adCode on success, 2 on error or when location is disabled. startLocation creates the
 * client and its listener once and reuses them on later calls, and onDestroy drops the client so
 * the next start builds a new one. The cached values are not cleared by onDestroy, so getLocation
 * still returns the last fix.
 */
package com.renvozo.hilight.manager

import android.content.Context
import android.location.LocationManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.utils.HiLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppContext
import unnamed.Setup

class GPSManager {

    companion object {

        /**
         * lazy is synchronized by default, so every thread gets the same instance.
         */
        val instance: GPSManager by lazy { GPSManager() }
    }

    private var mLng: Double? = null
    private var mLat: Double? = null
    private var mCity: String? = null
    private var mDistinct: String? = null
    private var mLocationManager: LocationManager? = null
    private var mLocationClient: AMapLocationClient? = null

    /**
     * 判断基站定位是否打开
     *
     * @return true 已获取到位置或基站定位已打开
     */
    fun locationEnable(): Boolean {
        // Once a fix is cached, this returns true even if the network provider is later switched
        // off.
        if (mLng != null && mLat != null) {
            HiLog.d("GPSManager", "already get location.")
            return true
        }
        try {
            if (mLocationManager == null)
                mLocationManager = AppContext.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only the network provider is checked, not GPS. A null manager gives false.
            val networkProvider = mLocationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false
            HiLog.d("GPSManager", "network location enable : $networkProvider")
            return networkProvider
        } catch (e: Exception) {
            // A failed service lookup or cast is logged and ends in false.
            HiLog.w("GPSManager", e)
        }
        return false
    }

    fun startLocation() {
        // State 0 is sent on every call, even while an earlier request is still waiting for its
        // callback.
        notifyLocationState(0)
        // The listener is attached only when the client is created. Later calls only reapply the
        // option and restart.
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(AppContext.getContext())
            mLocationClient?.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation) {
                    // The disabled flag is checked on each callback. A fix that arrives while
                    // location is disabled is thrown away, and the cached values stay as they
                    // were.
                    if (ApplicationConfig.isLocationDisabled()) {
                        notifyLocationState(2)
                        HiLog.e("GPSManager", "定位状态已被设置为关闭，请在开发者界面中开启。")
                        return
                    }
                    if (location.errorCode == 0) {
                        HiLog.d("GPSManager", location.toString())

                        mLng = location.longitude
                        mLat = location.latitude
                        mCity = location.city
                        mDistinct = location.district

                        Setup.setGPS(location.longitude, location.latitude)
                        notifyLocationState(1, location.adCode)
                    } else {
                        notifyLocationState(2)
                        HiLog.e("GPSManager", "location Error, ErrCode: "
                                + location.errorCode + " , errInfo : "
                                + location.errorInfo)
                    }
                }

            })
        }

        // A fresh option is built on each call, so the client is always restarted in one-shot,
        // no-mock, address-returning mode.
        val option = buildOption()

        mLocationClient?.setLocationOption(option)
        mLocationClient?.startLocation()
    }

    fun onDestroy() {
        mLocationClient?.onDestroy()
        // Clearing the field makes the next startLocation create a new client and listener.
        mLocationClient = null
    }

    fun getLocation(): GPSBean {
        // Before any fix this returns GPSBean(0.0, 0.0, "", ""), which callers can't tell apart
        // from a real fix at 0,0.
        return GPSBean(mLng ?: 0.0, mLat ?: 0.0, mCity ?: "", mDistinct ?: "")
    }

    private fun buildOption(): AMapLocationClientOption {
        val option = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置只定位一次
        option.isOnceLocation = true
        option.isOnceLocationLatest = true
        //不允许模拟位置
        option.isMockEnable = false
        // 设置返回地址信息
        option.isNeedAddress = true
        //设置网络请求超时时间
        option.setHttpTimeOut(20000)
        return option
    }

    /**
     * 仅仅通知定位状态
     *
     * @param state  定位状态
     * @param adCode 区域编码
     */
    private fun notifyLocationState(state: Int, adCode: String? = null) {
        // The map is built and sent on the main dispatcher, whatever thread the callback ran on.
        // If notifySink is null, the event is dropped without notice.
        GlobalScope.launch(Dispatchers.Main) {
            val response = HashMap<String, Any>()
            response["name"] = "locationState"

            val data = HashMap<String, Any>()
            data["state"] = state
            if (adCode != null) {
                data["adCode"] = adCode
            }
            response["data"] = data
            val notifySink = ChannelManager.notifySink
            notifySink?.success(response)
        }
    }

    /**
     * gps bean
     */
    class GPSBean(val mLng: Double, val mLat: Double, val mCity: String, val distinct: String) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Double.compareTo treats NaN as equal to NaN and 0.0 as unequal to -0.0. This matches
            // Double.hashCode, so equal beans always hash alike.
            if (other is GPSBean && mLng.compareTo(other.mLng) == 0 && mLat.compareTo(other.mLat) == 0
                    && mCity == other.mCity && distinct == other.distinct)
                return true
            return false
        }

        override fun hashCode(): Int {
            var result = mLng.hashCode()
            result = 31 * result + mLat.hashCode()
            result = 31 * result + mCity.hashCode()
            result = 31 * result + distinct.hashCode()
            return result
        }

        override fun toString(): String {
            return "GPSBean(mLng=$mLng, mLat=$mLat, mCity=$mCity, distinct=$distinct)"
        }
    }
}
