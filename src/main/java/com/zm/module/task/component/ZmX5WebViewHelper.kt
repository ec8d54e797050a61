/*
 * TaskWebFragment calls register in onViewCreated, and it ties each bridge name to a handler. The
 * four H5Dialog fields are shared by every web view registered here, so a dialog shown from one
 * page closes a pending one and answers its call "0". Dialog handlers parse the page's data, store
 * it in gameJsonObject, then show. The calendar methods build their times with at() from the
 * current date and take the app name from the project_name string, so they need KueRouter.context
 * to be set.
 */
package com.zm.module.task.component

import androidx.fragment.app.Fragment
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.router.KueRouter
import com.zm.module.task.R
import com.zm.module.task.viewmodel.GameViewModel
import helpers.CalendarReminderHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Calendar
import kotlin.reflect.KProperty

/**
 * Registers the task page's bridge handlers on its web view, holds the page's dialogs and the last
 * JSON a handler read, and writes the calendar reminders the handlers ask for.
 */
object ZmX5WebViewHelper {

    /**
     * Replaced by every dialog handler and by callPhoneSettingsPromptFromResult, so it holds only
     * the most recent page data, whichever page sent it.
     */
    var gameJsonObject = JSONObject()

    /**
     * Each dialog object keeps at most one pending page callback; showing it again first answers
     * the previous callback "0".
     */
    val exchangeDialog = H5Dialog("exchange")
    val jumpDialog = H5Dialog("jump_ad")
    val normalAdDialog = H5Dialog("normal_ad")
    val doubleDialog = H5Dialog("sign_in_double")

    /**
     * The hours of the day for the morning and evening sign-in reminders, passed to at().
     */
    private const val SIGN_IN_HOUR = 8
    private const val SIGN_IN_HOUR2 = 20

    fun register(
        webView: ZmX5WebView,
        fragment: Fragment,
        viewModel: Lazy<GameViewModel>,
        viewModelMetadata: KProperty<*>
    ) {
        webView.registerHandler("getEquipmentInformation", EquipmentInfoHandler)
        webView.registerHandler("callPhone", CallPhoneHandler)
        webView.registerHandler("jumpMainTab", MainTabRouteHandler)
        webView.registerHandler("openUrl", OpenUrlHandler)
        webView.registerHandler("readPhoneState", ReadPhoneStateHandler)
        webView.registerHandler("addWidget", WidgetHandler(viewModel, viewModelMetadata))
        webView.registerHandler("insertCalendar", CalendarPermissionHandler)
        webView.registerHandler("redRainCalendar", ZmX5WebView.WVJBHandler<Any, Any> { data, callback ->
            val context = KueRouter.context ?: return@WVJBHandler
            // Runs registerRedRainCalendar on the main dispatcher; an Exception thrown from it
            // answers the page "0" instead of leaving the coroutine.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    registerRedRainCalendar(RxPermissions(context), data, callback)
                } catch (e: Exception) {
                    callback.onResult("0")
                }
            }
        })
        webView.registerHandler("showDialog", dialogHandler { json, callback ->
            exchangeDialog.show(fragment, json, callback, ZmX5WebViewHelperShowDialog1(json.optInt("type")))
        })
        webView.registerHandler("showJumpAdDialog", dialogHandler { json, callback ->
            jumpDialog.show(fragment, json, callback, ZmX5WebViewHelperShowJumpAdDialog1)
        })
        webView.registerHandler("showNormalAdDialog", dialogHandler { json, callback ->
            val type = json.optInt("type")
            // Type 0 takes the fixed action. Any other type builds an action from the page's
            // activity_id and callBack, the web view, and the view model, which viewModel.value
            // creates here if it does not exist yet.
            val action: () -> Unit = if (type == 0) ZmX5WebViewHelperShowNormalAdDialog1 else
                ZmX5WebViewHelperShowNormalAdDialog4(type, json.optString("activity_id"), webView, json.optString("callBack"), viewModel.value)
            normalAdDialog.show(fragment, json, callback, action)
        })
        webView.registerHandler("signInDialog", dialogHandler { json, callback ->
            doubleDialog.show(fragment, json, callback, ZmX5WebViewHelperSignInShowDialog1(json.optInt("type")))
        })
    }

    /** A handler showing a dialog from the page's JSON; data that isn't JSON answers "0". */
    private fun dialogHandler(show: (JSONObject, ZmX5WebView.WVJBResponseCallback<Any>) -> Unit) =
        ZmX5WebView.WVJBHandler<Any, Any> { data, callback ->
            val json = try {
                // If the data's text is not a JSON object, the constructor throws, the page gets
                // "0", and gameJsonObject keeps its previous value.
                JSONObject(data.toString())
            } catch (e: Exception) {
                callback.onResult("0")
                return@WVJBHandler
            }
            gameJsonObject = json
            show(json, callback)
        }

    private fun projectName(): String = KueRouter.context!!.getString(R.string.project_name)

    /**
     * Today's date moved by dayOffset days, at hour:00:00.000 local time; for example, dayOffset 1
     * and hour 8 give tomorrow at 08:00. With offset 0, the time may already be past.
     */
    private fun at(dayOffset: Int, hour: Int): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, dayOffset)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The sign-in reminder [day] days from today, in the morning. */
    fun addCalendarNotify(day: Int) {
        val text = "【${projectName()}】签到领金币啦!"
        CalendarReminderHelper.addCalendarEvent(KueRouter.context, text, text, at(day, SIGN_IN_HOUR), 0)
    }

    /** The evening sign-in reminder [day] days from today. */
    fun addCalendarNotify2(day: Int) {
        val text = "【${projectName()}】今天还没签到，金币等你来领"
        CalendarReminderHelper.addCalendarEvent(KueRouter.context, text, text, at(day, SIGN_IN_HOUR2), 0)
    }

    /** A red-rain reminder at each hour on the hour from [from] to [to] (hours of the day). */
    fun addCalendarRedRain(from: String, to: String) {
        val text = "【${projectName()}】超级红包雨开始啦，快来抢！"
        // The range includes both ends: "10" to "12" schedules three notices, at 10, 11 and 12. A
        // from after to schedules none, and a non-numeric string throws NumberFormatException.
        for (hour in from.toInt()..to.toInt()) {
            CalendarReminderHelper.scheduleNotice(KueRouter.context, text, hour)
        }
    }

    /** The sign-in reminders for the coming week, as the calendar handler writes them. */
    fun enableCalendarReminder() {
        CalendarReminderHelper.show(KueRouter.context, "【${projectName()}】签到领金币啦!")
        CalendarReminderHelper.show(KueRouter.context, "【${projectName()}】手指点一点，奖励轻松得，勤签到快提现")
        CalendarReminderHelper.show(KueRouter.context, "【${projectName()}】幸运大转盘，看图猜答案，动手动脑赢金币")
        // Days 0 to 6 give seven morning reminders, plus an evening reminder for today only.
        for (i in 0..6) {
            addCalendarNotify(i)
            if (i == 0) addCalendarNotify2(i)
        }
    }
}
