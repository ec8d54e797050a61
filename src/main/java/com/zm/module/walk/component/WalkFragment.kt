/*
 * Shows today's step count from a bound step service, together with floating coin bubbles, an
 * activity grid, an energy bar and a video-count bar, and queues reward, withdraw and sign-in
 * dialogs into the shared "main" dialog pool by priority. Most wiring happens in
 * onFragmentFirstVisible, which creates the timer and the WalkViewModel and then registers
 * LiveData and LiveEventBus observers, so any path that touches viewModel relies on that method
 * having run first. View-model results and bus events flow into the show* methods, which reuse
 * single dialog instances, dismissing and reconfiguring them before queueing. Step totals are kept
 * in mInitStep, mOrigin and mStepSum and mirrored in shared preferences so a same-day restart
 * resumes the count. Looping animators collected in btnAnimatorList are paused, resumed or
 * cancelled by the lifecycle callbacks.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.edit
import androidx.core.view.get
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.MyApplication

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.jeremyliao.liveeventbus.LiveEventBus
import com.robinhood.ticker.TickerView
import com.zm.common.BaseActivity
import com.zm.common.Kue
import com.zm.common.TabFragment
import com.zm.common.bean.LuckInfo
import com.zm.common.util.AudioManagerHelper
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.DynamicPolicyManager
import com.zm.common.util.IsInstallApp
import com.zm.common.util.LogUtils
import com.zm.common.util.ToastUtils
import com.zm.lib.skinmanager.ZMSkinManager
import com.zm.lib.skinmanager.skinitem.Skinnable
import com.zm.module.walk.R
import com.zm.module.walk.adapter.ActivityHotAdapter
import com.zm.module.walk.core.ISportStepInterface
import com.zm.module.walk.core.IWalkStepListener
import com.zm.module.walk.core.TodayStepService
import com.zm.module.walk.data.ActivityEntity
import com.zm.module.walk.data.AddCoin
import com.zm.module.walk.data.CanExchangeCoin
import com.zm.module.walk.data.IsUseSignEntity
import com.zm.module.walk.data.NewActivityAll
import com.zm.module.walk.data.RandomCoin
import com.zm.module.walk.data.TaskEntity
import com.zm.module.walk.kingdialog.KingDialogManager
import com.zm.module.walk.viewmodeule.WalkViewModel
import com.zm.module.walk.worker.SysNotifyWorkerManager

import component.CashRedPacketDialog
import component.ExchangeDialog
import component.NewUserDialog
import component.NewcomerDialog
import component.ShoesAdditionDialog
import component.TakeCashQuickDialog
import component.TimeLimitWelfareDialog
import component.WithDrawDialog
import component.WithDrawResultDialog
import component.XYScrollView
import component.ZnlDesDialog

import configs.Constants
import configs.getSp

import data.CalendarEntity
import data.ShoesRewardEntity

import datareport.DataReporter

import energy.action.tracker.ActionTracker

import helpers.UserActionReporter

import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

import kotlinx.android.synthetic.main.fragment_walk.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import livedata.CashMoneyLiveData
import livedata.LiveDataHelper

import timber.log.Timber

import utils.AdDisplayCounter
import utils.DateUtils2
import utils.PermissionUtils
import utils.download.DownloadEntrance

import com.zm.module.walk.manager.PolicyDialogDispatcher

@com.alibaba.android.arouter.facade.annotation.Route(path = "/module_walk/walk")
class WalkFragment : TabFragment() {

    /**
     * Assigned at the end of initStep after bindService; onDestroy unbinds only when it has been
     * initialized.
     */
    internal lateinit var connection: ServiceConnection
    /**
     * True from onResume until onStop; onVisible re-requests the king config only while it is true
     * and the app is not in a cold start.
     */
    private var hotStartKingConfigFlag = false
    /**
     * Binder proxy for the step service, set in onServiceConnected and used to read the current
     * count and register the step listener.
     */
    internal var iSportStepInterface: ISportStepInterface? = null
    /**
     * Set when NewUserDialog is shown and cleared by the "NewUserOver" bus event; while it is true
     * both cash packet methods return without queueing anything.
     */
    var isShowNewUserDialog = false
    /**
     * Set to true just before a sign check on a tap or a downward fling; showSignDialog queues
     * RegisterDialog only when it is true.
     */
    var isShowOldSignDialog = false
    /**
     * Built lazily by startRedHandAnimal and reused, so the hand animation is created only once.
     */
    private var mHandAnimationSet: AnimatorSet? = null
    /**
     * Base count restored from the "InitStep" preference, used only when "InitStepSaveTime" is
     * today; it is added to every count the service reports.
     */
    internal var mInitStep: Long = 0
    /**
     * Last raw count seen from the service; onStepServiceNotify recomputes the total only when a
     * new count differs from it.
     */
    internal var mOrigin: Long = 0
    /**
     * Service count read at connect time; it seeds mOrigin so the first notify carrying the same
     * value changes nothing.
     */
    private var mPreSum = 0f
    /**
     * Displayed total for today, equal to mInitStep plus the service count, and persisted as
     * "StepSum" on every change.
     */
    internal var mStepSum: Long = 0
    /**
     * Counts taps on the energy area: the first tap queues the description dialog, and later taps
     * may start a video.
     */
    private var znlClickTimes = 0

    inner class RefreshStepRunnable : Runnable {
        /**
         * Reads lastStepCount when it runs rather than when it is posted, so a delayed run always
         * shows the newest count.
         */
        override fun run() {
            onStepServiceNotify(lastStepCount)
        }
    }

    /**
     * Root view kept from onCreateView.
     */
    lateinit var mView: View
    /**
     * Recolours sv_xy on skin changes; it is registered in onFragmentFirstVisible and removed in
     * onDestroyView only when it was initialized.
     */
    lateinit var svSkinnable: Skinnable
    internal var newComerEntrance = true
    /**
     * Daemon timer that runs the coin-list polling task; it is created in onFragmentFirstVisible
     * and cancelled in onDestroy.
     */
    internal lateinit var timer: Timer
    private lateinit var viewModel: WalkViewModel

    /**
     * Single newcomer dialog; onHidden dismisses its inner dialog and then the dialog itself.
     */
    internal val mNewcomerDialog = NewcomerDialog.newInstance()



    /**
     * Holds each AnimatorSet started by floatAnim and floatRedPackageAnim so that
     * switchOrCancelFloatViewAnimation can pause, resume or cancel them together.
     */
    private val btnAnimatorList: MutableList<Animator> by lazy { arrayListOf<Animator>() }


    /**
     * Each dialog field below is one reused instance; its show method dismisses it when already
     * added and then reconfigures it, so a second call replaces the first.
     */
    private var shoesAdditionDialog = ShoesAdditionDialog.newInstance()

    /**
     * Gets red packet type 1 at construction and is only shown through showZqPacketDialog, while
     * cashRedPacketDialog receives its type on each call.
     */
    private var redPacketDialog = CashRedPacketDialog.newInstance().apply { setRedPacketType(1) }
    private var cashRedPacketDialog = CashRedPacketDialog.newInstance()

    private var withDrawSuccessDialog = WithDrawResultDialog.createInstance()
    private var timeLimitWelfareDialog = TimeLimitWelfareDialog.create()
    private var withDrawDialog = WithDrawDialog.create()

    /**
     * One shared instance, so removeCallbacks can cancel a pending refresh before a newer one is
     * posted.
     */
    internal val refreshStepRunnable = RefreshStepRunnable()
    /**
     * Turns TOUCH_MINUTE_TIME_WHAT messages into a type-1 cash packet dialog; onHidden and onPause
     * remove pending messages of that kind.
     */
    private var mDelayHandler = DelayHandler(this)

    /**
     * Minimum distance in pixels between sv_xy's recorded down point and the fling end; the same
     * threshold is used for all four directions, together with minVelocity.
     */
    private val verticalMinistance = 50
    private val minVelocity = 10

    /**
     * Attached to exchangeDialog by both showDialog and showDoubleDialog.
     */
    private val dismissListener = DismissListener()

    /**
     * Shared by showDialog and showDoubleDialog, so whichever call comes later sets the coin, type
     * and listeners on the same instance.
     */
    private var exchangeDialog = ExchangeDialog.newInstance()

    /**
     * Written by the step listener callback, which can run off the main thread, and read on the
     * main thread by RefreshStepRunnable. It starts at -1 so the first real count always differs.
     */
    @Volatile
    var lastStepCount = -1L
    /**
     * Used only to log the interval between step refreshes in updateStepCount.
     */
    var mLastClickTime: Long = System.currentTimeMillis()
    /**
     * Starts true, and switchAllAnimationState does nothing until onHidden or onPause clears it,
     * so the first onResume or onVisible leaves the animations as they are.
     */
    private var isFirstRunning = true

    /**
     * Sends sub_en and params through DataReporter.reportBubble; nothing is reported when sub_en
     * is null.
     */
    private fun bubbleReport(act: String, sub_en: String? = null, vararg params: String) {
        sub_en?.let {
            DataReporter.reportBubble(it, *params)
        }
    }
    /**
     * Stores the entrance flag first and then asks the view model to check the gold state.
     */
    private fun checkReceivedGold(typeParam: Boolean) {
        newComerEntrance = typeParam
        this.viewModel.checkReceiveGold()
    }


    /**
     * Bobs the view vertically through 0, 15 and -15 px for 2500 ms, reversing and repeating
     * forever. The wrapping set goes into btnAnimatorList so the lifecycle can pause it; a null
     * view does nothing.
     */
    private fun floatAnim(view: View?, delay: Int = 500) {
        if (view == null) return
        val animatorList = mutableListOf<Animator>()
        (ObjectAnimator.ofFloat(
            view,
            "translationY",
            0f, 15f, -15f
        ).apply {
            duration = 2500
            repeatCount = -1
            repeatMode = ObjectAnimator.REVERSE
            startDelay = delay.toLong()
            start()
            animatorList.add(this)
        })
        AnimatorSet().apply {
            playTogether(animatorList)
            startDelay = delay.toLong()
            start()
            btnAnimatorList.add(this)
        }
    }

    /**
     * 漂浮动画，幅度和延时随 tag 变化
     */
    private fun floatRedPackageAnim(view: View, delay: Int = 500) {
        // The tag must hold an integer string, and any other tag throws NumberFormatException. For
        // tag "2" the amplitudes are 106+10=116 px horizontally and 106+20=126 px vertically, and
        // the start delay with the default 500 is 500+1200=1700 ms.
        val index = view.tag.toString().toInt()
        val translationX = 106f + index * 5
        val translationY = 106f + index * 10
        val animatorList = mutableListOf<Animator>()
        (ObjectAnimator.ofFloat(
            view,
            "translationX",
            -translationX, translationX, -translationX
        ).apply {
            // The horizontal and vertical periods differ (5000 and 4500 ms), so the combined path
            // drifts instead of tracing a fixed line.
            duration = 5000
            repeatCount = -1
            repeatMode = ObjectAnimator.REVERSE
            animatorList.add(this)
        })

        (ObjectAnimator.ofFloat(
            view,
            "translationY",
            -translationY, translationY, -translationY
        ).apply {
            duration = 4500
            repeatCount = -1
            repeatMode = ObjectAnimator.REVERSE
            animatorList.add(this)
        })
        AnimatorSet().apply {
            playTogether(animatorList)
            // Staggers each view by 600 ms per tag index so the packets do not move in step.
            startDelay = delay + index * 600L
            start()
            btnAnimatorList.add(this)
        }
    }

    private fun getCoinListTimeTask() {
        // Runs on the Timer's background thread, so it checks detach and removal state before it
        // reads any views.
        val task = object : TimerTask() {
            override fun run() {
                if (isDetached || activity == null || isRemoving) return
                // Skips the request while all three coin bubbles are visible, because then no slot
                // is free to fill.
                if (view?.findViewById<FloatCoinView>(R.id.view_coin0)?.visibility == View.VISIBLE &&
                    view?.findViewById<FloatCoinView>(R.id.view_coin1)?.visibility == View.VISIBLE &&
                    view?.findViewById<FloatCoinView>(R.id.view_coin2)?.visibility == View.VISIBLE
                ) {
                    return
                }
                viewModel.getCoinList()
            }
        }
        try {
            // Creates the daemon timer if onFragmentFirstVisible has not yet assigned one.
            if (!::timer.isInitialized) {
                timer = Timer(true)
            }
            // First run is immediate, then one every 11*60*1000 = 660000 ms; schedule throws on a
            // cancelled timer, and that exception is logged here.
            timer.schedule(task, 0, 11 * 60 * 1000)
        } catch (ignore: Exception) {
            Timber.e(ignore)
        }
    }

    override fun onHidden() {
        // Removes the pending idle message, clears isFirstRunning so the animation switch takes
        // effect, dismisses the newcomer dialogs while ignoring any failure, and pauses all
        // animations.
        super.onHidden()
        LogUtils.debug("WalkFragment", "onHidden")
        mDelayHandler.removeMessages(TOUCH_MINUTE_TIME_WHAT)

        isFirstRunning = false
        try {
            if (mNewcomerDialog.getInnerDialog().isAdded) {
                mNewcomerDialog.getInnerDialog().dismissAllowingStateLoss()
            }
            if (mNewcomerDialog.isAdded) {
                mNewcomerDialog.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
        }
        switchAllAnimationState(false)

    }

    @SuppressLint("SetTextI18n")
    private fun handleTasks(tasks: List<TaskEntity>?) {
        // Only tasks with task_id 16 are handled. Status 0 stores NEWCOMER=true and shows the
        // newcomer dialog, status 1 stores false and finishes the tasks, and any other status
        // leaves the preference alone.
        tasks?.filterNotNull()?.forEach { task ->
            if (task.task_id == 16) {
                if (task.receive_coin_status == 0) {
                    getSp(Kue.kue).edit {
                        putBoolean("NEWCOMER", true)
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        showNewcomerDialog(task, this@WalkFragment)
                    }
                } else if (task.receive_coin_status == 1) {
                    getSp(Kue.kue).edit {
                        putBoolean("NEWCOMER", false)
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        handleTasksFinished()
                    }
                }
            }
        }
    }

    private fun initActivities(activityList: MutableList<ActivityEntity>?) {
        // A null or empty list hides the grid but still installs the fling listener, so swipes
        // keep working without activities.
        if (activityList == null || activityList.isEmpty()) {
            view?.findViewById<MyRecyclerView>(R.id.rv_activity)?.isGone = true
            initFlingListener()
            return
        }
        view?.findViewById<MyRecyclerView>(R.id.rv_activity)?.isVisible = true
        if (view?.findViewById<MyRecyclerView>(R.id.rv_activity) != null) {
            val activityHotAdapter = ActivityHotAdapter()
            // Two-column grid; the click listener reads activityList directly, so positions match
            // the list handed to addData.
            requireView().findViewById<RecyclerView>(R.id.rv_activity).layoutManager =
                GridLayoutManager(activity, 2)
            requireView().findViewById<RecyclerView>(R.id.rv_activity).adapter =
                activityHotAdapter
            activityHotAdapter.addData(activityList)
            activityHotAdapter.setOnItemClickListener { _, _, position ->
                if (position >= activityList.size) {
                    return@setOnItemClickListener
                }
                val item = activityList[position]
                val link = item.link
                // A non-empty link opens through DownloadEntrance and reports a click keyed by
                // campaign_id; an empty link shows a coming-soon toast instead.
                if (link.length > 0) {
                    val entrance = DownloadEntrance()
                    entrance.open(
                        requireView().findViewById<MyRecyclerView>(R.id.rv_activity).context,
                        5,
                        link,
                        "",
                        "",
                        0
                    )
                    UserActionReporter.report(
                        "user_action",
                        listOf("ddhd", "ddhd_click_${item.campaign_id}", "null", "null")
                    )
                    DataReporter.reportEvent("dd_c_${item.campaign_id}")
                } else {
                    ToastUtils.toast("精心准备中，敬请期待~")
                }
            }
        }
        initFlingListener()
    }

    private fun initFlingListener() {
        // Directions are measured from the down point that sv_xy records, not from e1. The checks
        // run in a fixed order: left, right, up, down.
        val detector = GestureDetector(
            requireActivity(),
            object : GestureDetector.SimpleOnGestureListener() {
                // Returning true on down lets the detector keep the gesture, which it needs before
                // it can report a fling.
                override fun onDown(e: MotionEvent?): Boolean {
                    Log.d("GestureDetector-onDown", "onDown");
                    return true
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    e2?.let {
                        LogUtils.tag("GestureDetector-onFling")
                            .d("sv_xy.downX = ${sv_xy.getDownX()} , sv_xy.downY = ${sv_xy.getDownY()} , e2.x = ${e2.x} , e2.y = ${e2.y} , velocityX = $velocityX, velocityY = $velocityY")
                        // Horizontal checks win ties. A touch going down at (100,500) and ending
                        // at (300,800) with velocityX 200 logs "right" even though the vertical
                        // travel is larger.
                        if (sv_xy.getDownX() - e2.x > verticalMinistance &&
                            abs(velocityX) > minVelocity) {
                            LogUtils.tag("GestureDetector-onFling").d("left")
                            // Left, right and up all post tab_update=true; only a downward fling
                            // starts the sign check.
                            LiveEventBus.get("tab_update", Boolean::class.java).post(true)
                        } else if (e2.x - sv_xy.getDownX() > verticalMinistance &&
                            abs(velocityX) > minVelocity
                        ) {
                            LogUtils.tag("GestureDetector-onFling").d("right")
                            LiveEventBus.get("tab_update", Boolean::class.java).post(true)
                        } else if (sv_xy.getDownY() - e2.y > verticalMinistance &&
                            abs(velocityY) > minVelocity
                        ) {
                            LogUtils.tag("GestureDetector-onFling").d("up")
                            LiveEventBus.get("tab_update", Boolean::class.java).post(true)
                        } else if (e2.y - sv_xy.getDownY() > verticalMinistance &&
                            abs(velocityY) > minVelocity
                        ) {
                            LogUtils.tag("GestureDetector-onFling").d("down")
                            this@WalkFragment.viewModel.checkIsUseSign()
                            // Set after the request is sent; the sign result arrives later through
                            // getIsUseSignLiveData, so the flag is in place before showSignDialog
                            // reads it.
                            this@WalkFragment.isShowOldSignDialog = true
                        } else {
                            LogUtils.tag("GestureDetector-onFling").d("无法判断手势")
                        }
                    }
                    // Reports the fling as not handled to whatever reads the detector's result.
                    return false
                }
            })
        // FlingListener feeds sv_xy touches into the detector.
        sv_xy.setOnTouchListener(FlingListener(detector))
        // Stops the activity grid from taking nested scrolls, so sv_xy handles the scrolling.
        requireView().findViewById<RecyclerView>(R.id.rv_activity).isNestedScrollingEnabled = false
    }

    private fun initFloatRedPackage() {
        // Each AddCoin result opens the exchange dialog as type 4 with that coin amount; a null
        // value is ignored.
        viewModel.getAddCoinLiveData().observe(this, Observer<AddCoin> { coin ->
            coin ?: return@Observer
            showDialog(coin.coin, 4)
        })
        initRedPacketShow()
    }

    private fun initStep() {
        // The saved base count is trusted only when its timestamp is today, so a new day starts
        // from zero.
        val saveStepService = getSp(Kue.kue).getLong("InitStepSaveTime", 0L)
        if (saveStepService != 0L && DateUtils2.isToday(saveStepService)) {
            mInitStep = getSp(Kue.kue).getLong("InitStep", 0)
            LogUtils.tag("AboutStep").d("mInitStep = $mInitStep")
        }
        val lastTime = getSp(Kue.kue).getLong("StepSaveTime", 0L)
        // A same-day "StepSum" is restored, defaulting to 628 when the key is absent. A stored 0
        // falls back to mInitStep. On a new day the total resets to mInitStep and is written back
        // right away.
        if (lastTime != 0L && DateUtils2.isToday(lastTime)) {
            mStepSum = getSp(Kue.kue).getLong("StepSum", 628)
            LogUtils.tag("AboutStep").d("last save mStepSum = $mStepSum")
            if (mStepSum == 0L) {
                if (saveStepService != 0L && DateUtils2.isToday(saveStepService)) mInitStep = getSp(Kue.kue).getLong("InitStep", 0)
                mStepSum = mInitStep
                LogUtils.tag("AboutStep").d("last save mStepSum2 = $mStepSum")
            }
        } else {
            mStepSum = mInitStep
            getSp(Kue.kue).edit{
                putLong("StepSum", mStepSum)
            }
        }
        LogUtils.tag("AboutStep").d("mStepSum = $mStepSum")
        // The view may be missing here, so the text is set only when the step TextView exists.
        if (view?.findViewById<TextView>(R.id.txt_walk_number) != null) {
            view?.findViewById<TextView>(R.id.txt_walk_number)?.text = "${mStepSum}"
        }
        val intent =
            Intent(
                BaseActivity.activity,
                TodayStepService::class.java
            )
        // The same intent is used both to start the service and to bind to it.
        intent.action = "android.intent.action.RESPOND_VIA_MESSAGE"
        // From Android O on, a service started while the app may be in the background has to go
        // through startForegroundService, and that service must then call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BaseActivity.activity.startForegroundService(intent)
        } else {
            BaseActivity.activity.startService(intent)
        }
        val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // A null binder is ignored, which leaves iSportStepInterface unset.
                service ?: return
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service)
                try {
                    mPreSum = iSportStepInterface?.getCurrentTimeSportStep()?.toFloat() ?: 0f
                    // Seeding mOrigin with the current count keeps the first notify carrying that
                    // value from rewriting the total.
                    mOrigin = mPreSum.toLong()
                    // As on the home tab: each new count is kept, and the step view runs one
                    // refresh for the newest.
                    iSportStepInterface?.setWalkReceiveNotify(object : IWalkStepListener.Stub() {
                        override fun onStepChanged(stepCount: Long) {
                            // Repeated counts are dropped here, before any view work.
                            if (stepCount != lastStepCount) {
                                lastStepCount = stepCount
                                view?.findViewById<TextView>(R.id.txt_walk_number)?.run {
                                    removeCallbacks(refreshStepRunnable)
                                    post(refreshStepRunnable)
                                }
                            }
                        }
                    })
                } catch (ignore: RemoteException) {
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {

            }
        }

        // BIND_AUTO_CREATE creates the service if needed; the connection is kept so onDestroy can
        // unbind it.
        BaseActivity.activity.bindService(
            intent,
            serviceConnection, Context.BIND_AUTO_CREATE
        );
        connection = serviceConnection
    }

    private fun initXy() {
        // Taps on sv_xy are reported as x and y coordinates, and every dispatched touch calls
        // sendDelayShowCashRedPacketMsg.
        sv_xy.setOnClickXYListenr(object : XYScrollView.OnClickXYListener() {
            override fun onClickXY(x: Int, y: Int) {
                UserActionReporter.report(
                    "action",
                    listOf("coordinate", "dd", x.toString(), y.toString())
                )
            }

            override fun onDispatchTouchEvent(ev: MotionEvent?) {
                LogUtils.debug("WalkFragment", "正在触摸屏幕")
                sendDelayShowCashRedPacketMsg()
            }
        })
    }

    private fun initYellowCalendar() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // A non-empty "__calendar__" entry counts as cached, and then nothing is requested or
        // observed.
        val storedCalendar = getSp(Kue.kue).getString("__calendar__", "") ?: ""
        if (storedCalendar.isNotEmpty()) {
            return
        }
        viewModel.requestCalendar()
        // Each result is stored as JSON under "__calendar__"; a null result is ignored.
        viewModel.getCalendarLiveData().observe(this, Observer<CalendarEntity> { entity ->
            entity ?: return@Observer
            getSp(Kue.kue).edit {
                putString("__calendar__", Constants.gson.toJson(entity))
                initYellowCalendar()
            }
        })
    }

    private fun initZnl() {
        // Every tap is reported. The first tap queues ZnlDesDialog at priority 1 unless the pool
        // already holds one; later taps start the video only while the bar is below its maximum.
        requireView().findViewById<RelativeLayout>(R.id.rl_znl).setOnClickListener {
            DataReporter.reportZnl("ck", "0")
            if (znlClickTimes == 0) {
                val instance = ZnlDesDialog.createInstance()
                val manager = DialogPoolManager.create("main")
                if (!manager.isHaveQueueDialog("ZnlDesDialog")) {
                    fragmentManager?.let {
                        val priorityDialog = DialogPool.PriorityDialog(
                            instance,
                            "ZnlDesDialog",
                            it,
                            1
                        )
                        manager.put(
                            priorityDialog
                        )
                    }
                }
            } else if (requireView().findViewById<ProgressBar>(R.id.progress_bar_znl).progress < requireView().findViewById<ProgressBar>(
                    R.id.progress_bar_znl
                ).max
            ) {
                showKspznlVideo()
            }
            znlClickTimes++
        }
        // With no model the bar keeps its current progress and text.
        val model = ActionTracker.getZnlModel()
        model?.let {
            LogUtils.tag("Znl-test").d("model = $it")
            // The ratio is scaled by 1000 into an integer, so a ratio of 0.45 becomes progress
            // 450.
            val up = (it.getProgressRatio() * 1000).toInt()
            LogUtils.tag("Znl-test").d("progress = $up , max = ${requireView().findViewById<ProgressBar>(R.id.progress_bar_znl).max}")
            requireView().findViewById<ProgressBar>(R.id.progress_bar_znl).progress = up
            // The video-count estimate is computed from max and progress before it is shown in the
            // text below.
            AdDisplayCounter.instance.calculateShowVideoTimes(requireView().findViewById<ProgressBar>(R.id.progress_bar_znl).max, requireView().findViewById<ProgressBar>(R.id.progress_bar_znl).progress)
            if (requireView().findViewById<ProgressBar>(R.id.progress_bar_znl).progress >= requireView().findViewById<ProgressBar>(
                    R.id.progress_bar_znl
                ).max
            ) {
                // A full bar switches the text to the "full, tap to withdraw" message; otherwise
                // it shows the estimated number of videos.
                requireView().findViewById<TextView>(R.id.tv_znl).text = "能量已攒满，点击提现"
            } else {
                requireView().findViewById<TextView>(R.id.tv_znl).text =
                    "约${AdDisplayCounter.instance.getShowVideoTimes()}次视频即可提现"
            }
        }

        LiveEventBus.get("znl_update", Double::class.java).observe(this, Observer<Double> { znl ->
            LogUtils.tag("Znl-test").d("up = $znl")
            // The bus value must not be null, or the !! throws; it is scaled by 1000 in the same
            // way as the model ratio.
            val up = (znl!! * 1000).toInt()
            LogUtils.tag("Znl-test").d("progress = $up , max = ${requireView().findViewById<ProgressBar>(R.id.progress_bar_znl).max}")
            requireView().findViewById<ProgressBar>(R.id.progress_bar_znl).progress = up
            // The video-count estimate is recomputed only when progress drops to 0; other updates
            // reuse the previous estimate.
            if (up == 0) {
                AdDisplayCounter.instance.calculateShowVideoTimes(requireView().findViewById<ProgressBar>(R.id.progress_bar_znl).max, requireView().findViewById<ProgressBar>(R.id.progress_bar_znl).progress)
            }
            if (requireView().findViewById<ProgressBar>(R.id.progress_bar_znl).progress >= requireView().findViewById<ProgressBar>(
                    R.id.progress_bar_znl
                ).max
            ) {
                requireView().findViewById<TextView>(R.id.tv_znl).text = "能量已攒满，点击提现"
            } else {
                requireView().findViewById<TextView>(R.id.tv_znl).text =
                    "约${AdDisplayCounter.instance.getShowVideoTimes()}次视频即可提现"
            }

        })
    }

    private fun onStepServiceNotify(currentStep: Long) {
        LogUtils.tag("PowerTest").i("onStepServiceNotify 前台更新 currentStep =$currentStep mOrigin=$mOrigin")
        // On a new count the total becomes mInitStep + currentStep; with mInitStep 300 and a count
        // of 1200 the display shows 1500. The total is persisted, StepChange is marked and mOrigin
        // advances before updateStepCount.
        if (mOrigin != currentStep) {
            mStepSum = mInitStep + currentStep
            getSp(Kue.kue).edit{
                putLong("StepSum", mStepSum)
            }
            getSp(Kue.kue).edit {
                putBoolean("StepChange", true)
            }
            mOrigin = currentStep

            LogUtils.tag("PowerTest").d("service mStepSum from handler = $mStepSum")
            updateStepCount()
        } else {
            // With an unchanged count the step is still uploaded when StepChange is set in
            // preferences.
            if (getSp(Kue.kue).getBoolean("StepChange", false)) {
                viewModel.uploadStep(
                    mOrigin,
                    mStepSum
                )
            }
        }
    }

    private fun showCashPacketDialog(type: Int) {
        LogUtils.debug("WalkFragment", "showCashPacketDialog$type")
        // runCatching swallows any failure, so a bad state ends the attempt without a crash.
        runCatching {
            if (isShowNewUserDialog==true){
                return@runCatching
            }
            // Type 1 comes from the idle-timeout handler and is dropped while another dialog is
            // showing; other types go ahead.
            if (cashRedPacketDialog.isHaveDialogShow()&&type==1){
                LogUtils.debug("WalkFragment","一分钟无操作逻辑，当前有其他弹窗，禁止弹出现金红包弹窗")
                return@runCatching
            }
            if (cashRedPacketDialog.isAdded) {
                cashRedPacketDialog.dismissAllowingStateLoss()
            }
            cashRedPacketDialog.setRedPacketType(type)
            // On close the dialog refreshes the video progress and calls
            // sendDelayShowCashRedPacketMsg.
            cashRedPacketDialog.closeCallback = {
                LogUtils.debug("WalkFragment","关闭红包弹窗，无操作延时1分钟继续弹出")
                updateVideoProgress()
                sendDelayShowCashRedPacketMsg()

            }
            fragmentManager?.let {
                val manager = DialogPoolManager.create("main")
                // Queued at priority 2 in the "main" pool under the name "cashRedPacketDialog".
                val priorityDialog = DialogPool.PriorityDialog(
                    cashRedPacketDialog,
                    "cashRedPacketDialog",
                    it,
                    2
                )
                manager.put(
                    priorityDialog
                )
            }
        }
    }


    /**
     * Same checks as showCashPacketDialog, but once the watched count reaches the target the
     * packet dialog is shown instead; with RED_PACKET_SEE_SUM 5 and RED_PACKET_VIDEO_SUM 5,
     * showZqPacketDialog runs.
     */
    private fun showCashPacketDialog2(type: Int) {
        LogUtils.debug("WalkFragment", "showCashPacketDialog$type")
        runCatching {
            if (isShowNewUserDialog==true){
                return@runCatching
            }
            if (cashRedPacketDialog.isHaveDialogShow()&&type==1){
                LogUtils.debug("WalkFragment","一分钟无操作逻辑，当前有其他弹窗，禁止弹出现金红包弹窗")
                return@runCatching
            }
            if (Constants.RED_PACKET_SEE_SUM >= Constants.RED_PACKET_VIDEO_SUM) {
                showZqPacketDialog()
            } else {
                if (cashRedPacketDialog.isAdded) {
                    cashRedPacketDialog.dismissAllowingStateLoss()
                }
                cashRedPacketDialog.setRedPacketType(type)
                cashRedPacketDialog.closeCallback = {
                    LogUtils.debug("WalkFragment","关闭红包弹窗，无操作延时1分钟继续弹出")
                    updateVideoProgress()
                    sendDelayShowCashRedPacketMsg()

                }
                fragmentManager?.let {
                    val manager = DialogPoolManager.create("main")
                    val priorityDialog = DialogPool.PriorityDialog(
                        cashRedPacketDialog,
                        "cashRedPacketDialog",
                        it,
                        2
                    )
                    manager.put(
                        priorityDialog
                    )
                }
            }
        }
    }

    private fun showDialog(coin: Int, type: Int = 0) {
        // Without an activity nothing is configured or queued.
        activity?.supportFragmentManager ?: return
        if (exchangeDialog.isAdded) {
            exchangeDialog.dismissAllowingStateLoss()
        }
        exchangeDialog.setDismissListener(dismissListener)
        exchangeDialog.setType(type)
        exchangeDialog.setCoin(coin)
        // Not cancelable, so only the dialog's own controls close it.
        exchangeDialog.isCancelable = false
        fragmentManager?.let {

            val manager = DialogPoolManager.create("main")
            // Plain coin results are queued at priority 3, while the double-coin variant uses
            // priority 2.
            val priorityDialog = DialogPool.PriorityDialog(
                exchangeDialog,
                "exchange",
                it,
                3
            )
            manager.put(
                priorityDialog
            )
        }

    }


    private fun showDoubleDialog(position: Int, coin: Int) {
        activity?.supportFragmentManager ?: return

        if (exchangeDialog.isAdded) {
            exchangeDialog.dismissAllowingStateLoss()
        }
        exchangeDialog.setDismissListener(dismissListener)
        exchangeDialog.setCoin(coin)
        exchangeDialog.isCancelable = false
        exchangeDialog.setDoubleText("看视频金币翻倍")

        // A double tap resets the double state and reports by bubble position: 0, 1, 3 and 4 each
        // send their own key, and any other position sends nothing.
        exchangeDialog.setOnDoubleClickListener {
            exchangeDialog.setDoubleState(0)
            when (position) {
                0 -> {
                    bubbleReport("dd_qipaols_pop_double_click", "ls_p_c")
                }
                1 -> {
                    bubbleReport("dd_qipaors_pop_double_click", "rs_p_c")
                }
                3 -> {
                    bubbleReport("dd_qipaorx_pop_double_click", "rx_p_c")
                }
                4 -> {
                    bubbleReport("dd_qipaorx_pop_double_click", "lx_p_c")
                }
            }

        }
        // Granting the reward dismisses the dialog and calls addCoin with the extra argument 1,
        // which the bubble tap path leaves out.
        exchangeDialog.setOnRewardListener {
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }
            viewModel.addCoin(position, coin, 1)
        }
        fragmentManager?.let {

            val manager = DialogPoolManager.create("main")
            val priorityDialog = DialogPool.PriorityDialog(
                exchangeDialog,
                "exchange",
                it,
                2
            )
            manager.put(
                priorityDialog
            )
        }

    }

    private fun showKspznlVideo() {
        // Requests the "in_kspznl_video" placement and loads it into sv_xy only when the result
        // reports success; a null LiveData means nothing is observed.
        val data = AdViewFactory.requestAd("in_kspznl_video")
        data?.observe(this, Observer<AdInfo> { info ->
            info ?: return@Observer
            if (sv_xy != null && info.success) {
                AdPoolFactory.loadAd(info, sv_xy)
            }
        })
    }

    private fun showShoesAddition(shoesReward: ShoesRewardEntity) {
        runCatching {
            if (shoesAdditionDialog.isAdded) shoesAdditionDialog.dismissAllowingStateLoss()
            shoesAdditionDialog.setAmount(shoesReward.amount)
            shoesAdditionDialog.setLevel(shoesReward.level)
            shoesAdditionDialog.setImgUrl(shoesReward.img)
            // Shown directly through the fragment manager, not through the dialog pool.
            fragmentManager?.let {
                shoesAdditionDialog.show(it, "shoesAddition")
            }
        }
    }


    private fun showSignDialog() {
        // Queues RegisterDialog only after a user-triggered sign check has set the flag, and only
        // when none is queued yet.
        if (isShowOldSignDialog) {
            val signDialog = RegisterDialog.Companion.newInstance()
            val manager = DialogPoolManager.create("main")
            if (!manager.isHaveQueueDialog("RegisterDialog")) {
                fragmentManager?.let {
                    val priorityDialog = DialogPool.PriorityDialog(
                        signDialog,
                        "RegisterDialog",
                        it,
                        1
                    )
                    manager.put(
                        priorityDialog
                    )
                }
            }
        }
    }

    private fun showSignV2Dialog() {
        // Unlike showSignDialog, this one does not depend on isShowOldSignDialog; only an existing
        // queued SignDialog stops it.
        val signDialog = SignDialog.Companion.newInstance()
        val manager = DialogPoolManager.create("main")
        if (!manager.isHaveQueueDialog("SignDialog")) {
            fragmentManager?.let {
                val priorityDialog = DialogPool.PriorityDialog(
                    signDialog,
                    "SignDialog",
                    it,
                    1
                )
                manager.put(
                    priorityDialog
                )
            }
        }
    }

    private fun showTimeLimitDialog() {
        runCatching {
            if (timeLimitWelfareDialog.isAdded) timeLimitWelfareDialog.dismissAllowingStateLoss()
            fragmentManager?.let {
                // Queued at priority 2 after any earlier showing is dismissed.
                val manager = DialogPoolManager.create("main")
                val priorityDialog = DialogPool.PriorityDialog(
                    timeLimitWelfareDialog,
                    "timeLimitWelfareDialog",
                    it,
                    2
                )
                manager.put(
                    priorityDialog
                )
            }
        }
    }

    private fun showWithDrawDialog(from: Int) {
        runCatching {
            // Once the watched count reaches the target, the packet dialog opens in place of the
            // withdraw dialog.
            if (Constants.RED_PACKET_SEE_SUM >= Constants.RED_PACKET_VIDEO_SUM) {
                showZqPacketDialog()
            } else {
                // Returns while the dialog is already on screen, so repeated taps do not reopen
                // it.
                if (withDrawDialog.isDialogShow()) {
                    return@runCatching
                }
                if (withDrawDialog.isAdded || withDrawDialog.isShowing) {
                    withDrawDialog.dismissAllowingStateLoss()
                }
                withDrawDialog.closeCallback = {
                    updateVideoProgress()
                    LogUtils.debug("WalkFragment","提现弹窗关闭，无操作延时1分钟继续弹出")
                    sendDelayShowCashRedPacketMsg()
                }
                fragmentManager?.let {
                    // Shown directly, not through the pool, under the tag "redPacketDialog"; from
                    // records which entry point opened it.
                    withDrawDialog.setFrom(from)
                    withDrawDialog.show(it, "redPacketDialog")
                }
            }
        }
    }

    private fun showZqPacketDialog() {
        LogUtils.debug("WalkFragment", "showZqPacketDialog")
        runCatching {
            // Guards against both a showing dialog and one already waiting in the pool, so at most
            // one copy exists.
            if (redPacketDialog.isDialogShow()) {
                return@runCatching
            }
            val manager = DialogPoolManager.create("main")
            if (manager.isHaveQueueDialog("redPacketDialog")) {
                LogUtils.debug("WalkFragment", "当前dialog池已经有此dialog，禁止展示")
                return@runCatching
            }
            if (redPacketDialog.isAdded) {
                redPacketDialog.dismissAllowingStateLoss()
            }
            redPacketDialog.closeCallback = {
                updateVideoProgress()

                LogUtils.debug("WalkFragment","转圈关闭，无操作延时1分钟继续弹出")
                sendDelayShowCashRedPacketMsg()
            }

            fragmentManager?.let {
                val priorityDialog = DialogPool.PriorityDialog(
                    redPacketDialog,
                    "redPacketDialog",
                    it,
                    2
                )
                manager.put(
                    priorityDialog
                )
            }
        }
    }

    private fun startRedHandAnimal() {
        // The set is built once; the hand moves 40 px up and left and back over 800 ms and repeats
        // forever.
        if (mHandAnimationSet == null) {
            mHandAnimationSet = AnimatorSet()
            val scaleX = ObjectAnimator.ofFloat(
                requireView().findViewById<AppCompatImageView>(R.id.iv_hand),
                "translationX",
                0f,
                -40f,
                0f
            )
            val scaleY = ObjectAnimator.ofFloat(
                requireView().findViewById<AppCompatImageView>(R.id.iv_hand),
                "translationY",
                0f,
                -40f,
                0f
            )
            // This set is not added to btnAnimatorList, so the lifecycle pause and resume logic
            // does not reach it.
            scaleX.repeatCount = -1
            scaleY.repeatCount = -1
            mHandAnimationSet?.duration = 800
            mHandAnimationSet?.play(scaleX)?.with(scaleY)
        }
        // Starting only when not started keeps repeated calls from restarting the loop.
        if (mHandAnimationSet != null && !mHandAnimationSet!!.isStarted) {
            mHandAnimationSet?.start()
        }
    }
    private fun switchAllAnimationState(isRunning: Boolean) {
        // Does nothing until onHidden or onPause has cleared isFirstRunning.
        if (!isFirstRunning) {
            switchOrCancelFloatViewAnimation(isRunning, false)
            switchGlideGifAnimation(isRunning, view?.findViewById<MyRecyclerView>(R.id.rv_activity))
        }
    }
    private fun switchGlideGifAnimation(
        isRunning: Boolean,
        viewGroup: ViewGroup?
    ) {
        // Walks the tree depth-first, starting or stopping every GifDrawable found in an
        // ImageView; a null or empty group returns at once.
        viewGroup ?: return
        if (viewGroup.childCount <= 0) return
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val childView = viewGroup[i]
            if (childView is ViewGroup) {
                switchGlideGifAnimation(isRunning, childView)
                continue
            }
            if (childView is ImageView) {
                val drawable = childView.drawable ?: continue
                if (drawable is GifDrawable) {
                    // Start and stop are guarded by isRunning, so calling this twice with the same
                    // flag has no further effect.
                    if (isRunning) {
                        if (!drawable.isRunning) drawable.start()
                    } else {
                        if (drawable.isRunning) drawable.stop()
                    }
                }
            }
        }
    }



    private fun switchOrCancelFloatViewAnimation(isRunning: Boolean, isCancel: Boolean) {
        if (btnAnimatorList.size > 0) {
            btnAnimatorList.forEachIndexed { index, animator ->
                if (isCancel){
                    animator.cancel()
                }else{
                    if (isRunning){
                        animator.resume()

                    }else{
                        animator.pause()
                    }
                }
            }
            if (isCancel) {
                btnAnimatorList.clear()
            }
        }
    }

    /**
     * 更新当前步数
     */
    internal fun updateStepCount() {
        // Persists the total together with "StepSaveTime", which initStep later checks to decide
        // whether the saved total is from today, then refreshes the text, the tip and the upload.
        LogUtils.tag("AboutStep").i("步数刷新时间间隔${System.currentTimeMillis() - mLastClickTime}")
        mLastClickTime = System.currentTimeMillis()
        getSp(Kue.kue).edit {
            putLong("StepSum", mStepSum)
            putLong("StepSaveTime", System.currentTimeMillis())
        }
        if (view?.findViewById<TextView>(R.id.txt_walk_number) != null) {
            view?.findViewById<TextView>(R.id.txt_walk_number)?.text = "${mStepSum}"
        }
        updateWalkNumberTip()
        viewModel.uploadStep(
            mOrigin,
            mStepSum
        )
    }


    /**
     * 更新看视频次数及进度
     */
    private fun updateVideoProgress() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_video_sum).text = (Constants.RED_PACKET_VIDEO_SUM).toString()
        requireView().findViewById<AppCompatTextView>(R.id.tv_see_video_sum).text = (Constants.RED_PACKET_SEE_SUM).toString()
        // Integer arithmetic divides before multiplying: with RED_PACKET_VIDEO_SUM 3 and
        // RED_PACKET_SEE_SUM 2, 100/3 is 33, so the progress is 66. A VIDEO_SUM of 0 throws
        // ArithmeticException.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).progress = 100/Constants.RED_PACKET_VIDEO_SUM*Constants.RED_PACKET_SEE_SUM
        requireView().findViewById<AppCompatTextView>(R.id.tv_see_video_desc).text = "/${Constants.RED_PACKET_VIDEO_SUM}"
    }

    /**
     * 计算预计可领取金币
     */
    private fun updateWalkNumberTip() {
        // Returns when the exchange LiveData has no value yet.
        val result = viewModel.getCanExchangeCoinLiveData().value as CanExchangeCoin? ?: return
        // One coin per 10 steps, minus what was already received: 1234 steps with 50 received
        // gives 123-50=73.
        val receivableCoin = Math.floor(mStepSum / 10.0).toInt() - result.received
    }


    /**
     * 检查通知权限是否被打开
     */
    fun checkNotificationShow(): Boolean {
        // Starts false and returns false when there is no activity; each check runs only while the
        // result so far is still true.
        var notificationManagerCompat = false
        val activity = activity
        if (activity != null) {
            notificationManagerCompat = PermissionUtils.isNotificationEnabled(activity)
            val systemService = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // API 24 adds the manager's own switch, and API 26 adds the importance of
            // "stepChannelId"; when that channel does not exist the earlier result stands.
            if (notificationManagerCompat && Build.VERSION.SDK_INT >= 24) {
                notificationManagerCompat = systemService.areNotificationsEnabled()
                if (notificationManagerCompat && Build.VERSION.SDK_INT >= 26 && systemService.getNotificationChannel(
                        "stepChannelId"
                    ) != null
                ) {
                    notificationManagerCompat =
                        systemService.getNotificationChannel("stepChannelId").importance != NotificationManager.IMPORTANCE_NONE
                }
            }
        }
        return notificationManagerCompat
    }

    /**
     * 广告相关监听
     */
    fun initAdFactoryListener() {
        // Pushes the CPA value and pay type into ActionTracker before the ad listener is
        // registered.
        ActionTracker.setCpa(DynamicPolicyManager.cpa)
        ActionTracker.setPayType(IsInstallApp.payType(context))
        // 广告加载相关回调
        AdViewFactory.registerListener(AdFactoryListener())
    }

    /**
     * 初始化监听
     */
    fun initObserver() {
        this.viewModel.getLuckInfoLiveData().observe(this, object : Observer<LuckInfo> {
            override fun onChanged(info: LuckInfo) {
                // When new_user_cash is positive, the quick cash dialog is queued only if
                // lucky_turntable_cash is positive and can_withdraw_lucky_turntable_cash is 1.
                // Otherwise NewUserDialog is shown directly and the flag blocks cash packets.
                if (info.new_user_cash > 0) {
                    if(info.lucky_turntable_cash > 0 && info.can_withdraw_lucky_turntable_cash == 1){
                        fragmentManager?.let {
                            val dialog = TakeCashQuickDialog.newInstance(info.lucky_turntable_cash)
                            val manager = DialogPoolManager.create("main")
                            manager.put(
                                DialogPool.PriorityDialog(
                                    dialog,
                                    "takeCashQuickDialog",
                                    it,
                                    2
                                )
                            )
                        }
                    }
                } else {
                    isShowNewUserDialog = true
                    fragmentManager?.let {
                        NewUserDialog.newInstance().show(it, "NewUserDialog")
                    }
                }
            }
        })
        // The "NewUserOver" event clears the flag so cash packet dialogs can show again.
        LiveEventBus.get<Any>("NewUserOver").observe(this, Observer{
            this.isShowNewUserDialog = false
        })
        viewModel.requestLuckInfo()
        // After 3 seconds a type-0 cash packet is offered on the main thread; it is skipped if the
        // new-user flag is set by then.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                showCashPacketDialog(0)
            }
        }, 3000)
    }


    fun initRedPacketShow() {
        // A true Boolean on the bus shows the floating animation; any other value hides it.
        LiveEventBus.get<Any>("LottieAnimationView").observe(this, Observer<Any>() {
            if (it is Boolean && it) {
                requireView().findViewById<LottieAnimationView>(R.id.animationView).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LottieAnimationView>(R.id.animationView).visibility = View.GONE
            }
        })
        requireView().findViewById<LottieAnimationView>(R.id.animationView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the animation and receiving the "Open_showCashPacketDialog" event both
                // open the type-9 cash packet.
                showCashPacketDialog(9)
                DataReporter.reportEvent("xf")
            }
        })
        LiveEventBus.get<Any>("Open_showCashPacketDialog").observe(this, Observer{
            showCashPacketDialog(9)
        })
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requests the king config and starts the shared "main" pool, whose queued dialogs the
        // show methods add to.
        KingDialogManager.getInstance().requestKingConfig(this)
        val manager = DialogPoolManager.create("main")
        manager.start()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_walk, container, false)
        mView = view
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The catch also covers a timer that was never assigned, because reading the lateinit
        // field then throws.
        try {
            timer.cancel()
        } catch (ignore: Exception) {
            Timber.e(ignore)
        }
        if (::connection.isInitialized) {
            BaseActivity.context?.unbindService(connection)
        }

    }

    override fun onDestroyView() {
        // Removes this fragment's observers from these LiveData, cancels and clears the floating
        // animators, drops any pending step refresh and unregisters the skin callback.
        super.onDestroyView()
        viewModel.getTaskLiveData().removeObservers(this)
        viewModel.getBubbleLiveData().removeObservers(this)
        viewModel.getReceiveCoinLiveData().removeObservers(this)
        viewModel.getCanExchangeCoinLiveData().removeObservers(this)
        viewModel.getCoinListLiveData().removeObservers(this)
        viewModel.getActivityTwoLiveData().removeObservers(this)
        viewModel.getWithdrawLiveData().removeObservers(this)
        viewModel.getAddCoinLiveData().removeObservers(this)
        switchOrCancelFloatViewAnimation(false, true)
        view?.findViewById<TextView>(R.id.txt_walk_number)?.removeCallbacks(refreshStepRunnable)
        if (::svSkinnable.isInitialized) {
            ZMSkinManager.getInstance().removeSkinnable(svSkinnable)
        }
    }
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        val report = DataReporter
        // Reports the current volume and music volume, each paired with 0 when muted and 1
        // otherwise.
        report.reportWithParams(
            "bgmu",
            "mu",
            AudioManagerHelper.getCurrentVolume().toString(),
            (if (AudioManagerHelper.getCurrentVolume() == 0) 0 else 1).toString()
        )
        report.reportWithParams(
            "bgmu",
            "mt",
            AudioManagerHelper.getCurrentMusicVolume().toString(),
            (if (AudioManagerHelper.getCurrentMusicVolume() == 0) 0 else 1).toString() )

        // The timer and view model are created first because initStep, the observers and
        // getCoinListTimeTask below all use them.
        timer = Timer(true)
        viewModel = ViewModelProviders.of(this).get(WalkViewModel::class.java)
        context?.let {
            SysNotifyWorkerManager(it).start()
        }
        LogUtils.tag("hidenicon").i("walkfragment = ${getSp(Kue.kue).getBoolean("is_first_init",true)}")
        // Clears the "is_first_init" flag after the first run, so later runs read false.
        if (getSp(Kue.kue).getBoolean("is_first_init",true)){
            getSp(Kue.kue).edit {
                putBoolean("is_first_init",false)
            }
        }
        // Restores and binds the step count before any observer can refresh the step text.
        initStep()
        checkReceivedGold(true)
        viewModel.getNewActivityLiveData().observe(this, Observer<NewActivityAll> { all ->
            initActivities(all?.normal_activity)
        })
        viewModel.getTaskLiveData().observe(this, Observer<List<TaskEntity>> { tasks ->
            handleTasks(tasks)
        })

        requireView().findViewById<AppCompatTextView>(R.id.tv_see_video).setOnClickListener {
            DataReporter.reportCashEntry("t")
            showCashPacketDialog2(11)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_with_draw).setOnClickListener {
            DataReporter.reportCashEntry("s")
            showWithDrawDialog(11)
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_redpacket).setOnClickListener {
            bubbleReport("dd_qipaorx_click", "rx_c")
            showCashPacketDialog(2)
        }
        LogUtils.debug("WalkFragment", "root_view")
        CashMoneyLiveData.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<TickerView>(R.id.tv_balance).text = it.money.toString()
            }
        })
        viewModel.getNewActivities()
        initXy()
        initFloatRedPackage()
        // Bubble i shows the coins waiting at position i; a tap takes them and offers the double.
        viewModel.getCoinListLiveData().observe(this, Observer<List<RandomCoin>> { coins ->
            listOf(R.id.view_coin0, R.id.view_coin1, R.id.view_coin2).forEachIndexed { position, id ->
                val coinView = requireView().findViewById<FloatCoinView>(id)
                // The first coin with a matching position wins, and later duplicates are ignored.
                // A missing coin hides its bubble and clears its text and click listener.
                val coin = coins?.firstOrNull { it.position == position }
                coinView.isVisible = coin != null
                coinView.setCoinSum(coin?.coin?.toString())
                coinView.setCoinText(coin?.let { "金币" })
                coinView.setOnClickListener(coin?.let { View.OnClickListener {
                    viewModel.addCoin(position, coin.coin)
                    showDoubleDialog(position, coin.coin)
                } })
            }
        })
        // Starts the 11-minute coin polling that fills empty bubbles.
        getCoinListTimeTask()
        initYellowCalendar()
        // Each LiveDataHelper event re-requests the king config and refreshes the view model data.
        LiveDataHelper.observe(
            this,
            Observer<Boolean> {
                KingDialogManager.getInstance().requestKingConfig(this)
                viewModel.refreshData()
            })

        svSkinnable = Skinnable {
            sv_xy.setBackgroundColor(
                ZMSkinManager.getInstance().getResourceManager().getColor(
                    sv_xy.context,
                    R.color.skin_code_255_10000_walk_bg
                )
            )
        }
        ZMSkinManager.getInstance().addSkinnable(svSkinnable)
        requireView().findViewById<AppCompatTextView>(R.id.activity_title).setOnClickListener(HotCampaignClickListener)
        requireView().findViewById<LinearLayout>(R.id.ll_withdraw).setOnClickListener {
            DataReporter.reportEvent("td")
            showWithDrawDialog(8)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_sign).setOnClickListener {
            DataReporter.reportEvent("qd")
            viewModel.checkIsUseSign()
            this.isShowOldSignDialog = true
        }

        // observeSticky delivers the last posted value as soon as the observer is registered, so a
        // change made before this tab existed still triggers the refresh.
        LiveEventBus.get("key_myapplication_qid_change_only_walkfragment", Boolean::class.java)
            .observeSticky(WalkFragment@ this, Observer<Boolean> {
                LogUtils.tag("qidChanged").i("WalkFragment getNewActivities，getActivityBubbleLiveData")
                viewModel.getNewActivities()
                viewModel.getActivityBubbleLiveData()
            })
        LiveEventBus.get("key_myapplication_qid_change", Boolean::class.java)
            .observeSticky(WalkFragment@ this, Observer{
                //show king dialog
                LogUtils.tag("qidChange").i("WalkFragment qid changed  KingDialog")
                KingDialogManager.getInstance().requestKingConfig(this)
            })
        // Ad events for "red_packet_cp_ad" go to FirstVisibleAdObserver.
        LiveEventBus.get("red_packet_cp_ad", Int::class.java).observe(WalkFragment@ this, FirstVisibleAdObserver(this))

        LiveEventBus.get("with_draw_result", Int::class.java).observe(WalkFragment@ this,
            Observer<Int> { integer ->
                this.updateVideoProgress()
                // Every withdraw result refreshes the video progress; values other than 1 and 2
                // reopen the withdraw dialog with that value as its source.
                if (integer != 1 && integer != 2) {
                    showWithDrawDialog(integer)
                }
            })
        LiveEventBus.get("cash_red_packet", Int::class.java).observe(WalkFragment@ this,
            Observer<Int> { integer ->
                showCashPacketDialog(integer)
            })
        LiveEventBus.get("SHOW_KSPZNL_VIDEO", Boolean::class.java).observe(WalkFragment@ this, Observer<Boolean> {
            if (it) showKspznlVideo()
        })
        // The hand animation starts once here and keeps looping after that.
        startRedHandAnimal()

        this.initObserver()
        this.initAdFactoryListener()

        // PolicyDialogDispatcher fills the top bar container and its number text.
        PolicyDialogDispatcher.updateTopBar(
            fragmentManager,
            requireView().findViewById<FrameLayout>(R.id.fl_top),
            requireView().findViewById<TextView>(R.id.tv_number)
        )

        this.initZnl()
        // Sends new users to SignDialog; everyone else goes through showSignDialog, which also
        // needs isShowOldSignDialog to be set.
        viewModel.getIsUseSignLiveData().observe(WalkFragment@ this, Observer<IsUseSignEntity> {
            if (it.is_new) {
                showSignV2Dialog()
            } else {
                showSignDialog()
            }
        })

        // This initial check does not set isShowOldSignDialog, so unless the flag was already set
        // by a tap or fling, only a new-user result shows a dialog.
        this.viewModel.checkIsUseSign()
    }

    override fun onPause() {
        super.onPause()
        // Clears isFirstRunning so this pause, and every later switch, actually reaches the
        // animators.
        isFirstRunning = false
        switchAllAnimationState(false)
        LogUtils.debug("WalkFragment","onPause")
        // Drops any pending idle-timeout message so the cash packet does not pop up while paused.
        mDelayHandler.removeMessages(TOUCH_MINUTE_TIME_WHAT)
    }

    override fun onResume() {
        super.onResume()
        // Enables the hot-start king config request in onVisible until onStop clears it.
        this.hotStartKingConfigFlag = true
        updateVideoProgress()
        switchAllAnimationState(true)
        LogUtils.debug("WalkFragment","onResume，无操作延时1分钟继续弹出")
        sendDelayShowCashRedPacketMsg()
    }

    override fun onStop() {
        super.onStop()
        this.hotStartKingConfigFlag = false
    }
    override fun getPageName(): String {
        return "dd_page"
    }

    override fun onVisible() {
        super.onVisible()

        // On a warm return the king config is requested again; on a cold start it is not requested
        // here.
        if (!MyApplication.isColdStart() && this.hotStartKingConfigFlag) {
            LogUtils.tag("WalkFragment").d("===============enter load king  api ====")
            KingDialogManager.getInstance().requestKingConfig(this)
        }
        UserActionReporter.report(
            "user_action",
            listOf("null", "dd_show", "null", "null")
        )
        DataReporter.reportEvent("dd_s")
        switchAllAnimationState(true)
        LogUtils.debug("WalkFragment","页面展示，无操作延时1分钟继续弹出")
        sendDelayShowCashRedPacketMsg()

    }

    fun pushRGCS() {
        // Runs on the default dispatcher, so checkReceivedGold and its view-model call happen off
        // the main thread, and only when Constants.UID is not 0.
        GlobalScope.launch {
            if (Constants.UID != 0) {
                checkReceivedGold(false)
            }
        }
    }

     fun sendDelayShowCashRedPacketMsg() {
    }

    /**
     * Handler() binds to the looper of the thread that creates it, here the main thread during
     * field setup; the weak reference lets the fragment be collected while messages are still
     * queued.
     */
    private class DelayHandler(walkFragment: WalkFragment?) : Handler() {
        private val mWalkFragment = WeakReference(walkFragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages that arrive after the fragment has been collected are dropped.
            val mainFragment = mWalkFragment.get() ?: return
            when (msg.what) {
                TOUCH_MINUTE_TIME_WHAT -> {
                    LogUtils.debug("WalkFragment", "1分钟无操作弹出现金弹窗")
                    mainFragment.showCashPacketDialog(1)
                }
            }
        }
    }






    companion object {

        private const val TAG = "WalkFragment"
        /**
         * The idle delay in milliseconds, 60000, which is one minute.
         */
        val TOUCH_MINUTE_TIME = 60000L

        /**
         * Message code handled by DelayHandler and removed in onHidden and onPause.
         */
        const val TOUCH_MINUTE_TIME_WHAT = 0x42
    }

}
