package com.zm.module.walk.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zm.common.Kue
import com.zm.module.walk.core.NotificationApiCompat
import configs.getSp

/**
 * The periodic system notification (a plain scheduled job on the main looper; WorkManager is not in
 * the build): every [INTERVAL_MS] it reminds the user of the newcomer red packet while SP "NEWCOMER"
 * is true, else of the day's steps. A tap goes to MyReceiver, which brings the app to the front.
 */
class SysNotifyWorkerManager(context: Context) {

    private val appContext = context.applicationContext

    fun start() {
        if (scheduled) return
        scheduled = true
        handler.postDelayed(object : Runnable {
            override fun run() {
                notifyNow(appContext)
                handler.postDelayed(this, INTERVAL_MS)
            }
        }, INTERVAL_MS)
    }

    fun startWork() = start()

    companion object {
        const val CHANNEL_ID = "sysNotifyChannel"
        const val NOTIFICATION_ID = 0x5e1
        const val INTERVAL_MS = 2 * 60 * 60 * 1000L

        private val handler = Handler(Looper.getMainLooper())
        private var scheduled = false

        /** Posts the reminder now. */
        @JvmStatic
        fun notifyNow(context: Context) {
            val newcomer = getSp(Kue.kue).getBoolean("NEWCOMER", false)
            NotificationApiCompat.newcomer = newcomer
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "提醒", NotificationManager.IMPORTANCE_DEFAULT))
            }
            val tap = PendingIntent.getBroadcast(
                context, NOTIFICATION_ID, Intent().setClassName(context, "com.zm.module.walk.component.MyReceiver"),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
                .setContentTitle(if (newcomer) "新人红包待领取" else "今日步数奖励待领取")
                .setContentText(if (newcomer) "点击领取新人红包" else "走路赚金币，点击查看")
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build()
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        }
    }
}
