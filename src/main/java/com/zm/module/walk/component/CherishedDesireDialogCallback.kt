/*
 * When invoked, sends one report with fixed codes, then plays common sound 10027.
 */
package com.zm.module.walk.component

import datareport.DataReporter
import utils.RingUtils

internal object CherishedDesireDialogCallback: Function0<Unit> {
    override fun invoke() {
        DataReporter.report("xyd", "tc", "s")
        RingUtils.playCommonMusic(10027)
    }
}
