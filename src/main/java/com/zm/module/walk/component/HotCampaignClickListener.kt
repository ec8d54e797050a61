/*
 * Reports a hot campaign click, then has the main routing service switch the bottom navigation to
 * the task module's active page.
 */
package com.zm.module.walk.component

import android.view.View
import com.zm.common.router.KueRouter
import helpers.UserActionReporter
import service.OnBottomNavigationSelected

/**
 * 热门活动入口点击事件
 */
object HotCampaignClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        UserActionReporter.report(
            "user_action",
            listOf("null", "hot_campaign_click", "null", "null")
        )
        // The cast throws if the path yields null or another type.
        val onBottomNavigationSelected =
            KueRouter.service("/main/service") as OnBottomNavigationSelected
        onBottomNavigationSelected.switchFragment("/module_task/active")
    }
}
