package com.renvozo.hilight.context

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.renvozo.hilight.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import unnamed.ShakeDetector

@RunWith(RobolectricTestRunner::class)
class DeveloperActivityTest {

    private val sensorManager =
        RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)

    private fun start(): MainActivity {
        shadowOf(sensorManager).addSensor(accelerometer)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun shake() {
        for (x in floatArrayOf(0f, 60f)) {
            Thread.sleep(100) // ShakeDetector reads the wall clock and drops samples closer than 70 ms
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, 0f, 0f)).build()
            )
        }
    }

    @Test
    fun shakingADeveloperBuildOpensTheDeveloperScreen() {
        // The manifest names no CHANNEL, which ApplicationConfig takes for the alpha (developer) channel.
        val activity = start()
        shake()
        assertEquals(DeveloperActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aReleaseBuildHasNoShakeListener() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString("CHANNEL", "release")
        TestHiLightApplication.forgetConfig()
        val activity = start()
        assertTrue(shadowOf(sensorManager).listeners.none { it is ShakeDetector })
        shake()
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
