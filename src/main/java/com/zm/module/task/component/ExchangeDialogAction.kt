/*
 * Click action for the exchange dialog. It passes the stored type to
 * ZmX5WebViewHelper.exchangeDialog, then reports an analytics event.
 */
package com.zm.module.task.component

import helpers.DataReportHelper

class ExchangeDialogAction(private val type: Int) : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.exchangeDialog.handleClick(type)
        DataReportHelper.reportEvent("extra_gold_coins", mapOf(Pair("campaign_id", "lottery")))

    }
}
