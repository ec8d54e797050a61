package app

import com.zm.common.Kue
import configs.getSp

/** The route a notification asked for, kept until the main page has replayed it. */
object SysNotifyReceiver {
    private const val KEY = "sys_notify_router"

    @JvmStatic
    fun get(): String = Kue.kue.getSp().getString(KEY, "") ?: ""

    @JvmStatic
    fun set(router: String) = Kue.kue.getSp().edit().putString(KEY, router).apply()
}
