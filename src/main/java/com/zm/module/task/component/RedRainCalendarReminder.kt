/*
 * Turns a web page's request into a red-rain calendar reminder and answers the page with "1" or
 * "0". It stores the parsed request in the shared ZmX5WebViewHelper.gameJsonObject, adds one
 * reminder entry, and then passes the "f" and "f1" values to addCalendarRedRain.
 */
package com.zm.module.task.component

import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import com.zm.module.task.R
import com.zm.module.task.component.ZmX5WebView.WVJBResponseCallback
import helpers.CalendarReminderHelper
import helpers.UserActionReporter
import org.json.JSONObject

internal suspend fun registerRedRainCalendar(
    rxPermissions: RxPermissions,
    t: Any,
    callback: WVJBResponseCallback<Any>
) {
    // JSONObject throws on text that is not valid JSON; this happens before the try, so the error
    // reaches the caller and no reply is sent.
    ZmX5WebViewHelper.gameJsonObject = JSONObject(t.toString())
    // This entry is added before f and f1 are checked, so it is written even when the reply is
    // "0".
    CalendarReminderHelper.show(KueRouter.context
        ,
        "【" + KueRouter.context!!.getString(R.string.project_name) + "】超级红包雨，瓜分100万，每天整点不间断！")

    val s:String = if (ZmX5WebViewHelper.gameJsonObject.has("f"))
        ZmX5WebViewHelper.gameJsonObject.getString("f")
    else ""
    val s2:String = if (ZmX5WebViewHelper.gameJsonObject.has("f1"))
        ZmX5WebViewHelper.gameJsonObject.getString("f1")
    else  ""



    // A missing key gives an empty string, and the literal text null is rejected as well, so
    // {"f":"null","f1":"9"} answers "0".
    if (s.isEmpty()||s2.isEmpty()||s=="null"||s2=="null") callback.onResult("0")
    else {
        try {
            ZmX5WebViewHelper.addCalendarRedRain(s, s2)
            ToastUtils.toast("开启红包雨提醒成功")

            UserActionReporter.AnalyticsTracker.track(
                "user_action",
                listOf("null",
                    "redpacketrain_rili_click",
                    "null", "null"
                ))
            callback.onResult("1")
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
