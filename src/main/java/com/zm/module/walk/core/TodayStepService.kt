/*
 * Counts steps in a foreground service. The state lives in SharedPreferences, so a restarted
 * service goes on from the stored count: the day the count belongs to, the last raw sensor value
 * and the day's steps. onSensorChanged is the only writer of that state. Binder calls and the
 * notification only read it through todaySteps. Each change of the count refreshes the
 * notification and then calls every registered listener.
 */
package com.zm.module.walk.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Foreground service counting today's steps from the device's step-counter sensor. The sensor
 * reports the steps since boot; the service keeps the day's count by adding each rise of that
 * value (a drop means a reboot, so the new value itself is the rise) and starts again at 0 on a
 * new day. Bound screens read the count and get every change through [IWalkStepListener].
 */
class TodayStepService : Service(), SensorEventListener {

    /**
     * Set in onCreate before startForeground, because buildNotification already reads the stored
     * count through todaySteps.
     */
    private lateinit var prefs: SharedPreferences
    private var sensorManager: SensorManager? = null
    /**
     * Keyed by each listener's binder, so registering the same listener again adds no second
     * entry. Entries whose process dies are dropped.
     */
    private val listeners = RemoteCallbackList<IWalkStepListener>()

    /** The day's starting steps given by the screen; shown with the count in the notification. */
    private var initStep = 0L

    /**
     * binder: onBind hands it to every client; clients in other processes reach it through the
     * Proxy.
     */
    private val binder = object : ISportStepInterface.Stub() {
        // The stored Long is narrowed to Int, the type the interface sends.
        override fun getCurrentTimeSportStep(): Int = todaySteps().toInt()

        override fun setInitStep(initStep: Long) {
            // Held only in memory and never added to the stored count; after the service is
            // recreated it is 0 until a screen sets it again.
            this@TodayStepService.initStep = initStep
            updateNotification()
        }

        override fun setWalkReceiveNotify(listener: IWalkStepListener?) {
            // A null listener is ignored. Listeners leave the list only when their process dies or
            // when onDestroy calls kill.
            if (listener != null) {
                listeners.register(listener)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        startForeground(NOTIFICATION_ID, buildNotification())
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)?.let {
            sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the stored prefs
     * carry the count over.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        sensorManager?.unregisterListener(this)
        listeners.kill()
        super.onDestroy()
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor?.type != Sensor.TYPE_STEP_COUNTER) return
        // The sensor's total since boot, delivered as a float.
        val counter = event.values[0].toLong()
        val today = today()
        // 0 when the stored day is not today, so the first rise after midnight starts the new day.
        // Example: stored 8000 for yesterday, last raw value 12000, new raw value 12010: the new
        // day's count is 10.
        val before = todaySteps()
        // -1 means no reading has been stored yet; the first reading only sets the baseline and
        // adds no steps.
        val lastCounter = prefs.getLong(KEY_LAST_COUNTER, -1L)
        var steps = before
        if (lastCounter >= 0) {
            // Example: stored 500, last raw value 12000, new raw value 12030, giving 530. After a
            // reboot the raw value 40 is below 12000, so 40 is added instead.
            steps += if (counter >= lastCounter) counter - lastCounter else counter
        }
        // The raw value is saved even when the count does not change, so the next rise is measured
        // from it. apply writes in the background.
        prefs.edit()
            .putString(KEY_DAY, today)
            .putLong(KEY_LAST_COUNTER, counter)
            .putLong(KEY_STEPS, steps)
            .apply()
        // Listeners and the notification are updated only when the count actually changed.
        if (steps != before) {
            notifyListeners(steps)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * A different stored day gives 0 without clearing the stored value; onSensorChanged overwrites
     * it on the next reading.
     */
    private fun todaySteps(): Long =
        if (prefs.getString(KEY_DAY, null) == today()) prefs.getLong(KEY_STEPS, 0L) else 0L

    private fun notifyListeners(steps: Long) {
        // Runs before the broadcast, so the notification is updated even if a listener blocks for
        // a while.
        updateNotification()
        // beginBroadcast must be paired with finishBroadcast; the finally block ensures this even
        // when the loop throws.
        val count = listeners.beginBroadcast()
        try {
            for (i in 0 until count) {
                try {
                    listeners.getBroadcastItem(i).onStepChanged(steps)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        } finally {
            listeners.finishBroadcast()
        }
    }

    private fun updateNotification() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)
            ?.notify(NOTIFICATION_ID, buildNotification())
    }

    private fun buildNotification(): Notification {
        // Example: initStep 1000 and today's 530 show as "1530".
        val text = "${initStep + todaySteps()}"
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is checked on every build and created only if it does not exist yet.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW)
                )
            }
            Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_menu_directions)
                .setContentText(text)
                .setOngoing(true)
                .build()
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
                .setSmallIcon(applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_menu_directions)
                .setContentText(text)
                .setOngoing(true)
                .build()
        }
    }

    /**
     * Formatted in the device's default time zone; Locale.ROOT keeps the digits the same, so the
     * string comparison in todaySteps stays stable.
     */
    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())

    companion object {
        private const val PREFS = "today_step_service"
        private const val KEY_DAY = "day"
        private const val KEY_LAST_COUNTER = "last_counter"
        private const val KEY_STEPS = "steps"
        // startForeground and updateNotification share this id, so each update replaces the
        // foreground notification instead of adding a new one.
        private const val NOTIFICATION_ID = 10086
        private const val CHANNEL_ID = "today_step"
    }
}
