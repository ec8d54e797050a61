/*
 * Builds and shows one app notification, choosing at run time between the platform
 * Notification.Builder (API 26 and up, with a channel) and NotificationCompat.Builder (older
 * releases). Callers configure a NotificationBuilder through chained setters and then call
 * build(), which creates the Notification and wraps it in a NotificationHelper. The helper copies
 * the builder's notification, manager and inner builders when it is constructed, and then posts,
 * promotes or rebuilds that notification. Custom RemoteViews live in the companion object, so
 * every helper and builder in the process shares them. updateImage recreates those views through
 * its own builder before drawing into them.
 */
package component

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.zm.libSettings.R

import utils.DeviceUtils

/**
 * Wraps a notification that is already built; it holds its NotificationBuilder so updateImage can
 * rebuild after changing the custom views.
 */
class NotificationHelper(private val builder: NotificationBuilder) {
    /**
     * Copied once from the builder, so builder.build() must have run first. Later builder setters
     * are not seen here until updateImage rebuilds this field.
     */
    private var notification: Notification? = builder.getNotification()
    private val notificationManager: NotificationManager = builder.getNotificationManager()
    /**
     * Only one of these two is non-null, depending on the API level at which the builder was
     * created.
     */
    private val nativeBuilder: Notification.Builder? = builder.getFrameworkBuilder()
    private val compatBuilder = builder.getCompatBuilder()
    fun getNotification(): Notification? {
        return notification
    }

    /**
     * Posts the current notification; posting again with the same id replaces the one already
     * shown.
     */
    fun showNotification(id: Int) {
        notificationManager.notify(id, notification)
    }

    /**
     * Posts the notification as the service's foreground notification under the given id.
     */
    fun startAsForeground(service: Service, id: Int) {
        service.startForeground(id, notification)
    }

    /**
     * Passing true also removes the foreground notification.
     */
    fun stopAsForeground(service: Service) {
        service.stopForeground(true)
    }

    /**
     * Replaces the image in the custom layout, rebuilds the notification and posts it again under
     * id.
     */
    fun updateImage(id: Int, img: Bitmap) {
        // This must come first. It creates fresh RemoteViews for this helper's builder and stores
        // them in the shared companion fields, which may still hold another builder's views. It
        // also attaches them to the inner builder, so the bitmap set below reaches the
        // notification built from it.
        builder.applyCustomLayout()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (bigRemoteViews != null) {
                bigRemoteViews!!.setImageViewBitmap(R.id.iv_img, img)
            }
            // This runs on API 26 and up, where both views were just created. On N through O-1 the
            // big view is skipped when the device restricts it, because applyCustomLayout did not
            // create or attach one then.
            smallRemoteViews?.setImageViewBitmap(R.id.iv_img, img)

            // 更新 native Notification Builder
            notification = nativeBuilder?.build()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容版
            if (bigRemoteViews != null && !DeviceUtils.isBigContentViewRestricted()) {
                bigRemoteViews?.setImageViewBitmap(R.id.iv_img, img)
            }
            smallRemoteViews?.setImageViewBitmap(R.id.iv_img, img)

            notification = compatBuilder?.build()
        } else {
            // Below N only the single legacy content view exists.
            legacyRemoteViews?.setImageViewBitmap(R.id.iv_img, img)

            // 更新 Support Notification Builder
            notification = compatBuilder?.build()
        }
        // The freshly built notification replaces the one shown under the same id.
        notificationManager.notify(id, notification)
    }

    /**
     * Collects settings for a single notification. On API 26 and up every setter writes to
     * frameworkBuilder; below that, every setter writes to compatBuilder. Setters return this so
     * calls can be chained, and build() ends the chain.
     */
    class NotificationBuilder(
        applicationContext: Context,
        notificationManager: NotificationManager,
        channelId: String,
        channelName: String,
        smallIcon: Int
    ) {
        /**
         * Stays null until build() or setNotification assigns it.
         */
        private var notification: Notification? = null
        private val context: Context
        private var compatBuilder: NotificationCompat.Builder? = null
        private var frameworkBuilder: Notification.Builder? = null
        private val notificationManager: NotificationManager
        private val channelId: String
        /**
         * Created only on API 26 and up. build() registers it with the manager before posting.
         */
        private var channel: NotificationChannel? = null

        // 创建通知构造器对象
        init {
            context = applicationContext
            this.notificationManager = notificationManager
            this.channelId = channelId
            // Only the builder that matches the running API level is created. The other stays null
            // unless it is set from outside.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is only constructed here; it is registered in build().
                channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)

                //创建 native Notification Builder
                frameworkBuilder = createFrameworkBuilder(applicationContext, channelId)
                if (frameworkBuilder != null) {
                    // The small icon is set at creation, so every builder has one before any other
                    // setter runs.
                    frameworkBuilder!!.setSmallIcon(smallIcon)
                }
            } else {
                //创建 support NotificationCompat Builder
                compatBuilder = createCompatBuilder(applicationContext)
                if (compatBuilder != null) {
                    compatBuilder!!.setSmallIcon(smallIcon)
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.O)
        private fun createFrameworkBuilder(context: Context, channelId: String): Notification.Builder {
            return Notification.Builder(context, channelId)
        }

        private fun createCompatBuilder(context: Context): NotificationCompat.Builder {
            return NotificationCompat.Builder(context)
        }

        /**
         * 属性设置开始
         */
        fun setAutoCancel(autoCancel: Boolean): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder!!.setAutoCancel(autoCancel)
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setAutoCancel(autoCancel)
                }
            }
            return this
        }

        fun setServiceCategory(): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder!!.setCategory(Notification.CATEGORY_SERVICE)
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setCategory(NotificationCompat.CATEGORY_SERVICE)
                }
            }
            return this
        }

        /**
         * Takes the accent color from the library's primary color resource, read through the
         * stored context.
         */
        fun setAccentColor(): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder?.setColor(context.resources.getColor(R.color.colorPrimary))
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setColor(context.resources.getColor(R.color.colorPrimary))
                }
            }
            return this
        }

        /**
         * Inflates the shared layout into new RemoteViews and attaches them as custom content. On
         * API 26 and up it creates both a big and a small view. On N through O-1 the big view is
         * skipped when the device restricts it. Below N it uses a single legacy view. It returns
         * nothing, so updateImage can call it; useCustomLayout is the chainable form.
         */
        fun applyCustomLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bigRemoteViews = RemoteViews(context.packageName, R.layout.layout_notification)
                smallRemoteViews = RemoteViews(context.packageName, R.layout.layout_notification)
                frameworkBuilder?.setCustomBigContentView(bigRemoteViews)
                if (frameworkBuilder != null) {
                    frameworkBuilder?.setCustomContentView(smallRemoteViews)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //设置自定义视图
                if (!DeviceUtils.isBigContentViewRestricted()) {
                    // When this branch is skipped, bigRemoteViews keeps whatever earlier value it
                    // had. updateImage checks the same restriction so that it does not draw into
                    // that stale view.
                    bigRemoteViews = RemoteViews(context.packageName, R.layout.layout_notification)
                    if (compatBuilder != null) {
                        compatBuilder!!.setCustomBigContentView(bigRemoteViews)
                    }
                }
                smallRemoteViews = RemoteViews(context.packageName, R.layout.layout_notification)
                if (compatBuilder != null) {
                    compatBuilder!!.setCustomContentView(smallRemoteViews)
                }
            } else {
                //设置自定义视图
                legacyRemoteViews = RemoteViews(context.packageName, R.layout.layout_notification)
                if (compatBuilder != null) {
                    compatBuilder!!.setContent(legacyRemoteViews)
                }
            }
        }

        fun useCustomLayout(): NotificationBuilder {
            applyCustomLayout()
            return this
        }

        fun setContentIntent(contentIntent: PendingIntent): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder?.setContentIntent(contentIntent)
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setContentIntent(contentIntent)
                }
            }
            return this
        }

        fun setContentText(text: CharSequence): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder?.setContentText(text)
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setContentText(text)
                }
            }
            return this
        }

        fun setContentTitle(title: CharSequence): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder?.setContentTitle(title)
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setContentTitle(title)
                }
            }
            return this
        }

        fun setLargeIcon(icon: Bitmap): NotificationBuilder {
            // On devices where DeviceUtils reports large icons are not allowed, this call changes
            // nothing but still returns this for chaining.
            if (DeviceUtils.isLargeIconAllowed()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (frameworkBuilder != null) {
                        frameworkBuilder!!.setLargeIcon(icon)
                    }
                } else {
                    if (compatBuilder != null) {
                        compatBuilder!!.setLargeIcon(icon)
                    }
                }
            }
            return this
        }

        /**
         * These replace the inner builders and the notification directly. Because the setters pick
         * a builder by API level, a builder set for the other branch is never used by them.
         */
        fun setCompatBuilder(compatBuilder: NotificationCompat.Builder?) {
            this.compatBuilder = compatBuilder
        }

        fun setFrameworkBuilder(frameworkBuilder: Notification.Builder?) {
            this.frameworkBuilder = frameworkBuilder
        }

        fun setNotification(notification: Notification?) {
            this.notification = notification
        }

        fun setOngoing(ongoing: Boolean): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder!!.setOngoing(ongoing)
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setOngoing(ongoing)
                }
            }
            return this
        }

        fun setOnlyAlertOnce(onlyAlertOnce: Boolean): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder!!.setOnlyAlertOnce(onlyAlertOnce)
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setOnlyAlertOnce(onlyAlertOnce)
                }
            }
            return this
        }

        fun setPriority(priority: Int): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder?.setPriority(priority)
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setPriority(priority)
                }
            }
            return this
        }

        fun setProgress(max: Int, progress: Int, indeterminate: Boolean): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder?.setProgress(max, progress, indeterminate)
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setProgress(max, progress, indeterminate)
                }
            }
            return this
        }

        /**
         * On API 26 and up this applies the platform MediaStyle. Below that it applies
         * NotificationCompat.BigPictureStyle with no picture set.
         */
        fun setMediaStyle(): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder?.setStyle(Notification.MediaStyle())
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setStyle(NotificationCompat.BigPictureStyle())
                }
            }
            return this
        }

        fun setTicker(tickerText: CharSequence): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder?.setTicker(tickerText)
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setTicker(tickerText)
                }
            }
            return this
        }

        fun setWhen(`when`: Long): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (frameworkBuilder != null) {
                    frameworkBuilder?.setWhen(`when`)
                }
            } else {
                if (compatBuilder != null) {
                    compatBuilder!!.setWhen(`when`)
                }
            }
            return this
        }

        /**
         * 创建通知对象
         */
        fun build(): NotificationHelper {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is registered before the notification is built and posted, since a
                // notification on API 26 and up names its channel by id.
                if (channel != null) {
                    notificationManager.createNotificationChannel(channel!!)
                }
                notification = frameworkBuilder?.build()
            } else {
                notification = compatBuilder?.build()
            }
            return NotificationHelper(this)
        }

        fun getCompatBuilder(): NotificationCompat.Builder? {
            return compatBuilder
        }

        fun getFrameworkBuilder(): Notification.Builder? {
            return frameworkBuilder
        }

        fun getNotification(): Notification? {
            return notification
        }

        fun getNotificationManager(): NotificationManager {
            return notificationManager
        }
    }

    /**
     * These static fields are shared across all instances. applyCustomLayout overwrites them, and
     * updateImage draws into them.
     */
    companion object RemoteViewsHolder {
        // Views for custom layout
        var bigRemoteViews: RemoteViews? = null
        var smallRemoteViews: RemoteViews? = null
        var legacyRemoteViews: RemoteViews? = null

        // TAG for Log
        private const val TAG = "NotificationApiCompat"
    }
}
