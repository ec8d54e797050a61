/*
 * Turns each list of notice items into barrage entries reading "恭喜<name>提现<money>元", each with its
 * head image, and feeds them to the fragment's barrage view. A running view gets its data replaced
 * and is restarted. An idle one gets its data set and is started. The marquee container is shown
 * before playback, and the end listener set here hides it again. Each update may also play a
 * random ad sound.
 */
package com.zm.module.walk.component

import android.view.View
import androidx.lifecycle.Observer
import com.zm.module.walk.data.NoticeBarrage
import com.zm.module.walk.widget.barrage.BarrageView
import com.zm.module.walk.widget.barrage.BarrageViewBean
import java.util.Random
import utils.AudioRandomHelper
import utils.RingUtils

internal class TaskListFragmentObserver4(private val fragment: TaskListFragment): Observer<List<NoticeBarrage>> {
    override fun onChanged(list: List<NoticeBarrage>) {
        // Kotlin already types the list as non-null, so this branch is entered on every update,
        // even an empty list.
        if (list != null) {
            fragment.marqueeRv?.visibility = View.VISIBLE
            val barrageList = mutableListOf<BarrageViewBean>()
            for (noticeBarrage in list) {
                val msg = BarrageViewBean(
                    " 恭喜" + noticeBarrage.name + "提现" + noticeBarrage.money + "元",
                    noticeBarrage.headimgurl
                )
                barrageList.add(msg)
            }

            // An empty list still passes through here, so the view is restarted or started with no
            // entries.
            if (fragment.barrageView != null && fragment.barrageView!!.isRunning) {
                fragment.barrageView?.replaceData(barrageList)
                fragment.barrageView?.restart()
            } else {
                fragment.barrageView?.setData(barrageList)
                fragment.barrageView?.start()
            }
            // The listener is reassigned on every update, so only the latest one hides the
            // marquee.
            fragment.barrageView?.onEndListener = object : BarrageView.OnEndListener {
                override fun onEnd() {
                    fragment.marqueeRv?.visibility = View.GONE
                }
            }

            // plays a random sound for roughly two out of nine updates
            val random = Random().nextInt(9)
            if (random == 6 || random == 8) {
                RingUtils.playCommonMusic(AudioRandomHelper.randomAdCode())
            }
        }
    }
}
