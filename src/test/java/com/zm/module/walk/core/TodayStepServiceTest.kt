/*
 * Runs TodayStepService against a Robolectric step-counter sensor and reads it back through its
 * binder interface. setUp registers the shadow sensor before any service is built, counter pushes
 * one reading to every registered listener, and bind creates the service and wraps its onBind
 * result as ISportStepInterface. The first test feeds raw counts and checks both the polled total
 * and the listener's calls. The second checks the step-to-figure helpers.
 */
package com.zm.module.walk.core

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TodayStepServiceTest {

    private lateinit var sensorManager: SensorManager
    private lateinit var sensor: Sensor

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        shadowOf(sensorManager).addSensor(sensor)
    }

    private fun counter(value: Float) {
        val event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(value))
            .setTimestamp(System.nanoTime()).build()
        shadowOf(sensorManager).sendSensorEventToListeners(event)
    }

    private fun bind(): ISportStepInterface {
        // create() runs after setUp has added the sensor, so the service starts with the step
        // counter already in the manager.
        val service = Robolectric.buildService(TodayStepService::class.java).create().get()
        return ISportStepInterface.Stub.asInterface(service.onBind(Intent()))
    }

    @Test
    fun countsTodaysStepsFromTheSensorAndTellsTheListener() {
        val steps = bind()
        val heard = mutableListOf<Long>()
        steps.setWalkReceiveNotify(object : IWalkStepListener.Stub() {
            override fun onStepChanged(stepCount: Long) {
                heard.add(stepCount)
            }
        })
        counter(5000f)          // the sensor's count since boot: the starting point
        assertEquals(0, steps.getCurrentTimeSportStep())
        counter(5040f)
        counter(5100f)
        assertEquals(100, steps.getCurrentTimeSportStep())
        // 30 is below the last reading of 5100, so it is added on top of the 100 already counted,
        // giving 130.
        counter(30f)            // after a reboot the sensor starts again from 0
        assertEquals(130, steps.getCurrentTimeSportStep())
        // The first reading only sets the base at 5000, so the listener hears three values, 40,
        // 100 and 130, and never 0.
        assertEquals(listOf(40L, 100L, 130L), heard)
    }

    @Test
    fun stepFiguresFollowTheCount() {
        // For 1000 steps the strings fix each format: two decimals for distance, a whole number
        // for time, one decimal for calories.
        assertEquals("0.70", SportStepJsonUtils.getDistanceByStep(1000))
        assertEquals("10", SportStepJsonUtils.getTimeByStep(1000))
        assertEquals("40.0", SportStepJsonUtils.getCalorieByStep(1000))
    }
}
