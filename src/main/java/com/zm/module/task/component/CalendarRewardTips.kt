/*
 * Schedules two calendar reminders, each prefixed with the project_name string, and swallows any
 * exception so callers never see a failure.
 */
package com.zm.module.task.component

import com.zm.common.router.KueRouter
import com.zm.module.task.R
import helpers.CalendarReminderHelper

suspend fun showCalendarRewardTips() {
    // Failures while scheduling the reminders are ignored
    try {
        CalendarReminderHelper.scheduleNotice(KueRouter.context,"【${KueRouter.context!!.getString(R.string.project_name)}】手指点一点，奖励轻松得，勤签到快提现",8)
        // Reached only if the first reminder was scheduled without throwing.
        CalendarReminderHelper.scheduleNotice(KueRouter.context,"【${KueRouter.context!!.getString(R.string.project_name)}】幸运大转盘，看图猜答案，动手动脑赢金币",15)
    } catch (e: Exception) {
    }
}
