/*
 * Detects shakes from accelerometer samples and calls a ShakeListener once per shake, then pauses
 * detection for a delay. init registers this object for accelerometer events and sets the enabled
 * flag. onSensorChanged drops samples while the flag is off or when they arrive less than
 * speedLimit ms after the last kept one. It compares each kept sample with the previous one and
 * calls the listener when the derived speed reaches delayOnShake. After a callback the flag is
 * cleared, and the handler sets it again after delayNextTime ms; onDestroy clears it and
 * unregisters.
 */
package unnamed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {
    /**
     * 获取到传感器管理类对象
     */
    private var sensorManager: SensorManager? = null

    /**
     * 摇晃监听
     */
    private var shakeListener: ShakeListener? = null
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    private var lastUpdateTime: Long = 0
    /**
     * Volatile because it is read on each sensor event and written by enable, disable and the
     * delayed runnable.
     */
    @Volatile
    private var sensorsEnabled = false

    /**
     * 触发摇晃回调的速度阈值
     */
    private val delayOnShake = 4000
    /**
     * 两次检测之间的最小间隔（毫秒）
     */
    private val speedLimit = 70
    /**
     * 触发一次摇晃回调后，重新开启检测的默认延迟
     */
    private val updateIntervalTime = 1000 // 1s
    /**
     * 摇晃回调后多久重新开启检测
     */
    private var delayNextTime = updateIntervalTime
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that creates this
     * detector.
     */
    private val handler = Handler()
    /**
     * 延迟后重新开启检测
     */
    private val startPostDelayedRunnable: Runnable = Runnable { enable() }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    override fun onSensorChanged(event: SensorEvent) {

        if (!sensorsEnabled) return

        val currentUptimeMillis = System.currentTimeMillis()
        // The first kept sample is measured against a zero time and zero axes, so its huge
        // diffTime makes the speed near zero and the sample only seeds the last values.
        val diffTime = currentUptimeMillis - lastUpdateTime
        if (diffTime < speedLimit) return

        lastUpdateTime = currentUptimeMillis

        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]

        val deltaX = x - lastX
        val deltaY = y - lastY
        val deltaZ = z - lastZ
        lastX = x
        lastY = y
        lastZ = z

        // Example: deltas of 3, 4 and 0 over 100 ms give 5 / 100 * 10000 = 500, below 4000, so at
        // 100 ms a shake needs a change of 40.
        val speed = sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble()) / diffTime * 10000

        if (speed >= delayOnShake) {
            disable() // 走到回调的就暂停了
            // 摇晃回调
            shakeListener?.onShake()

            startPostDelayed()
        }
    }

    /**
     * 初始化
     */
    fun init(listener: ShakeListener) {
        setOnShakeListener(listener)
        sensorManager = AppContext.getContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager?.registerListener(this, sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME)

        enable()
    }

    /**
     * 设置震动监听
     *
     * @param listener 摇晃监听
     */
    fun setOnShakeListener(listener: ShakeListener) {
        this.shakeListener = listener
    }

    /**
     * 停止检测
     */
    fun onDestroy() {
        disable()
        sensorManager?.unregisterListener(this)
    }

    /**
     * 延迟一段时间后重新开启检测
     */
    fun startPostDelayed() {
        handler.postDelayed(startPostDelayedRunnable, delayNextTime.toLong())
    }

    /**
     * 打开传感器开关
     */
    fun enable() {
        sensorsEnabled = true
    }

    /**
     * 关闭传感器开关
     */
    fun disable() {
        sensorsEnabled = false
    }

    /**
     * 定义一个摇晃接口
     */
    interface ShakeListener {
        /**
         * 摇晃时调用的回调
         */
        fun onShake()
    }
}
