/*
 * Drives the visibility of two cash-withdrawal entry icons and a two-stage countdown banner, and
 * queues the related dialogs. Each icon's state comes from a server popup endpoint. A
 * SharedPreferences flag is written once the server answers status 0, and from then on the icon
 * stays hidden without another request. The countdown runs from now until the popup end time,
 * starts only after a click flag is set, and TxCountDownTimer calls back into updateCountDownViews
 * and updateCountDownText every second. All dialogs go into the "main" DialogPool, skipped when
 * one with the same tag is already queued or no FragmentManager is given.
 */
package com.zm.module.walk.manager

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.zm.common.Kue
import com.zm.common.bean.JsonModel
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import component.RandomTakeCashSelectDialog4
import component.RandomTakeCashSelectDialog5
import component.ZnlTx2Dialog
import component.ZnlTxDialog
import configs.getErrorCode
import configs.getHttp
import configs.getSp
import datareport.DataReporter
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import utils.CashActivityTimeUtils

/**
 * As a singleton object, the countDownTimer field below is one instance shared by every caller.
 */
object WalkTxManager {
    const val TAG = "WalkTxManager"

    //查询1元提现弹窗状态
    fun getPopupState1(ivTxSecond: ImageView,ivTxFirst: ImageView) {
        val sp = getSp(Kue.kue)
        // This method sets the flag only on a status-0 reply, so once it is true the endpoint is
        // never called again from here.
        val status = sp.getBoolean("cash_activity_popup_status", false)
        if (status) {
            LogUtils.tag(TAG).d("1元提现，接口已返回过0，不再展示")
            ivTxSecond.visibility = View.GONE
        } else {
            LogUtils.tag(TAG).d("1元提现，请求接口")

            // The request is asynchronous (synch = false), and the callback moves to
            // Dispatchers.Main because it changes views.
            getHttp(Kue.kue).post {
                url = "common/cash_activity/popup"
                synch = false
                then {
                    GlobalScope.launch(Dispatchers.Main) {
                        val code = it.getErrorCode();
                        // On a non-zero error code nothing is touched, so the icon keeps whatever
                        // visibility it already had.
                        if (code == 0) {
                            // 请求成功
                            LogUtils.tag(TAG).d("1元提现，接口返回 = ${it.data}")
                            //判断有没有status字段，值为1显示，值为0隐藏
                            val json = JSONObject(it.data).getJSONObject("data")
                            // Only status 1 shows the icon and only status 0 hides it; a missing
                            // status or any other value leaves the view unchanged.
                            if (json.has("status") && json.getInt("status") == 1) {
                                LogUtils.tag(TAG).d("1元提现，设置活动时间}")
                                //读取时间
                                CashActivityTimeUtils.getPopupStartTime()
                                val currentDate = CashActivityTimeUtils.formatDate(Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss")
                                LogUtils.tag(TAG).d("当前时间 = $currentDate")

                                val popupStartTime = CashActivityTimeUtils.formatDate(Date(CashActivityTimeUtils.getPopupStartTime()), "yyyy-MM-dd HH:mm:ss");
                                LogUtils.tag(TAG).d("活动开始时间 = $popupStartTime")
                                val popupEndTime = CashActivityTimeUtils.formatDate(Date(CashActivityTimeUtils.getPopupEndTime()), "yyyy-MM-dd HH:mm:ss");
                                LogUtils.tag(TAG).d("活动结束时间 = $popupEndTime")

                                ivTxSecond.visibility = View.VISIBLE
                                //如果另一个是隐藏的，就上报1
                                if(ivTxFirst.visibility == View.GONE){
                                    DataReporter.instance.report("znl", "s", "1")
                                }

                            } else if (json.has("status") && json.getInt("status") == 0) {

                                // Persisting true makes the hide permanent: later calls take the
                                // early branch and skip the request.
                                val sp = getSp(Kue.kue);
                                val edit = sp.edit();
                                //把status值存到本地
                                edit.putBoolean("cash_activity_popup_status", true);
                                edit.apply();
                                ivTxSecond.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    //查询0.11元提现弹窗状态
    fun getPopupState2(ivTxFirst: ImageView) {
        val sp = getSp(Kue.kue)
        val status = sp.getBoolean("cash_activity_popup2_status", false)
        if (status) {
            LogUtils.tag(TAG).d("0.11元提现，接口已返回过0不再展示")
            ivTxFirst.visibility = View.GONE
        } else {
            LogUtils.tag(TAG).d("0.11元提现，请求接口")

            getHttp(Kue.kue).post {
                url = "common/cash_activity/popup2"
                synch = false
                then {
                    GlobalScope.launch(Dispatchers.Main) {
                        val code = it.getErrorCode();
                        if (code == 0) {
                            // 请求成功
                            LogUtils.tag(TAG).d("0.11元提现，接口返回 = ${it.data}")
                            //判断有没有status字段，值为1显示，值为0隐藏
                            val json = JSONObject(it.data).getJSONObject("data")
                            if (json.has("status") && json.getInt("status") == 1) {
                                // This report is sent on every status-1 reply, unlike
                                // getPopupState1, which reports only when the other icon is
                                // hidden.
                                DataReporter.instance.report("znl", "s", "0");

                                ivTxFirst.visibility = View.VISIBLE

                            } else if (json.has("status") && json.getInt("status") == 0) {
                                val sp = getSp(Kue.kue);
                                val edit = sp.edit();
                                //把status值存到本地
                                edit.putBoolean("cash_activity_popup2_status", true);
                                edit.apply();
                                ivTxFirst.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    //用于关闭弹窗
    var countDownTimer : CountDownTimer ? = null


    //更新倒计时文字
    fun updateCountDownText(remainTime: Long, tvTxSecond1: TextView, tvTxSecond2: TextView) {
        //更新倒计时
        tvTxSecond1.text = CashActivityTimeUtils.formatDuration(remainTime - 10 * 60 * 1000L)
        // Integer division truncates, so 9 min 59 s gives "9分钟后结束" and under a minute gives 0. The
        // first text shows the time left minus ten minutes, so with 15 minutes left it shows 5
        // minutes' worth.
        val minutes = remainTime / (1000 * 60)
        val text= "${minutes}分钟后结束"
        tvTxSecond2.text = text
    }

    /**
     * Picks the stage from remainTime. For example, 11 minutes shows rlTxSecond1, exactly 10
     * minutes or less shows rlTxSecond2, and 0 or less hides both.
     */
    fun updateCountDownViews(remainTime: Long, rlTxSecond1: RelativeLayout, rlTxSecond2: RelativeLayout) {
        val sp = getSp(Kue.kue)
        // When this flag is true, both layouts stay hidden whatever the time. It is read again on
        // every tick, so setting it hides the banner within a second.
        val status = sp.getBoolean("cash_activity_popup_tx_status", false)
        //从sp取状态
        if (status) {
            rlTxSecond1.visibility = View.GONE
            rlTxSecond2.visibility = View.GONE
        } else {
            if (remainTime <= 0) {
                rlTxSecond1.visibility = View.GONE
                rlTxSecond2.visibility = View.GONE
            } else if (remainTime > 10 * 60 * 1000L) {
                // The visibility check makes the report fire only on the change to visible, not on
                // each tick.
                if (rlTxSecond1.visibility != View.VISIBLE) {
                    rlTxSecond1.visibility = View.VISIBLE
                    DataReporter.instance.report("gdtc", "s", "0");
                }
                rlTxSecond2.visibility = View.GONE
            } else {
                rlTxSecond1.visibility = View.GONE
                if (rlTxSecond2.visibility != View.VISIBLE) {
                    rlTxSecond2.visibility = View.VISIBLE
                    DataReporter.instance.report("gdtc", "s", "1");
                }
            }


        }
    }

    //开启倒计时弹窗
    fun startCountDown(rlTxSecond1: RelativeLayout, rlTxSecond2: RelativeLayout, tvTxSecond1: TextView, tvTxSecond2: TextView){
        // The remaining time is held in a LongRef that is also handed to the timer.
        val ref = Ref.LongRef()
        //取结束时间减当前时间作为倒计时内容
        // （1）如果时间为负数，就不显示
        //首先读取结束时间
        val popupEndTime = CashActivityTimeUtils.getPopupEndTime()
        //读取当前时间
        val currentTime = System.currentTimeMillis()
        //如果负数，就不显示
        ref.element = popupEndTime - currentTime
        // When the end time has passed, the method returns before the cancel below, so a timer
        // that is already running keeps going.
        if (ref.element <= 0) {
            return
        }
        //（2）点击过才展示倒计时
        val sp = getSp(Kue.kue)
        // The countdown appears only after this click flag has been stored as true.
        val status = sp.getBoolean("cash_activity_popup_click_status", false)
        if(!status){
            return
        }


        // Sets the correct stage right away; the texts stay unset until the timer's first onTick.
        updateCountDownViews(ref.element, rlTxSecond1, rlTxSecond2)

        // Cancelling first keeps two timers from driving the same views at once.
        countDownTimer?.cancel()
        // With a 1000 ms interval, the views and texts are refreshed roughly once per second until
        // the end time.
        countDownTimer = TxCountDownTimer( rlTxSecond1, rlTxSecond2, tvTxSecond1, tvTxSecond2,ref, ref.element, 1000)
        countDownTimer?.start()
    }

    class TxCountDownTimer(
        private val rlTxSecond1: RelativeLayout,
        private val rlTxSecond2: RelativeLayout,
        private val tvTxSecond1: TextView,
        private val tvTxSecond2: TextView,
        private val ref: Ref.LongRef,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // The stage visibility is updated before the texts, both from the same
            // millisUntilFinished.
            updateCountDownViews(millisUntilFinished, rlTxSecond1, rlTxSecond2)
            updateCountDownText(millisUntilFinished, tvTxSecond1, tvTxSecond2)
        }

        /**
         * onFinish hides both layouts without checking the SharedPreferences flag.
         */
        override fun onFinish() {
            // 倒计时结束，隐藏视图
            rlTxSecond1?.visibility = View.GONE
            rlTxSecond2?.visibility = View.GONE
        }
    }

    //展示1元提现弹窗
    fun showRandomTakeCashDialog4(fm: FragmentManager?) {
        LogUtils.tag(TAG).d("1元提现 弹窗展示")

        val takeCashBean = JsonModel()
        takeCashBean.setWithdraw_amount(1.0)
        // The amount is set to 1.0 on the bean before the dialog is created with it.
        val dialog = RandomTakeCashSelectDialog4.create(takeCashBean, 3)

        val dialogPoolManager: DialogPool = DialogPoolManager.create("main")
        // The tag string is the dedup key, so a second call while one is queued does nothing.
        if (!dialogPoolManager.isHaveQueueDialog("RandomTakeCashSelectDialog4") && fm != null) {
            dialogPoolManager.put(DialogPool.PriorityDialog(dialog, "RandomTakeCashSelectDialog4", fm))
        }
    }

    //展示0.11元提现弹窗
    fun showRandomTakeCashDialog5(fm: FragmentManager?) {
        LogUtils.tag(TAG).d("0.11元提现 弹窗展示")

        val takeCashBean = JsonModel()
        takeCashBean.setWithdraw_amount(0.11)
        // This follows the same flow as showRandomTakeCashDialog4, with amount 0.11 and its own
        // tag.
        val dialog = RandomTakeCashSelectDialog5.create(takeCashBean, 4)

        val dialogPoolManager: DialogPool = DialogPoolManager.create("main")
        if (!dialogPoolManager.isHaveQueueDialog("RandomTakeCashSelectDialog5") && fm != null) {
            dialogPoolManager.put(DialogPool.PriorityDialog(dialog, "RandomTakeCashSelectDialog5", fm))
        }
    }

    /**
     * Chooses between two reminder dialogs by how far in the future the popup start time lies.
     */
    fun showZnlTxDialog(fragmentManager: FragmentManager?, type : Int) {
        val popupStartTime = CashActivityTimeUtils.getPopupStartTime()
        val currentTime = System.currentTimeMillis()

        //小于就展示另外一个
        if(popupStartTime - currentTime > CashActivityTimeUtils.POPUP_START_OFFSET){
            LogUtils.tag(TAG).d("1元提现 提醒弹窗展示")
            val dialog = ZnlTxDialog.create(type)
            //加入队列
            val dialogPoolManager = DialogPoolManager.create("main")
            if(!dialogPoolManager.isHaveQueueDialog("ZnlTxDialog") && fragmentManager != null){
                // A priority of 1 is passed here, while the withdrawal dialogs above use the
                // constructor without one.
                dialogPoolManager.put(DialogPool.PriorityDialog(dialog, "ZnlTxDialog", fragmentManager, 1))
            }

        } else {
            LogUtils.tag(TAG).d("1元提现 倒计时提醒弹窗展示")
            val dialog = ZnlTx2Dialog.createInstance();
            //加入队列
            val dialogPoolManager = DialogPoolManager.create("main")
            if(!dialogPoolManager.isHaveQueueDialog("ZnlTx2Dialog") && fragmentManager != null){
                // The tag differs from the other branch, so ZnlTxDialog and ZnlTx2Dialog can both
                // be queued at the same time.
                dialogPoolManager.put(DialogPool.PriorityDialog(dialog, "ZnlTx2Dialog", fragmentManager, 1))
            }
        }
    }
}
