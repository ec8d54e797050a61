/*
 * Asks the home-screen launcher to pin this app's widget, and checks whether copies of it are
 * already placed. Every method builds the provider's ComponentName from the package name plus
 * ".component.WidgetProvider", so the provider class must sit at that path. setWidgetToHome is the
 * main entry; if its request throws, it calls setHome2, which repeats the request with a broadcast
 * PendingIntent as the callback.
 */
package com.zm.common.util

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat

object WidgetProviderUtils {

    fun setHome2( context: Context) {
        // Pin requests exist only from API 26 (O), so older devices do nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager = context.getSystemService(AppWidgetManager::class.java)
            val myProvider = ComponentName(context, "${context.packageName}.component.WidgetProvider")

            if (appWidgetManager.isRequestPinAppWidgetSupported) {
                val pinnedWidgetCallbackIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT,
                )
                appWidgetManager.requestPinAppWidget(
                    myProvider,
                    null,
                    pinnedWidgetCallbackIntent
                )
            }
        }
    }


    /**
     * Returns the launcher's answer to the pin request, or false on pre-O devices, when pinning is
     * unsupported, or after an exception has been caught and setHome2 tried.
     */
    fun setWidgetToHome(context: Context): Boolean {
        try {
            LogUtils.tag("WidgetProviderUtils").i("====2=====")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val appWidgetManager = context.getSystemService(AppWidgetManager::class.java)
                val myProvider =
                    ComponentName(
                        context.packageName,
                        "${context.packageName}.component.WidgetProvider"
                    )
                LogUtils.tag("WidgetProviderUtils").i("else====3=====$myProvider===")
                if (appWidgetManager.isRequestPinAppWidgetSupported) {
                    LogUtils.tag("WidgetProviderUtils").i("else====4=====$myProvider===")
                    // The boolean says whether the request reached the launcher, not whether the
                    // user accepted the widget.
                    return appWidgetManager.requestPinAppWidget(myProvider, null, null)
                }
            }
        } catch (e: Exception) {
            LogUtils.tag("WidgetProviderUtils").i("else====5=====${e.message}===")
            setHome2(context)
            e.printStackTrace()
        }
        return false
    }


    /**
     * Returns true only when at least one widget id is bound to the provider, and false for a null
     * context; a passed-in manager is used as given, otherwise one is looked up.
     */
    fun checkHasWidgetProvider(context: Context?, appWidgetManager: AppWidgetManager? = null): Boolean {
        var isHasWidgetProvider = false
        val pkgName = context?.packageName ?: return false
        val widgetClsNameStr = "$pkgName.component.WidgetProvider"
        if(appWidgetManager != null) {
            val appWidgetIds: IntArray? =
                appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, widgetClsNameStr))
            // A null id array and an empty one both count as no widget placed.
            if ((appWidgetIds?.size ?: 0) > 0) {
                isHasWidgetProvider = true
            }
        } else {
            // No manager passed in: look it up from the context
            val appWidgetManagerNew = ContextCompat.getSystemService(context, AppWidgetManager::class.java)
            val appWidgetIds =
                appWidgetManagerNew?.getAppWidgetIds(
                    ComponentName(context.packageName, widgetClsNameStr)
                )
            if ((appWidgetIds?.size ?: 0) > 0) {
                isHasWidgetProvider = true
            }
        }
        return isHasWidgetProvider
    }

}
