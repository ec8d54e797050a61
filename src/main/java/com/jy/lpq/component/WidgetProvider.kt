/*
 * Fills each home-screen widget instance with the widget layout and, when the package has a
 * launcher intent, a tap that opens the app.
 */
package com.jy.lpq.component

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import com.jy.lpq.R

/**
 * The home-screen widget (WidgetProviderUtils names it "<applicationId>.component.WidgetProvider"):
 * the app's name; a tap opens the app.
 */
class WidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // Each widget id is used as its own request code, so the instances get distinct
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes a reused one, and FLAG_IMMUTABLE is
        // required when targeting Android 12 or later.
        for (id in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_provider)
            // With no launch intent the widget is still updated, just without a click action.
            if (launch != null) {
                val pending = PendingIntent.getActivity(
                    context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(R.id.widget_root, pending)
            }
            appWidgetManager.updateAppWidget(id, views)
        }
    }
}
