package utils

import android.appwidget.AppWidgetManager
import android.os.Build
import app.MyApplication

/** What the phone's system (ROM) offers. */
object RomUtils {

    private val maker: String get() = Build.MANUFACTURER.lowercase()

    fun isMiui(): Boolean = maker == "xiaomi" || maker == "redmi"

    fun isVivo(): Boolean = maker == "vivo"

    /** Whether the launcher can pin the app's widget on request (Android 8 and later, when the launcher allows it). */
    fun supportsPinWidget(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            AppWidgetManager.getInstance(MyApplication.getAppContext()).isRequestPinAppWidgetSupported
}
