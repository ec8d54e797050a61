/*
 * Shows the reward page for the wish saved in WalkPrefs: its progress bar, product name, animated
 * icon and one action button. getData reads that wish and binds the views and listeners, and it
 * runs again whenever fresh progress may exist. onViewCreated looks up the views, binds them,
 * starts a Timer that reloads barrage entries every 10 seconds into an observed LiveData, and
 * posts the tip runnable. onDestroy stops the timer, the barrage view and the handler's pending
 * callbacks.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.common.util.StringUtils
import com.zm.module.walk.R
import com.zm.module.walk.helper.ScreenUtil
import com.zm.module.walk.helper.WalkPrefs
import com.zm.module.walk.viewmodeule.CherishedDesireRewardViewModel
import com.zm.module.walk.widget.CustomizedProgressBar
import com.zm.module.walk.widget.barrage.BarrageView
import com.zm.module.walk.widget.barrage.BarrageViewBean
import datareport.DataReporter
import kotlin.jvm.JvmField
import java.util.Timer
import java.util.TimerTask

/**
 * <pre>
 * @describe    心愿单奖励
 */
@Route(path = "/module_walk/cherished_desire_reward")
class CherishedDesireRewardFragment : BaseFragment() {
    var bgImage: ImageView? = null
    var image: ImageView? = null
    var iconImage2: ImageView? = null
    var centerContent: TextView? = null
    var viewCenterLayout: RelativeLayout? = null
    var close: ImageView? = null
    var name: TextView? = null
    var branchImage: ImageView? = null
    var handler: Handler? = null

    var rootViewLayout: RelativeLayout? = null
    val viewModel: CherishedDesireRewardViewModel by lazy {
        CherishedDesireRewardViewModel()
    }

    /**
     * A cancelled Timer cannot be rescheduled, and a TimerTask runs only once per schedule. The
     * Timer is therefore tied to this fragment instance, and each view schedules a fresh task.
     */
    var barrageTimer = Timer()

    /**
     * This first task is cancelled and replaced in onViewCreated before anything is scheduled, so
     * only the replacement ever runs.
     */
    var barrageTask: TimerTask = object : TimerTask() {
        override fun run() {
            viewModel.loadBarrage(3)
        }
    }

    var sbProgress: CustomizedProgressBar? = null
    var sbProgressDes: TextView? = null
    var next: TextView? = null
    var barrageView: BarrageView? = null

    /**
     * Filled from the fragment arguments by the ARouter injector. A value of 1 hides the close
     * button; any other value, including the default 0, shows it.
     */
    @Autowired
    @JvmField
    var closeType = 0

    /**
     * Shows one tip and then re-posts itself through this fragment's handler, so tips keep cycling
     * while the view exists.
     */
    var runnable: Runnable = CherishedDesireRewardFragmentRunnable(this)

    /**
     * With no cherished desire left in WalkPrefs (a claimed wish) there is nothing to re-read. The
     * method runs again after an ad closes and after each tip, so it re-reads progress and rebinds
     * the click listeners.
     */
    fun getData() {
        // Returning here skips every binding below and also leaves handler null, so onViewCreated
        // then posts no tip runnable.
        val cherishedDesire = WalkPrefs.instance.cherishedDesire ?: return
        sbProgress?.apply {
            // maxCount is set to 100 before the first call, so progress is read as a percentage:
            // 45.0 fills 45% of the bar.
            currentCount = cherishedDesire!!.progress.toFloat()
        }
        cherishedDesire?.let {
            image?.setImageResource(it.image)
        }
        sbProgressDes?.text = "" + StringUtils.getTwoDigit(cherishedDesire!!.progress) + "%"
        // A new Handler is made on every call. The tip runnable re-posts through fragment.handler,
        // so it always uses the newest one.
        handler = Handler()
        if (cherishedDesire != null) {
            cherishedDesire.progress = cherishedDesire.progress
            iconImage2?.setImageResource(cherishedDesire.gif)
            // Only numbers 1 to 6 set a name. Any other number leaves the previous text in place.
            when (cherishedDesire.number) {
                1 ->
                    name?.text = "特级清香米"
                2 ->
                    name?.text = "软糯玉米"
                3 ->
                    name?.text = "冰糖心苹果"
                4 ->
                    name?.text = "清甜南瓜"
                5 ->
                    name?.text = "一级花生油"
                6 ->
                    name?.text = "高登风车凳"
            }
            next?.text = if (cherishedDesire.progress >= 100) "领取奖励" else "加快进度"
        }
        next?.setOnClickListener {
            // The second parameter is "1" only when progress is exactly 100.0. The third is the
            // wish number.
            DataReporter.instance.reportWithParams(
                "xyd",
                "rw",
                mutableListOf(
                    "ck",
                    if (cherishedDesire != null && cherishedDesire.progress == 100.0) "1" else "0",
                    cherishedDesire!!.number.toString()
                )
            )
            // At 100 or more, this page closes and the reward page opens with the wish number
            // under "xybm". Below 100, a rewarded ad is shown instead.
            if (cherishedDesire.progress >= 100) {
                router.back()
                router.push(
                    "/module_walk/xybmreward",
                    mapOf("xybm" to cherishedDesire.number.toString())
                )
            } else {
                // The ad is observed with viewLifecycleOwner, so no result is delivered after the
                // view is destroyed. Only a successful result is loaded into the root layout, and
                // closing the ad re-runs getData to show the new progress.
                rootViewLayout?.let { viewGroup ->
                    AdViewFactory.requestAd("in_xyd_video")
                        ?.observe(viewLifecycleOwner,
                            Observer {
                                if (it != null && it.success) {
                                    AdPoolFactory.loadAd(it, viewGroup)
                                        ?.onAdClose {
                                            getData()
                                        }
                                }
                            })
                }
            }
        }
        close?.setOnClickListener {
            router.back()
        }

        // This "s" event is sent on every call, including the calls made after an ad closes and
        // after each tip.
        DataReporter.instance.report("xyd", "rw", "s", cherishedDesire!!.number.toString())
        // Setting a listener, even an empty one, makes the background clickable, so taps on it are
        // consumed here.
        bgImage?.setOnClickListener {

        }


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cherished_desire_reward, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stores page tag 1 whenever this fragment is destroyed.
        WalkPrefs.instance.savePageTag(1)
        // A cancelled Timer accepts no further tasks, which is why the Timer is tied to this
        // fragment instance.
        barrageTimer.cancel()
        barrageView?.apply {
            stop()
            release()
        }
        handler?.removeCallbacksAndMessages(null)

    }

    override fun onPause() {
        super.onPause()
        barrageView?.apply {
            pause()
        }
    }

    override fun onResume() {
        super.onResume()
        barrageView?.apply {
            resume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sbProgress = view.findViewById(R.id.sb_progress)
        sbProgressDes = view.findViewById(R.id.sb_progress_des)
        next = view.findViewById(R.id.exchange)
        close = view.findViewById(R.id.close_iv)
        barrageView = view.findViewById(R.id.barrage_view)
        iconImage2 = view.findViewById(R.id.icon_image2)
        centerContent = view.findViewById(R.id.center_content)
        viewCenterLayout = view.findViewById(R.id.view_center_layout)
        rootViewLayout = view.findViewById(R.id.root_view_layout)
        name = view.findViewById(R.id.name)
        bgImage = view.findViewById(R.id.bg_image)
        branchImage = view.findViewById(R.id.branch_image)
        // Must be set before getData assigns currentCount.
        sbProgress?.maxCount = 100.0f
        getData()
        //滚动弹幕
        viewModel.barrage.observe(viewLifecycleOwner, Observer {
            it?.apply {
                val list = ArrayList<BarrageViewBean>()
                for (bean in this) {
                    list.add(BarrageViewBean(bean.name, bean.headimgurl))
                }
                barrageView?.apply {
                    // While the barrage is running, new entries are appended to it. The first
                    // batch instead sets the data and starts scrolling.
                    if (isStarted) {
                        addData(list)
                        resume()
                    } else {
                        setData(list)
                        start()
                    }
                }
            }
        })
        barrageTask.cancel()
        barrageTask = object : TimerTask() {
            override fun run() {
                viewModel.loadBarrage(3)
            }
        }
        // The first load runs at once on the Timer thread, and the next ones follow every 10
        // seconds. The tip runnable is posted 15 seconds later, but only if getData created a
        // handler.
        barrageTimer.schedule(barrageTask, 0, 10 * 1000)
        //15秒后才加入文字
        handler?.postDelayed(runnable, 15 * 1000)

        close?.visibility = if (closeType == 1) View.GONE else View.VISIBLE
    }

    /**
     * Positions are worked out in dp from the screen size. For an 800×360 dp screen, the base is
     * 400 + 8 × 0.2 = 401.6. The branch image is 111 dp tall at top 311.6 with 120 dp side
     * margins. The 80 dp icon sits at top 251.6 and left 140, which centres it horizontally.
     */
    fun resetCenterLayout() {
        var height = ScreenUtil.getScreenHeightDp(context)
        var width = ScreenUtil.getScreenWidthDp(context)
        var layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPxSystem(111f)
            )
        val topMargin =
            height / 2f + (height / 100f * 0.2f)
        layoutParams.topMargin = ScreenUtil.dpToPxSystem(topMargin - 90f)
        layoutParams.leftMargin = ScreenUtil.dpToPxSystem(width / 3f)
        layoutParams.rightMargin = ScreenUtil.dpToPxSystem(width / 3f)
        branchImage?.apply {
            this.layoutParams = layoutParams
        }
        val layoutParams2 =
            RelativeLayout.LayoutParams(
                ScreenUtil.dpToPxSystem(80f),
                ScreenUtil.dpToPxSystem(80f)
            )
        layoutParams2.topMargin = ScreenUtil.dpToPxSystem(topMargin - 150f)
        layoutParams2.leftMargin = ScreenUtil.dpToPxSystem(width / 2f - 40f)
        iconImage2?.apply {
            this.layoutParams = layoutParams2
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
