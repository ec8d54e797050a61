/*
 * Drives a home screen of tasks: it binds a TaskAdapter to the list, observes TaskListViewModel's
 * LiveData, and turns each claim result into row updates, animations and pooled dialogs.
 * onViewCreated must run in order: it wires the views, registers the observers and then loads the
 * task list, and each list emission restarts a countdown red packet whose length in minutes is
 * fetched once in the background. Two java.util.Timer threads poll for notices and barrage items
 * every 25 s until onDestroy cancels them. dialogType and isVideoNext are shared flags that the
 * click paths set before a claim, and they choose which row the claim observers clear. The header
 * shows wish progress read from and written back to WalkPrefs.
 */
package com.zm.module.walk.component

import android.animation.Animator
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bytedance.msdk.adapter.util.ThreadHelper
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.StringUtils
import com.zm.module.walk.R
import com.zm.module.walk.adapter.TaskAdapter
import com.zm.module.walk.data.CherishedDesire
import com.zm.module.walk.helper.AnimationHelper
import com.zm.module.walk.helper.WalkPrefs
import com.zm.module.walk.viewmodeule.TaskListViewModel
import com.zm.module.walk.widget.CircularProgressView
import com.zm.module.walk.widget.CountDownCircleProgressView

import datareport.DataReporter

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random
import kotlin.jvm.internal.Ref
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import utils.AudioRandomHelper
import utils.DateUtils2
import utils.RingUtils

abstract class TaskListFragment : ExtendUIFragment() {

    /**
     * Built lazily on first access and owned by this fragment instance alone, so it is not shared
     * with other fragments.
     */
    val viewModel: TaskListViewModel by lazy { TaskListViewModel() }
    val adapter: TaskAdapter by lazy { TaskAdapter() }
    /**
     * Set true when the countdown finishes; countDownClick then claims at once instead of opening
     * the countdown dialog.
     */
    var isCountDownEnd: Boolean = false
    /**
     * Remaining countdown in ms, updated every tick and handed to CountDownReceiveDialog so the
     * dialog starts from the current value.
     */
    var countDownTime: Long = 0L
    var timer: CountDownTimer? = null
    /**
     * Set to 1 by item clicks and to 2 by countDownClick before a claim; receiveLiveData branches
     * on it, and it also handles 3 by clearing row 1.
     */
    var dialogType : Int = 1 //2 代表倒计时
    /**
     * When true, a next-claim result clears row 1; otherwise it clears the row whose index is in
     * taskName.
     */
    var isVideoNext : Boolean = true
    var isTaskTreasureChest : Boolean = true//是不是点击看视频的宝箱
    var isNextAd: Boolean = false
    var set: AnimationSet? = null
    /**
     * Each Timer runs its task on its own background thread; both are cancelled in onDestroy.
     */
    var noticeTimer = Timer()
    var barrageTimer = Timer()
    /**
     * Makes countDownTimer fetch the configured duration only on its first run.
     */
    var isFirst = true
    /**
     * Countdown length in minutes; it stays 0 until getConfigRedTime sets it, with 5 as the
     * fallback.
     */
    var serviceTime:Long = 0L
    /**
     * Scheduling a TimerTask that is already scheduled throws IllegalStateException, so this guard
     * keeps a recreated view from scheduling the same tasks a second time.
     */
    private var timersScheduled = false


    /**
     * Hook for subclasses, called when the chest animation ends while isTaskTreasureChest is
     * false.
     */
    open fun updateCurettageStatus() {
    }

    /**
     * Only runs while attached to a context; resetTomorrowAdd and the click report run in the
     * slide animation's callback, not at once.
     */
    fun showViewCenterRight(money: Double) {
        context?.let {
            RingUtils.playCommonMusic(10007)
            AnimationHelper.playSlideRightInOut(viewCenterLayout, it) {
                resetTomorrowAdd(money)
                DataReporter.reportClick("sy", "mrl", "dh")
            }
        }
    }

    open fun resetTomorrowAdd(money: Double) {
    }

    /**
     * Stops the countdown, both polling timers and the barrage view so that nothing keeps ticking
     * after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timer = null
        noticeTimer.cancel()
        barrageTimer.cancel()
        barrageView?.stop()
        barrageView?.release()
    }

    override fun onPause() {
        super.onPause()
        barrageView?.pause()
    }

    override fun onResume() {
        super.onResume()
        barrageView?.resume()
    }

    /**
     * The observers are registered before loadDefaultTaskList, so its result reaches the taskList
     * observer, which starts the countdown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        observer()
        click()
        viewModel.loadDefaultTaskList()
        if (!timersScheduled) {
            timersScheduled = true
            // The notice first fires after 3 s and the barrage after 15 s, then each repeats every
            // 25 s, which keeps the two staggered.
            noticeTimer.schedule(noticeTask, 3000L, 25000L)
            barrageTimer.schedule(barrageTask, 15000L, 25000)
        }

        requireView().findViewById<RelativeLayout>(R.id.cl_countdown).setOnClickListener {
            DataReporter.reportClick("sy","djshb","ck","0")
            countDownClick()
        }

        // A no-argument Handler posts to the current (main) looper; after 500 ms the view may
        // already be gone, hence the null check, and passing false refreshes the header without
        // saving.
        Handler().postDelayed(Runnable {
           if (this@TaskListFragment.view != null) cherishedDesire(false)
        }, 500)

    }

    /**
     * Runs on barrageTimer's background thread, not on the main thread.
     */
    var barrageTask: TimerTask = object : TimerTask() {
        override fun run() {
            viewModel.loadBarrage(2)
        }
    }

    var noticeTask: TimerTask = object : TimerTask() {
        override fun run() {
            viewModel.loadNotice(1)
        }
    }

    private fun click() {
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            dialogType = 1
            // The type is set before the click is delegated, so the claim result clears the
            // clicked row.
            TaskListFragmentClick1(this).onItemClick(quickAdapter, view, position)
        }
        cherishedDesireIcon.setOnClickListener {
            routeCherishedDesire("1")
            DataReporter.reportClick("sy", "xyd", "ck")
        }
        cherishedDesireTabIcon.setOnClickListener {
            routeCherishedDesire("2")
            DataReporter.reportClick("xyd","xf")

        }
        ivHomeSelect.setOnClickListener {
            routeCherishedDesire("1")
            DataReporter.reportClick("xyd","xf")

        }
    }

    /**
     * Marks the claim as a countdown claim. When time is up it claims redBagType003 directly;
     * otherwise it queues a CountDownReceiveDialog in the "main" pool with tag "count_down" and
     * priority 1. The dialog's first callback claims, and its second asks the pool to show again.
     */
    fun countDownClick() {
        dialogType = 2
        if (isCountDownEnd) {
            viewModel.receiveRedBag(viewModel.redBagType003)
        } else {
            context?.let {
                val dialog = CountDownReceiveDialog(
                    countDownTime,
                    {
                        viewModel.receiveRedBag(viewModel.redBagType003)
                    },
                    {
                        DialogPoolManager.show("main")
                    }
                )
                DialogPoolManager.create("main").put(
                    DialogPool.PriorityDialog(
                        dialog, "count_down", childFragmentManager, 1
                    ).apply {
                        // the pool shows the dialog itself (showing it again here added it twice); the
                        // show step flies the amount to the top packet
                        dialogShowCallback = TaskListFragmentCountDownClickLambda3(dialog, this@TaskListFragment)::invoke
                    }
                )
            }
        }
    }

    /**
     * Cancels any running timer first so that two countdowns never write countDownTime. With
     * serviceTime 5, remainTime is 5 × 60 × 1000 = 300000 ms; the ring view and the CountDownTimer
     * both start from that value.
     */
    internal fun countDownTimer() {
        timer?.cancel()
        timer = null
        requireView().findViewById<CountDownCircleProgressView>(R.id.cdcpv_home)
            .startCountDown(TimeUnit.MINUTES.toMillis(serviceTime)) {
            }
        var remainTime = serviceTime * 60 * 1000L
        // The Ref.LongRef holds its own copy of the starting value for the delegate, separate from
        // the local remainTime.
        val rowTimer = TaskListFragmentCountDownTimer2(this, Ref.LongRef().apply { element = remainTime }, remainTime, 1000)
        timer = object : CountDownTimer(remainTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The count steps down by a fixed 1000 per tick and ignores millisUntilFinished,
                // so after the first tick of a 5-minute run countDownTime is 299000.
                remainTime -= 1000
                countDownTime = remainTime
                rowTimer.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                isCountDownEnd = true
                rowTimer.onFinish()
            }
        }
        timer?.start()
        // The fetched minutes take effect on later calls and on the type-2 claim path, not on the
        // countdown already started above.
        if (isFirst) {
            isFirst = false
            getConfigRedTime()
        }
    }


    // 读取倒计时红包时长（分钟），取不到时默认 5 分钟，缺少 data 时最多重试 3 次
    private fun getConfigRedTime() {
            // Runs on the IO dispatcher, so serviceTime is written off the main thread. The reply
            // must begin with "{"; for example {"data":{"countdown_red_coin_time":10}} gives 10.
            // Any exception, including a non-integer value, falls back to 5.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    var positionJsonData = viewModel.fetchVideoConfig()
                    if (positionJsonData.isNullOrEmpty()) {
                        serviceTime = 5
                    } else if (positionJsonData.startsWith("{")) {
                        var json = JSONObject(positionJsonData)
                        if (json.has("data")) {
                            var jsonA = json.getJSONObject("data")
                            if (jsonA.has("countdown_red_coin_time")) {
                                serviceTime = jsonA.getInt("countdown_red_coin_time").toLong()
                            } else {
                                serviceTime = 5
                            }
                        } else {
                            serviceTime = 5
                            // reQcount is never reset, so the retries are capped at three over the
                            // whole life of the fragment, not per call.
                            if (reQcount< 3){
                                reQcount ++
                                getConfigRedTime()
                            }
                        }

                    } else {
                        serviceTime = 5
                    }
                } catch (e: Throwable) {
                    serviceTime = 5
                }
            }
    }


    var reQcount = 0

    private fun initView(view: View) {
        recyclerView?.adapter = adapter
        // Starts the adapter with an empty list until the task list arrives.
        adapter.addData(mutableListOf())

        lottieLayout.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // The chest type picks the outcome: the video chest claims redBagType005, while the
            // other only calls updateCurettageStatus. The second report value is "0" or "1" for
            // the chest type, and the third is "1" for end and "0" for start.
            override fun onAnimationEnd(animation: Animator?) {
                if (!isTaskTreasureChest) {
                    updateCurettageStatus()
                    DataReporter.reportList("sy", "bxhd", mutableListOf("dh", "1", "1"))

                } else {
                    viewModel.receiveRedBag(viewModel.redBagType005)
                    DataReporter.reportList("sy", "bxhd", mutableListOf("dh", "0", "1"))
                }
                lottieLayout.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                if (!isTaskTreasureChest) {
                    DataReporter.reportList("sy", "bxhd", mutableListOf("dh", "1", "0"))
                } else {
                    DataReporter.reportList("sy", "bxhd", mutableListOf("dh", "0", "0"))
                }
            }
        })

        loadGif()

        val wk = WalkPrefs
        val last = wk.cherishedDesireTime
        // The dialog only appears when the previous open was on the same day and no wish is
        // stored; for example, opening at 9:00 and again at 10:00 with no wish shows it at 10:00.
        // The timestamp is saved on every call either way.
        if (DateUtils2.isSameDay(last, System.currentTimeMillis()) && wk.cherishedDesire == null) {
            showCherishedDesireDialog()
        }
        wk.saveCherishedDesireTime(System.currentTimeMillis())
    }

    /**
     * All three callbacks route with type "0"; only the first and third send a click report.
     */
    open fun showCherishedDesireDialog() {
        DialogPoolManager.create("main").put(
            DialogPool.PriorityDialog(
                CherishedDesireDialog({
                    routeCherishedDesire("0")
                    DataReporter.reportClick("xyd","tc","ck","0")
                },{
                    routeCherishedDesire("0")
                },{
                    routeCherishedDesire("0")
                    DataReporter.reportClick("xyd","tc","cs")
                }), "cherished_desire", childFragmentManager, 1
            ).apply {
                dialogShowCallback = {
                }
            }
        )
    }

    private fun observer() {
        // Every emission replaces the rows and restarts the countdown from the full serviceTime.
        viewModel.taskListLiveData.observe(viewLifecycleOwner) {
            adapter.setNewData(it.toMutableList())
            countDownTimer()
        }

        viewModel.receiveLiveData.observe(viewLifecycleOwner) {
            // Null results are ignored. get_icon must be present and numeric, because it is
            // force-unwrapped and converted to a Double.
            it ?: return@observe
            viewCenterLayout.visibility = View.VISIBLE
            showViewCenterRight(it.get_icon!!.toDouble())
            when (dialogType){
                1 -> {
                    // taskName is read as the row index, and 0 is used when it is null.
                    adapter.data[it.taskName?.toInt() ?: 0].taskExt = 0
                    adapter.notifyItemChanged(it.taskName?.toInt() ?: 0)
                }
                2 -> {
                    // The ring's finish callback sets isCountDownEnd later, so clearing it below
                    // does not race with that callback; reloading the list then restarts the timer
                    // through the taskList observer.
                    requireView().findViewById<CountDownCircleProgressView>(R.id.cdcpv_home)
                        .startCountDown(TimeUnit.MINUTES.toMillis(serviceTime)) {
                            isCountDownEnd = true
                        }
                    isCountDownEnd = false
                    viewModel.loadDefaultTaskList()
                }
                3 -> {
                    adapter.data[1].taskExt = 0
                    adapter.notifyItemChanged(1)
                }
            }
            // the reward dialog of the claim
            TaskReceiveObserver2(this).onChanged(it)
        }

        viewModel.receiveNextLiveData.observe(viewLifecycleOwner) {
            it ?: return@observe
            if (isVideoNext){
                adapter.data[1].taskExt = 0
                adapter.notifyItemChanged(1)
            }else{
                adapter.data[it.taskName?.toInt() ?: 0].taskExt = 0
                adapter.notifyItemChanged(it.taskName?.toInt() ?: 0)
            }
            TaskReceiveObserver3(this).onChanged(it)
        }

        viewModel.getBarrageList().observe(viewLifecycleOwner) { barrage ->
            if (barrage.isNullOrEmpty()) {
                barrageView?.visibility = View.GONE
                return@observe
            }
            barrageView?.visibility = View.VISIBLE
            TaskListFragmentObserver4(this).onChanged(barrage)
        }


        viewModel.noticeLiveData.observe(viewLifecycleOwner){
            it ?: return@observe
            context?.let { it1 ->
                Glide.with(it1).load(it.headimgurl).into(userInfoImage)
                userInfoName.text = it.name
                moneyTv.text = "${it.money}元"
                des.text = "提现了${it.money}元，微信打款已到账"
                time.text = todayToSecond
                val inAnim = R.anim.slide_top_in
                val outAnim = R.anim.slide_top_out
                AnimationHelper.viewCommonInOut(
                    noticeTopLayout, inAnim, outAnim, 3000, true, it1
                )
                // nextInt(9) yields 0 to 8, so the random ad audio plays for 6 or 8, a chance of 2
                // in 9.
                val i = Random().nextInt(9)
                when(i){
                    6,8 -> {
                        var notificationAdId = AudioRandomHelper.randomAdCode()
                        RingUtils.playCommonMusic(notificationAdId)
                    }
                    else -> {

                    }
                }
            }
        }

        // Any post on this bus key refreshes the header and saves the capped progress.
        LiveEventBus.get<Any>("cherished_desire_home").observe(viewLifecycleOwner, object : Observer<Any> {
            override fun onChanged(value: Any) {
                cherishedDesire(true)
            }
        })
    }

    /**
     * With no stored wish it resets the header to its defaults at once. Otherwise the progress is
     * computed on the calling thread and the views are updated on the UI thread; toInt truncates,
     * so 57.9 is shown as 57 on the ring.
     */
    fun cherishedDesire(isReset: Boolean) {
        val wk = WalkPrefs
        val cherishedDesire: CherishedDesire? = wk.cherishedDesire
        if (cherishedDesire == null) {
            val cdcpvHome = requireView().findViewById<CircularProgressView>(R.id.count_progress_view)
            cdcpvHome.setProgress(0)
            cherishedDesireTabIcon.setImageResource(R.mipmap.cherished_desire_def_select_bg)
            ivHomeTopBg.setImageResource(R.mipmap.home_walk_bg)
            topLayout1.visibility = View.VISIBLE
            topLayout2.visibility = View.GONE
            sbProgress.visibility = View.GONE
            resetCvChange(false)
        } else {
            val tempGolf = wk.calculateProgress()
            Log.e("hhhh", Gson().toJson(cherishedDesire))
            ThreadHelper.runOnUiThread(Runnable {
                resetCvChange(true)
                sbProgress.visibility = View.VISIBLE
                val cdcpvHome = requireView().findViewById<CircularProgressView>(R.id.count_progress_view)
                cdcpvHome.setProgress(tempGolf.toInt())
                sbProgress.setCurrentCount(tempGolf.toFloat())
                ivHomeSelect.setImageResource(cherishedDesire.gif)
                cherishedDesireTabIcon.setImageResource(R.mipmap.cherished_desire_def_select_bg)
                ivHomeTopBg.setImageResource(R.mipmap.home_walk_select_bg)
                topLayout1.visibility = View.GONE
                topLayout2.visibility = View.VISIBLE
            })

            // Saves a copy that keeps every field but puts the progress, capped at 100 (123.4
            // becomes 100.0), in the fourth argument, then posts 1 on "cherished_desire_home_KK".
            if (isReset) {
                cherishedDesire?.let {
                    val bean = CherishedDesire(
                        it.number,
                        it.image,
                        it.name,
                        if (tempGolf >= 100) 100.0 else tempGolf,
                        it.up_total,
                        it.isSave,
                        it.des,
                        it.hot,
                        it.rewardPeople,
                        it.producer,
                        it.wrapUp,
                        it.gradeSpecifications,
                        it.fullName,
                        it.successRate,
                        it.gif,
                        it.exchangeIcon
                    )
                    val jsonStr = Gson().toJson(bean)
                    wk.saveCherishedDesire(jsonStr)
                }
                LiveEventBus.get<Any>("cherished_desire_home_KK").post(1)
            }
        }
    }

    /**
     * pageTag picks the page: 0 opens the wish list with type, 1 opens the reward page, and 2
     * opens the xybm reward with the stored number. Any other tag, or 2 with no stored wish, does
     * nothing.
     */
    fun routeCherishedDesire(type: String) {
        val walkPrefs = WalkPrefs
        val pageTag = walkPrefs.pageTag
        when (pageTag) {
            0 -> {
                router.push("/module_walk/cherished_desire", mapOf("type" to type))
            }
            1 -> {
                router.push("/module_walk/cherished_desire_reward")
            }
            2 -> {
                var jsonData = walkPrefs.cherishedDesire
                if (jsonData != null) {
                    val xybm = jsonData.number
                    router.push("/module_walk/xybmreward", mapOf("xybm" to xybm.toString()))
                }
            }
        }
    }


    fun animStart(money: Double) {
        val addSpeciesTv = requireView().findViewById<TextView>(R.id.add_species_tv)
        val clTopRedpacket = requireView().findViewById<RelativeLayout>(R.id.cl_top_redpacket)
        // The amount is divided by 100000 before StringUtils.getTwoDigit formats it, so 250000
        // becomes 2.5.
        addSpeciesTv.text = "+ ${StringUtils.getTwoDigit(money / 100000)}"
        addSpeciesTv.visibility = View.VISIBLE
        //平移动画
        val translateAnimation = TranslateAnimation(
            clTopRedpacket.left.toFloat(),
            clTopRedpacket.left.toFloat(),
            clTopRedpacket.top.toFloat(),
            (clTopRedpacket.top - 100).toFloat()
        )
        translateAnimation.duration = 2000

        //透明动画
        val alphaAnimation = AlphaAnimation(0.toFloat(), 1.toFloat())
        alphaAnimation.duration = 2000
        alphaAnimation.fillAfter = true

        // Passing false lets each child animation keep its own interpolator; the alpha listener
        // hides the text when the fade-in ends.
        set = AnimationSet(false)
        //将动画组合
        set?.addAnimation(translateAnimation)
        set?.addAnimation(alphaAnimation)
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                requireView().findViewById<TextView>(R.id.add_species_tv).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        addSpeciesTv.startAnimation(set)
        amplifyAndReduce()
    }

    /**
     * Plays the anim_small resource on the top red packet while the amount text rises.
     */
    fun amplifyAndReduce() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.anim_small)
        requireView().findViewById<RelativeLayout>(R.id.cl_top_redpacket).startAnimation(animation)
    }

    fun loadGif() {
        // Glide.with(this) ties the gif load to this fragment's lifecycle.
        Glide.with(this)
            .asGif()
            .load(R.mipmap.home_top)
            .into(cherishedDesireIcon)
    }

    /**
     * Builds a new formatter on each read, using the device's default locale and time zone, and
     * formats the current time as yyyy-MM-dd HH:mm:ss.
     */
    val todayToSecond: String
        get() {
            val calendar = Calendar.getInstance()
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return dateFormat.format(calendar.time)
        }

}
