/*
 * Observes integer event codes and, for codes 1 to 10, shows an interstitial ad inside the
 * fragment's root CoordinatorLayout through NormalAdDialogUtils, with each code mapped to its own
 * slot string. Any other code does nothing. Codes 1 and 2 also pass a trailing callback that asks
 * the fragment to send its delayed cash red packet message; the other codes pass none.
 */
package com.zm.module.walk.component

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import com.zm.module.walk.R
import utils.NormalAdDialogUtils

/**
 * 根据事件编号展示对应的插屏广告
 */
class FirstVisibleAdObserver(private val fragment: WalkFragment) : Observer<Int> {
    /**
     * Every branch calls requireView(), which throws IllegalStateException when the fragment has
     * no view, so events must only be delivered while that view exists.
     */
    override fun onChanged(integer: Int) {
        when (integer) {
            1 -> NormalAdDialogUtils.showChaPingAd(
                fragment,
                fragment.requireView().findViewById<CoordinatorLayout>(R.id.root_view),
                "in_txgb_chaping"
            ) {
                // When this callback fires is decided inside showChaPingAd; codes 3 to 10 never
                // send the red packet message from here.
                fragment.sendDelayShowCashRedPacketMsg()
            }

            2 -> NormalAdDialogUtils.showChaPingAd(
                fragment,
                fragment.requireView().findViewById<CoordinatorLayout>(R.id.root_view),
                "in_gb_chaping"
            ) {
                fragment.sendDelayShowCashRedPacketMsg()
            }

            // From here on, branches differ only in the slot string and carry no callback.
            3 -> NormalAdDialogUtils.showChaPingAd(
                fragment,
                fragment.requireView().findViewById<CoordinatorLayout>(R.id.root_view),
                "in_fbgb_chaping"
            )

            4 -> NormalAdDialogUtils.showChaPingAd(
                fragment,
                fragment.requireView().findViewById<CoordinatorLayout>(R.id.root_view),
                "in_jsgb_chaping"
            )

            5 -> NormalAdDialogUtils.showChaPingAd(
                fragment,
                fragment.requireView().findViewById<CoordinatorLayout>(R.id.root_view),
                "in_addialog001_chaping"
            )

            6 -> NormalAdDialogUtils.showChaPingAd(
                fragment,
                fragment.requireView().findViewById<CoordinatorLayout>(R.id.root_view),
                "in_addialog002_chaping"
            )

            7 -> NormalAdDialogUtils.showChaPingAd(
                fragment,
                fragment.requireView().findViewById<CoordinatorLayout>(R.id.root_view),
                "in_withdrawdialog003_chaping"
            )

            8 -> NormalAdDialogUtils.showChaPingAd(
                fragment,
                fragment.requireView().findViewById<CoordinatorLayout>(R.id.root_view),
                "in_withdrawdialog004_chaping"
            )

            9 -> NormalAdDialogUtils.showChaPingAd(
                fragment,
                fragment.requireView().findViewById<CoordinatorLayout>(R.id.root_view),
                "in_withdrawdialog005_chaping"
            )

            10 -> NormalAdDialogUtils.showChaPingAd(
                fragment,
                fragment.requireView().findViewById<CoordinatorLayout>(R.id.root_view),
                "in_addialog003_chaping"
            )
        }
    }
}
