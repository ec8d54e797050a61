/*
 * Runs one tip cycle on the fragment: it shows a random tip, slides the centre layout in and out,
 * and refreshes the wish data. When the animation finishes, it schedules itself again 15 seconds
 * later.
 */
package com.zm.module.walk.component

import com.zm.module.walk.helper.AnimationHelper
import java.util.Random

class CherishedDesireRewardFragmentRunnable(private val fragment: CherishedDesireRewardFragment) :
    Runnable {
    override fun run() {
        fragment.viewCenterLayout?.let { layout ->
            fragment.context?.let {
                // The tips list must not be empty, because nextInt(0) throws.
                val index = Random().nextInt(fragment.viewModel.tips.size)
                fragment.centerContent?.text = fragment.viewModel.tips[index]
                AnimationHelper.playSlideRightInOut(layout, it) {
                    //十五秒循环
                    fragment.handler?.postDelayed(this, 15 * 1000)
                }
                // Runs right away, without waiting for the animation, so progress is re-read with
                // every tip.
                fragment.getData()
            }
        }


    }
}
