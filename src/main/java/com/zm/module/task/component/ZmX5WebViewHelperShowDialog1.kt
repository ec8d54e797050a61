/*
 * Click callback that passes its type to exchangeDialog.handleClick, then reports an
 * extra_gold_coins event tagged with the lottery campaign.
 */
package com.zm.module.task.component

import helpers.DataReportHelper

internal class ZmX5WebViewHelperShowDialog1(private val type: Int) : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.exchangeDialog.handleClick(type)
        DataReportHelper.report(
            "extra_gold_coins",
            mapOf("campaign_id" to "lottery")
        )
    }
}
