/*
 * Runs the walk home screen, which has a live step counter, a five-column grid of step red packets
 * claimed one by one each day, and a "tomorrow" red packet button. onFragmentFirstVisible sets up
 * in this order: observers, data fetch, step service binding, the grid, click handlers and the
 * swing animation. Step state is held in mInitStep, mOrigin and mStepSum and saved to shared
 * preferences under "StepSum" and "StepSaveTime". The step service calls back on a binder thread,
 * and the UI update is posted to the main thread. tomorrowClickAble is shared by the LiveData
 * observers, tomorrowShow and the button's click handler.
 */
package com.zm.module.walk.component

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.robinhood.ticker.TickerView
import com.zm.common.BaseActivity
import com.zm.common.Kue
import com.zm.common.util.AudioManagerHelper
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.module.walk.R
import com.zm.module.walk.adapter.HomeChangeAdapter
import com.zm.module.walk.core.ISportStepInterface
import com.zm.module.walk.core.IWalkStepListener
import com.zm.module.walk.core.TodayStepService
import com.zm.module.walk.data.HomeChangeEntity
import com.zm.module.walk.helper.WalkPrefs
import com.zm.module.walk.redpacket.render.RedPacketRainHelper
import com.zm.module.walk.redrain.model.BoxInfo
import com.zm.module.walk.redrain.model.BoxPrizeBean
import com.zm.module.walk.widget.RedPacketHelper
import configs.getSp
import datareport.DataReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.CashMoneyLiveData
import ad.AdPoolFactory
import ad.AdView
import ad.AdViewFactory
import utils.DateUtils2
import utils.NormalAdDialogUtils
import utils.RingUtils

/**
 * ARouter registers this fragment under its path, so other modules can create it by path lookup.
 */
@Route(path = "/module_walk/index")
class HomeFragment : CurettageFragment() {


    /**
     * Base step count that is added to the service's raw reading. It is restored from "InitStep"
     * only when "InitStepSaveTime" is today; otherwise it stays 0.
     */
    private var mInitStep = 0L

    private val changeAdapter by lazy { HomeChangeAdapter() }
    /**
     * Assigned in initStep. onDestroy checks isInitialized before unbinding, so a fragment
     * destroyed before its first visible call does not throw.
     */
    private lateinit var connection: ServiceConnection
    /**
     * Stays null until onServiceConnected sets it on the main coroutine.
     */
    private var iSportStepInterface: ISportStepInterface? = null

    /**
     * Last raw step value from the service. onStepServiceNotify compares against it to tell a real
     * change from a repeated value.
     */
    private var mOrigin: Long = 0


    /**
     * 步数
     */
    private var mStepSum: Long = 628

    /**
     * Built once by startRedHandAnimal and kept afterwards. stopRedHandAnimal only cancels it, so
     * the next start reuses the same set.
     */
    private var mHandAnimationSet: AnimatorSet? = null

    /**
     * Infinite swing rotation on the tomorrow button. startAnimation cancels any earlier one
     * before replacing it, and onDestroy cancels it.
     */
    var animator: ObjectAnimator? = null

    /**
     * Registers the screen's LiveData and event-bus observers. Several handlers call requireView,
     * so this must run after the view exists.
     */
    private fun createObserver() {
        // Null emissions are ignored. A value updates the ticker and is also passed as a string to
        // viewModel.updateMoney.
        CashMoneyLiveData.observe(this, Observer { money ->
            if (money != null) {
                view?.findViewById<TickerView?>(R.id.tv_money)?.text = money.money.toString()
                viewModel.updateMoney(money.money.toString())
            }
        })
        // New users who have not received the new-user coin get the "redbag001" flow. Returning
        // users without the login coin get "redbag002". Returning users play sound 10002 whether
        // or not they already have the login coin.
        homeViewModel.userAtt.observe(this, Observer { att ->
            if (att.is_new) {
                if (!att.get_new_user_coin) {
                    showNewComer("redbag001", true)
                }

            } else {
                if (!att.get_login_coin) {
                    showNewComer("redbag002", false)
                }
                RingUtils.playCommonMusic(10002)
            }
        })

        homeViewModel.tomorrowAdd.observe(this, Observer {
            // isVideoAdded separates an increase that followed an ad (animated by
            // resetTomorrowAdd) from the first value shown on entry.
            if (homeViewModel.isVideoAdded) {
                // 观看广告后返回的 明日提现数量
                resetTomorrowAdd(it.can_receive_money)
            } else {
                // 进入首页 默认的明日提现数量
                showViewCenterRight(it.can_receive_money)
            }
        })


        // Stores claimability, redraws the button, then starts a 30-second one-shot timer. Every
        // emission starts its own timer.
        homeViewModel.tomorrowInfo.observe(this, Observer {
            tomorrowClickAble = it.can_receive

            tomorrowShow(it.can_receive_money)
            object : CountDownTimer(30 * 1000L, 1000L) {
                override fun onFinish() {
                    // tomorrowClickAble is read when the timer finishes, not when it starts. If
                    // the money observer resets it to 0 within the 30 seconds, the sound is
                    // skipped.
                    if (tomorrowClickAble == 1) {
                        RingUtils.playCommonMusic(10008)
                    }
                }

                override fun onTick(p0: Long) {

                }

            }.start()

        })


        // Fires after a tomorrow claim. The button goes back to the unclaimable state with 0
        // shown, then a red packet flies from the tomorrow button toward the top red packet.
        homeViewModel.money.observe(this, Observer {

            // 初始化明日可领金额的按钮状态
            tomorrowClickAble = 0
            tomorrowShow(0.0)


            val tmpHelper =

                RedPacketHelper(
                        requireView().findViewById(R.id.cl_tomorrow_redpacket),
                        requireView().findViewById(R.id.root_view_layout)

                )

            val toRedPacket = requireView().findViewById<RelativeLayout>(R.id.cl_top_redpacket)


            tmpHelper.startAnim(toRedPacket, {

                // First lambda given to startAnim: it reports "1", requests the "in_mrl_video" ad,
                // and calls addTomorrow once that ad closes. The second lambda only reports "0".
                DataReporter.report("sy", "mrl", "dx", "1")
                AdViewFactory.requestAd("in_mrl_video").observe(viewLifecycleOwner, Observer {
                    if (it != null && it.success) {
                        val adView: AdView? = AdPoolFactory.loadAd(it, rootViewLayout)
                        adView?.onAdClose({
                            homeViewModel.addTomorrow()
                        })
                    }
                })


            }, {
                DataReporter.report("sy", "mrl", "dx", "0")
            })


        })





        // A "sync_money" event from anywhere forces the cash LiveData to reload. This observer is
        // tied to viewLifecycleOwner, unlike the fragment-scoped ones above.
        LiveEventBus.get<Any>("sync_money").observe(viewLifecycleOwner, Observer {
            CashMoneyLiveData.refresh()
        })


    }

    /**
     * createObserver runs earlier in onFragmentFirstVisible, so these fetch results reach
     * registered observers.
     */
    private fun getData() {
        homeViewModel.fetchTomorrowInfo()
        homeViewModel.fetchUserAtt()
    }

    var tomorrowClickAble = 0 //明日可领取 0 不能领取 1 可以领取
    /**
     * Restores today's step state from preferences, shows it, starts the step service (foreground
     * variant on Android O and later), and binds to it for live updates.
     */
    private fun initStep() {
        // A saved time of 0 means nothing was ever stored.
        val initStepSaveTime = getSp(Kue.kue).getLong("InitStepSaveTime", 0)
        if (initStepSaveTime != 0L) {
            val sameDay =
                DateUtils.isToday(initStepSaveTime)
            if (sameDay) {
                //当天保存过初始步数
                mInitStep = getSp(Kue.kue).getLong("InitStep", 628)
                LogUtils.tag("AboutStep").d("mInitStep = $mInitStep")
            }
        }

        // StepSum is trusted only if "StepSaveTime" is today. updateStepCount is what refreshes
        // that timestamp.
        val long = getSp(Kue.kue).getLong("StepSaveTime", 0L)
        val toDay =
            long != 0L && DateUtils.isToday(long)
        if (toDay) {
            //当天保存过步数
            mStepSum = getSp(Kue.kue).getLong("StepSum", 628)
            LogUtils.tag("AboutStep").d("last save mStepSum = $mStepSum")

            // A stored sum of 0 falls back to the base, re-read from "InitStep" if it was saved
            // today.
            if (mStepSum == 0L) {
                if (DateUtils.isToday(initStepSaveTime)) mInitStep = getSp(Kue.kue).getLong("InitStep", 628)
                mStepSum = mInitStep
                LogUtils.tag("AboutStep").d("last save mStepSum2 = $mStepSum")
            }

        } else {
            //未保存过或不是当天保存的 需要把StepSum恢复成初始值
            mStepSum = mInitStep
            // Overwrites a sum left from an earlier day so it cannot be read as today's.
            // StepSaveTime is not touched here.
            val edit = getSp(Kue.kue).edit()
            edit.putLong("StepSum", mStepSum)
            edit.apply()
        }

        LogUtils.tag("AboutStep").d("mStepSum = $mStepSum")
        if (view?.findViewById<AppCompatTextView>(R.id.tv_step_amount) != null) {
            view?.findViewById<AppCompatTextView>(R.id.tv_step_amount)?.text = "${mStepSum}"
        }

        val intent = Intent(BaseActivity.activity, TodayStepService::class.java)
        intent.action = "android.intent.action.RESPOND_VIA_MESSAGE"

        // From Android O, apps must use startForegroundService to start a service that may be in
        // the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BaseActivity.activity.startForegroundService(intent)
        } else {
            BaseActivity.activity.startService(intent)
        }


        connection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {}
            override fun onServiceConnected(name: ComponentName, service: IBinder) {

                // Runs in a GlobalScope main coroutine, which is not cancelled with the fragment.
                GlobalScope.launch(Dispatchers.Main) {
                    iSportStepInterface = ISportStepInterface.Stub.asInterface(service)
                    try {
                        // Example: mInitStep 500 and a service reading of 1200 give mStepSum 1700
                        // and mOrigin 1200. A null interface counts as 0.
                        var initialValue = iSportStepInterface?.getCurrentTimeSportStep()?.toLong() ?: 0

                        // Pushes the base to the service, but only while the binder is alive.
                        if (iSportStepInterface?.asBinder()?.isBinderAlive() == true) {
                            val targetValue = mInitStep
                            iSportStepInterface?.setInitStep(targetValue)
                        }
                        mStepSum = mInitStep + initialValue
                        val editor = getSp(Kue.kue).edit()
                        editor.putLong("StepSum", mStepSum)
                        editor.apply()
                        mOrigin = initialValue
                        LogUtils.tag("AboutStep").d("service mStepSum from onServiceConnected = $mStepSum")
                        updateStepCount()
                        if (iSportStepInterface?.asBinder()?.isBinderAlive() == true) {

                            // Called on a binder thread. A changed value is stored in the volatile
                            // lastStepCount, and the shared runnable is removed and re-posted, so
                            // a burst of updates collapses into one main-thread refresh that reads
                            // the latest value.
                            iSportStepInterface?.setWalkReceiveNotify(object : IWalkStepListener.Stub() {
                                override fun onStepChanged(stepCount: Long) {
                                    LogUtils.tag("PowerTest").i("onStepChanged 前台 step =$stepCount")
                                    if (stepCount != lastStepCount) {
                                        lastStepCount = stepCount
                                        // If the view is gone, nothing is posted, but
                                        // lastStepCount is already updated, so the same value
                                        // arriving later is skipped.
                                        view?.findViewById<AppCompatTextView>(R.id.tv_step_amount)?.run {
                                            removeCallbacks(refreshStepRunnable)
                                            post(refreshStepRunnable)
                                        }
                                    }
                                }
                            })

                        }

                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
            }

        }

        // BIND_AUTO_CREATE creates the service if needed. The binding is released in onDestroy.
        BaseActivity.activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)

    }

    /**
     * Sets up the step red packet grid and today's claim counter, then handles taps that claim the
     * packets strictly in order.
     */
    private fun initStepRecyclerView() {
        Log.e("time_hhh",System.currentTimeMillis().toString())
        // Example: if "initialization_time" was yesterday, the count and its stored value reset to
        // 0. If it was earlier today, the stored count is kept.
        val values = getSp(Kue.kue).getLong("initialization_time", 0L)
        if (DateUtils2.isSameDay(values, System.currentTimeMillis())) {
            stepRedPakcetCount = getSp(Kue.kue).getInt("StepRedPakcetCount", 0)
        }else {
            stepRedPakcetCount = 0
            val edit = getSp(Kue.kue).edit()
            edit.putInt("StepRedPakcetCount", 0)
            edit.apply()
        }

        // Stamped on every call, so a later call on the same day keeps the count.
        val edit = getSp(Kue.kue).edit()
        edit.putLong("initialization_time", System.currentTimeMillis())
        edit.apply()


        // After a claim, changePosition equals the claimed count. position < changePosition
        // then picks the items already claimed.
        changePosition = stepRedPakcetCount


        // Five columns. Index 4 is the last item and is handled separately below.
        view?.findViewById<RecyclerView>(R.id.rv_change)?.layoutManager =
                GridLayoutManager(context, 5)
        view?.findViewById<RecyclerView>(R.id.rv_change)?.adapter = changeAdapter

        changeAdapter.setClickCount(stepRedPakcetCount)

        changeAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as HomeChangeEntity
            // Index 4 can never be claimed; tapping it shows a come-back-tomorrow toast and plays
            // sound 10004.
            if (position == 4) {
                toast("明日再来领取吧")
                RingUtils.playCommonMusic(10004)
            } else {


                // Only the index equal to today's claim count can be claimed. With a count of 2,
                // tapping 2 claims it, 0 and 1 count as claimed, and 3 and later must wait.
                if (position == stepRedPakcetCount) {
                    //点击的红包等于当前次数
                    DataReporter.report("sy", "bshb", "ck", "${position+1}")
                    // Runs only on a successful claim. The counter is raised and saved before the
                    // adapter is told, so the grid redraws with the new count.
                    homeViewModel.receiveRedCoin("redbag006") {
                        stepRedPakcetCount++
                        val edit = getSp(Kue.kue).edit()
                        edit.putInt("StepRedPakcetCount", stepRedPakcetCount)
                        edit.apply()
                        changePosition = stepRedPakcetCount
                        changeAdapter.setClickCount(stepRedPakcetCount)
                        changeAdapter.notifyItemChanged(position)


                        // On-screen coordinates of the claimed item's icon are the start point of
                        // the flying red packet. If the view is not found, the start point stays
                        // 0,0.
                        val location = IntArray(2)
                        changeAdapter.getViewByPosition(position, R.id.iv_redpacket)?.getLocationOnScreen(location)
                        val tmpHelper = RedPacketHelper(location[0].toFloat(), location[1].toFloat(), requireView().findViewById(R.id.root_view_layout))
                        val toRedPacket = requireView().findViewById<RelativeLayout>(R.id.cl_top_redpacket)
                        tmpHelper.startAnim(toRedPacket, {
                            DataReporter.reportList("sy", "bshb", listOf("dx","${position+1}","1"))
                            AdViewFactory.requestAd("in_bshb_video").observe(viewLifecycleOwner, Observer {
                                if (it != null && it.success) {
                                    val adView: AdView? = AdPoolFactory.loadAd(it, rootViewLayout)
                                    adView?.onAdClose {
                                        homeViewModel.addTomorrow();
                                    }
                                }
                            })
                        }, {
                            DataReporter.reportList("sy", "bshb", listOf("dx","${position+1}","0"))
                        })

                        // it is the claim result passed to the callback; its get_icon amount
                        // drives animStart.
                        animStart(it!!.get_icon.toDouble())
                        RingUtils.playCommonMusic(10003)
                    }
                } else {
                    // Items before the next claimable one get "already claimed today". Later
                    // indexes get "claim the earlier ones first".
                    if (position < changePosition) {
                        ToastUtils.toast("今天已经领过了！")
                    } else {
                        ToastUtils.toast("请先领取前面的奖励！")
                    }
                }
            }
        }

        // Data is set last, after the click count and listener are in place.
        changeAdapter.setNewData(homeViewModel.stepOptions)
    }

    /**
     * Step red packets claimed today, saved as "StepRedPakcetCount".
     */
    var stepRedPakcetCount = 0
    /**
     * Copy of the claim count used to split taps into already-claimed and not-yet-reachable. It is
     * -1 until initStepRecyclerView runs.
     */
    var changePosition = -1
    /**
     * One shared instance, so removeCallbacks in the binder listener can find the pending post.
     */
    val refreshStepRunnable = RefreshStepRunnable()

    /**
     * Used only by updateStepCount to log the time between refreshes.
     */
    var mLastClickTime = System.currentTimeMillis()
    /**
     * Reads lastStepCount when it runs, not when it was posted, so it always applies the newest
     * value.
     */
    inner class RefreshStepRunnable : Runnable {
        override fun run() {
            onStepServiceNotify(lastStepCount)
        }
    }

    /**
     * 在 binder 线程写入，主线程读取
     */
    @Volatile
    var lastStepCount = -1L
    /**
     * Example: mInitStep 500 and a new reading of 1300 with mOrigin 1200 give mStepSum 1800. The
     * "StepChange" flag is set and mOrigin becomes 1300. A repeated reading only re-sends the step
     * pair when the flag is set; the flag is not cleared here.
     */
    private fun onStepServiceNotify(currentStep: Long) {
        LogUtils.tag("PowerTest").i("onStepServiceNotify 前台更新 currentStep =$currentStep mOrigin=$mOrigin")

        if (mOrigin != currentStep) {
            mStepSum = mInitStep + currentStep
            val editor = getSp(Kue.kue).edit()
            editor.putLong("StepSum", mStepSum)
            editor.apply()

            val change = getSp(Kue.kue).edit()
            change.putBoolean("StepChange", true)
            change.apply()

            mOrigin = currentStep
            LogUtils.tag("PowerTest").d("service mStepSum from handler = $mStepSum")
            updateStepCount()
        } else {
            val stepChange = getSp(Kue.kue).getBoolean("StepChange", false)
            if (stepChange) {
                homeViewModel.saveStep(mOrigin, mStepSum)
            }
        }

    }


    /**
     * After a successful claim, starts a rain of ten BoxInfo items and plays animStart right away.
     * 500 ms later it queues the newcomer dialog.
     */
    private fun showNewComer(type: String, isNew: Boolean) {

        homeViewModel.receiveRedCoin(type) {

            val list = mutableListOf<BoxInfo>()
            for (i in 0..9) {
                list.add(BoxInfo())
            }
            mRedPacketViewHelper?.startRain(0, list, object : RedPacketRainHelper.RedPacketRainListener {
                override fun startRain() {

                }

                override fun endRain() {

                }

                override fun startLaunch() {
                }

                override fun openGift(item: BoxPrizeBean?) {

                }

            })
            // The delay is posted on the main looper and is not removed if the fragment goes away
            // first.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                val dialog = NewComerDialog.newInstance()
                dialog.setNewComer(isNew)
                dialog.setMoneyAmount(it!!.get_icon)
                dialog.isCancelable = false
                // On dismiss: stop the rain, show the ad matching new or returning users, then
                // call addTomorrow. The wish dialog is offered only if WalkPrefs.cherishedDesire
                // is still null.
                dialog.dismissCallback = {
                    mRedPacketViewHelper?.stopRain()
                    NormalAdDialogUtils.showHomeAd(this@HomeFragment, rootViewLayout, if (isNew) "in_xrhb_video" else "in_dlhb_video") {
                        homeViewModel.addTomorrow()
                        //心愿弹窗 没显示的话就显示
                        if (WalkPrefs.cherishedDesire == null) {
                            showCherishedDesireDialog()
                        }
                    }
                }

                // Priority 1 entry in the "main" pool. Its show callback animates the dialog
                // toward the top red packet icon.
                DialogPoolManager.create("main").put(
                    DialogPool.PriorityDialog(dialog, "newcomer", childFragmentManager, 1).apply {
                        dialogShowCallback = {
                            dialog.playAnim(requireView().findViewById<AppCompatImageView>(R.id.iv_top_redpacket))
                        }
                    })
            }, 500)
            animStart(it!!.get_icon.toDouble())
        }

    }

    /**
     * Moves the hand diagonally, -40 then back to 0 on both axes together, every 800 ms forever.
     * The isStarted check keeps repeated calls from restarting it mid-cycle.
     */
    private fun startRedHandAnimal() {
        if (mHandAnimationSet == null) {
            val animatorY2T = ObjectAnimator.ofFloat(view?.findViewById<AppCompatImageView>(R.id.iv_hand), "translationX", 0f, -40f, 0f)
            val animatorY2TT = ObjectAnimator.ofFloat(view?.findViewById<AppCompatImageView>(R.id.iv_hand), "translationY", 0f, -40f, 0f)
            animatorY2T.repeatCount = ValueAnimator.INFINITE
            animatorY2TT.repeatCount = ValueAnimator.INFINITE
            mHandAnimationSet = AnimatorSet()
            mHandAnimationSet!!.duration = 800
            //合并动画
            mHandAnimationSet!!.play(animatorY2T).with(animatorY2TT)
        }

        if (!mHandAnimationSet!!.isStarted) {
            mHandAnimationSet!!.start()
        }
    }

    private fun stopRedHandAnimal() {
        mHandAnimationSet?.cancel()
    }


    var mRedPacketViewHelper: RedPacketRainHelper? = null


    /**
     * Only a state of 0 shows the amount and hides the pointing hand. Any other value shows "可领取"
     * and runs the hand animation.
     */
    @SuppressLint("SetTextI18n")
    internal fun tomorrowShow(receivemoney: Double) {
        if (tomorrowClickAble == 0) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_torrow_get).text = "明日领"
            // The amount is divided by 100000 before formatting. For example, 150000 becomes 1.5,
            // which getTwoDigit then formats.
            requireView().findViewById<AppCompatTextView>(R.id.tv_tomorrow_amount).text = StringUtils.getTwoDigit(receivemoney / 100000)
            requireView().findViewById<AppCompatTextView>(R.id.tv_tomorrow_amount).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_tomorrow_unit).visibility = View.VISIBLE

            requireView().findViewById<AppCompatImageView>(R.id.iv_hand).visibility = View.GONE
            stopRedHandAnimal()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_torrow_get).text = "可领取"
            requireView().findViewById<AppCompatTextView>(R.id.tv_tomorrow_amount).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_tomorrow_unit).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.iv_hand).visibility = View.VISIBLE
            startRedHandAnimal()
        }

    }


    /**
     * Saves the sum with a fresh "StepSaveTime", which initStep relies on to treat the sum as
     * today's. It then updates the text and passes mOrigin and mStepSum to saveStep.
     */
    internal fun updateStepCount() {
        LogUtils.tag("AboutStep").i("步数刷新时间间隔" + (System.currentTimeMillis() - mLastClickTime))
        mLastClickTime = System.currentTimeMillis()
        val edit = getSp(Kue.kue).edit()
        edit.putLong("StepSum", mStepSum)
        edit.putLong("StepSaveTime", System.currentTimeMillis())
        edit.apply()
        view?.findViewById<AppCompatTextView>(R.id.tv_step_amount)?.text = "$mStepSum"
        homeViewModel.saveStep(mOrigin, mStepSum)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts the "main" dialog pool so dialogs queued later by this fragment can be shown.
        DialogPoolManager.create("main").start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds through BaseActivity.context, the same connection bound through
        // BaseActivity.activity.
        if (this::connection.isInitialized) {
            BaseActivity.context?.unbindService(connection)
        }

        if (animator != null) {
            animator!!.cancel()
        }
    }

    /**
     * mRedPacketViewHelper is created before the observers because the userAtt handler may reach
     * showNewComer. Observers are registered before getData so that its results are delivered.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        DataReporter.reportProperty("bgmu", "mu", AudioManagerHelper.getCurrentVolume().toString(), if (AudioManagerHelper.getCurrentVolume() == 0) "0" else "1")
        DataReporter.reportProperty("bgmu", "mt", AudioManagerHelper.getCurrentMusicVolume().toString(), if (AudioManagerHelper.getCurrentMusicVolume() == 0) "0" else "1")
        mRedPacketViewHelper = RedPacketRainHelper(activity)
        createObserver()
        getData()
        initStep()
        initStepRecyclerView()
        // Claims directly when tomorrowClickAble is 1. Otherwise it queues an info dialog whose
        // close shows the "in_mrl_chaping" ad and then calls addTomorrow.
        requireView().findViewById<RelativeLayout>(R.id.cl_tomorrow_redpacket).setOnClickListener {
            DataReporter.report("sy", "mrl", "ck", "${tomorrowClickAble}")
            if (tomorrowClickAble == 1) {
                homeViewModel.receiveTomorrow()
            } else {
                val dialog = TomorrowGetDialog.newInstance()
                dialog.isCancelable = false
                dialog.closeCallBack = {
                    NormalAdDialogUtils.showHomeAd(this@HomeFragment, rootViewLayout, "in_mrl_chaping") {
                        homeViewModel.addTomorrow()
                    }
                }


                DialogPoolManager.create("main").put(DialogPool.PriorityDialog(dialog, "tomorrowGetDialog", childFragmentManager, 1))
            }

        }


        requireView().findViewById<RelativeLayout>(R.id.cl_top_redpacket).setOnClickListener {
            // Posts pageIndex minus one on "tab_update".
            LiveEventBus.get("tab_update", Int::class.java).post(WalkPrefs.pageIndex - 1)
        }
        startAnimation()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onVisible() {
        super.onVisible()
        DataReporter.reportPage("dd_s")
    }


    /**
     * Flies a red packet from the tomorrow button's screen position, starting at its vertical
     * centre, and shows the new amount divided by 100000.
     */
    override fun resetTomorrowAdd(money: Double) {
        super.resetTomorrowAdd(money)

        val location = IntArray(2)
        requireView().findViewById<RelativeLayout>(R.id.cl_tomorrow_redpacket).getLocationOnScreen(location)

        val fromX = location[0]
        val realY = location[1]

        val x = requireView().findViewById<RelativeLayout>(R.id.cl_tomorrow_redpacket).x

        val helper = RedPacketHelper(x, 0.0f, rootViewLayout)

        helper.startAnim(fromX.toFloat(), realY.toFloat() + requireView().findViewById<RelativeLayout>(R.id.cl_tomorrow_redpacket).height / 2)


        requireView().findViewById<AppCompatTextView>(R.id.tv_tomorrow_amount).text = StringUtils.getTwoDigit(money / 100000)
    }


    /**
     * Swing rotation through the angles 9, -9, 5, -5, 3, -3 and back to 0 every 2000 ms, repeating
     * forever. Cancelling any earlier animator first keeps only one running.
     */
    fun startAnimation() {
        if (animator != null) {
            animator!!.cancel()
        }
        animator = ObjectAnimator.ofFloat(view?.findViewById<RelativeLayout>(R.id.cl_tomorrow_redpacket), "rotation", 0f, 9f, -9f, 5f, -5f, 3f, -3f, 0f)
        animator?.duration = 2000
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.start()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
