/*
 * Drives a running-session screen from a step-counting service: once first visible it starts and
 * binds the service, then two self-reposting Handler messages read its step count, every 3 s and
 * every 10 s, and push each rise into the activity-scoped HwRunViewModel. The 10 s message adds
 * 5–15 random steps when the count has not risen. An observer on the view model turns steps since
 * setup into distance, time and calories, while a one-second ClockTimer advances an elapsed-time
 * clock. The start, pause, continue and stop buttons flip the running flag, which gates all
 * updates, and start or cancel the timer.
 */
package com.zm.sport_zy.fragment.v2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.BestCountDownTimer
import com.zm.module.walk.core.ISportStepInterface
import com.zm.module.walk.core.SportStepJsonUtils
import com.zm.module.walk.core.TodayStepService
import com.zm.sport_zy.R
import com.zm.sport_zy.modle.HwRunViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/sport_zy/running")
class RunningFragment : BaseFragment() {

    companion object {
        fun newInstance(): RunningFragment {
            return RunningFragment()
        }

        /**
         * Delay in milliseconds between reads for the msgStepPoll message; the handler re-posts it
         * with this delay after every read.
         */
        private val stepPollDelay = 3000L
        /**
         * Delay in milliseconds for the msgFakeStep message, which also re-posts itself after
         * every read.
         */
        private val fakeStepDelay = 10000L
        private val msgStepPoll = 0
        private val msgFakeStep = 1
    }

    /**
     * Seconds shown on the clock, counted one per timer tick rather than derived from the
     * remaining time, so pausing and continuing keeps counting from where it stopped; only
     * updateClock(0) resets it.
     */
    var elapsedSeconds = 0L

    private var stepService: ISportStepInterface? = null

    /**
     * Last step count taken from the service, raised by each detected increment or random
     * addition; increments are measured against it.
     */
    private var lastSteps = 0L
    /**
     * View model step value captured in onActivityCreated; the observer subtracts it so distance,
     * time and calories cover only steps since this screen was set up.
     */
    private var startSteps = 0L

    /**
     * Mirror of the latest view model step value, so updateSpeed can push a new total as liveSteps
     * plus the increment.
     */
    private var liveSteps = 0L

    private var running = false

    /**
     * Set on teardown and also after the first service connection, so onServiceConnected does its
     * work at most once.
     */
    private var destroyed = false

    var serviceConnection: ServiceConnection? = null

    /**
     * Shows step times 0.6 times 1.2 to two decimals, e.g. 10 steps give 7.20, and adds the
     * increment to the shared step total; a zero increment only refreshes the text.
     */
    private fun updateSpeed(step: Long = 0) {
        if (!running) return
        val runningSpeedTxt = view?.findViewById<TextView>(R.id.running_speed)
        runningSpeedTxt?.let {
            val speed = String.format("%.2f", step * 0.6 * 1.2)
            it.text = speed
        }
        if (step > 0) {
            viewModel.updateSteps(liveSteps + step)
        }
    }

    /**
     * Twelve hours, the longest session the countdown covers before onFinish.
     */
    val timerTotal = 12 * 60 * 60 * 1000L
    val timerInterval = 1000L

    val clockTimer = ClockTimer(timerTotal, timerInterval)

    inner class ClockTimer(millisInFuture: Long, countDownInterval: Long) :
        BestCountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            updateClock(millisUntilFinished)
        }

        override fun onFinish() {
        }
    }

    /**
     * Rebuilds the clock text from elapsedSeconds; the argument is only checked for 0, which
     * resets the clock, so any other value just advances it by one second. Example: 3725 seconds
     * gives hours 1, minutes 62 % 60 = 2, seconds 5, so "01:02:05".
     */
    private fun updateClock(i: Long) {
        timeText.clear()
        if (i == 0L) {
            elapsedSeconds = 0
            val runningClockTxt = requireView().findViewById<TextView>(R.id.rrf_tv_timeClock)
            runningClockTxt.text = "00:00:00"
            return
        } else {
            elapsedSeconds++
        }
        // Seconds are only taken modulo 60 above 60, so without this branch exactly 60 seconds
        // would show as "00:01:60".
        if (elapsedSeconds == 60L) {
            timeText.append("00:01:00")
        } else {
            var hourLong = elapsedSeconds / 60 / 60
            if (hourLong < 10) {
                timeText.append("0$hourLong:")
            } else {
                timeText.append(hourLong.toString() + ":")
            }
            var minLong = elapsedSeconds / 60 % 60
            if (minLong < 10) {
                timeText.append("0$minLong:")
            } else {
                timeText.append(minLong.toString() + ":")
            }
            var secondLong = elapsedSeconds
            if (elapsedSeconds > 60) {
                secondLong %= 60
            }
            if (secondLong < 10) {
                timeText.append("0$secondLong")
            } else {
                timeText.append(secondLong.toString())
            }
        }
        val runningClockTxt = requireView().findViewById<TextView>(R.id.rrf_tv_timeClock)
        runningClockTxt.text = timeText.toString()
    }

    /**
     * Callback runs on the thread whose Looper the Handler was created on, so field reads and view
     * updates here stay on that thread.
     */
    private val messageHandler = Handler(StepPollCallback())

    inner class StepPollCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                // Reads the service count and forwards any rise; a RemoteException reads as 0,
                // which is never above lastSteps, so nothing is forwarded. Example: lastSteps 1000
                // and a reading of 1012 forward 12 steps and set lastSteps to 1012.
                msgStepPoll -> {
                    if (running && stepService != null) {
                        val todayStep: Long = try {
                            stepService!!.currentTimeSportStep.toLong()
                        } catch (e: RemoteException) {
                            0
                        }
                        if (todayStep > lastSteps) {
                            updateSpeed(todayStep - lastSteps)
                            lastSteps = todayStep
                        }
                    }
                    // Re-posted whether or not running is set, so polling continues through pauses
                    // until onDestroy removes the messages.
                    messageHandler.sendEmptyMessageDelayed(msgStepPoll, stepPollDelay)
                }
                msgFakeStep -> {
                    if (running && stepService != null) {
                        val todayStep: Long = try {
                            stepService!!.currentTimeSportStep.toLong()
                        } catch (e: RemoteException) {
                            0
                        }
                        if (todayStep > lastSteps) {
                            updateSpeed(todayStep - lastSteps)
                            lastSteps = todayStep
                        } else {
                            // When the service shows no rise, including after a RemoteException, a
                            // random 5 to 15 steps are added and lastSteps advances by the same
                            // amount, so later real readings must exceed this raised value to
                            // count.
                            val step2 = (5..15).random().toLong()
                            updateSpeed(step2)
                            lastSteps += step2
                        }
                    }
                    messageHandler.sendEmptyMessageDelayed(msgFakeStep, fakeStepDelay)
                }
            }
            // Returning false lets the Handler fall back to its own handleMessage, which does
            // nothing here.
            return false
        }
    }

    /**
     * Scoped to the host activity, so the step total is shared with other users of that activity's
     * HwRunViewModel; requires the fragment to be attached when first read.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this.activity!!).get(HwRunViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.let {
            it.setNavigationOnClickListener { router.back() }
        }

        // Ignores updates while paused; the value must be non-null, and totals are computed from
        // the setup baseline, e.g. value 1500 with startSteps 1200 gives 300 steps for distance,
        // time and calories.
        viewModel.stepLiveData().observe(this, Observer {
            if (!running) return@Observer
            val totalStep = it!! - startSteps
            val kmString = SportStepJsonUtils.getDistanceByStep(totalStep)
            val time = SportStepJsonUtils.getTimeByStep(totalStep)
            val runningLongTxt = requireView().findViewById<TextView>(R.id.running_long)
            runningLongTxt.text = kmString
            val runningTimeTxt = requireView().findViewById<TextView>(R.id.running_time)
            runningTimeTxt.text = time
            val runningKcalTxt = requireView().findViewById<TextView>(R.id.running_kcal)
            runningKcalTxt.text = SportStepJsonUtils.getCalorieByStep(totalStep)
            liveSteps = it
        })
        // Both baselines take the current value, so the first observed update measures only new
        // steps.
        liveSteps = viewModel.stepLiveData().value ?: 0L
        startSteps = viewModel.stepLiveData().value ?: 0L
        val runningStartImg = requireView().findViewById<ImageView>(R.id.running_start)
        runningStartImg.setOnClickListener {
            requireView().findViewById<View>(R.id.running_start).visibility = View.GONE
            requireView().findViewById<View>(R.id.running_pause).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.running_goon).visibility = View.GONE
            requireView().findViewById<View>(R.id.running_stop).visibility = View.GONE
            running = true
            clockTimer.start()
        }
        val runningPauseImg = requireView().findViewById<ImageView>(R.id.running_pause)
        runningPauseImg.setOnClickListener {
            requireView().findViewById<View>(R.id.running_pause).visibility = View.GONE
            requireView().findViewById<View>(R.id.running_goon).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.running_stop).visibility = View.VISIBLE
            running = false
            clockTimer.cancel()
        }
        val runningGoonImg = requireView().findViewById<ImageView>(R.id.running_goon)
        runningGoonImg.setOnClickListener {
            requireView().findViewById<View>(R.id.running_pause).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.running_goon).visibility = View.GONE
            requireView().findViewById<View>(R.id.running_stop).visibility = View.GONE
            running = true
            clockTimer.start()
        }
        val runningStopImg = requireView().findViewById<ImageView>(R.id.running_stop)
        // Stop leaves startSteps and lastSteps unchanged, so a new start keeps adding to the same
        // totals while the clock restarts from zero.
        runningStopImg.setOnClickListener {
            running = false
            requireView().findViewById<View>(R.id.running_start).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.running_pause).visibility = View.GONE
            requireView().findViewById<View>(R.id.running_goon).visibility = View.GONE
            requireView().findViewById<View>(R.id.running_stop).visibility = View.GONE
            clockTimer.cancel()
            updateClock(0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.review_running_fragment, container, false)
    }

    val timeText = StringBuilder()

    /**
     * Removing the pending messages ends both self-reposting loops; without this they would keep
     * firing after the fragment is gone.
     */
    override fun onDestroy() {
        messageHandler.removeMessages(msgStepPoll)
        messageHandler.removeMessages(msgFakeStep)
        messageHandler.removeCallbacksAndMessages(null)
        destroyed = true
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Marks teardown so a connection arriving afterwards does nothing, then unbinds the
        // connection created in onFragmentFirstVisible.
        destroyed = true
        activity?.unbindService(serviceConnection!!)
        super.onDestroyView()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val intent = Intent(BaseActivity.activity, TodayStepService::class.java)
        intent.action = "android.intent.action.RESPOND_VIA_MESSAGE"
        // From API 26 on, the service is started with startForegroundService; older versions use
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BaseActivity.activity.startForegroundService(intent)
        } else {
            BaseActivity.activity.startService(intent)
        }
        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                //当开启服务的进程崩溃时才会被调用,也就是说 正常情况下服务断开的时候不会被调用
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                if (destroyed) return
                destroyed = true
                // Runs on the main dispatcher so stepService, lastSteps and the Handler messages
                // are touched on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    stepService = ISportStepInterface.Stub.asInterface(service)
                    try {
                        val temp = stepService!!.getCurrentTimeSportStep().toLong()
                        // Seeding lastSteps with the current count makes the first poll forward
                        // only steps taken after connecting instead of the whole count at once; a
                        // zero or failed read leaves it unchanged.
                        if (temp > 0) lastSteps = temp
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                    messageHandler.sendEmptyMessageDelayed(msgStepPoll, stepPollDelay)
                    messageHandler.sendEmptyMessageDelayed(msgFakeStep, fakeStepDelay)
                }
            }
        }
        // BIND_AUTO_CREATE creates the service if needed; the same connection object is later
        // unbound in onDestroyView.
        BaseActivity.activity.bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
    }
}
