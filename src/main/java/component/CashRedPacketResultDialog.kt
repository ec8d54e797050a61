/*
 * Shows a cash red-packet result dialog in one of two modes, set through the setters before
 * showing. In double mode the finish button plays a rewarded ad. When that ad closes, showAd calls
 * requestReceiveCoin and then queues a new single-mode copy of this dialog carrying the server's
 * amount. In single mode the dialog shows lastCoinMoney plus that amount and closes on tap. Both
 * modes load a banner ad into frame_ad, animate a hand icon, and talk to other screens through
 * LiveEventBus keys. The withDrawPending flag decides whether dismissal posts the
 * "with_draw_result" event.
 */
package component

import ad.AdPoolFactory
import ad.AdView
import ad.AdViewFactory
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.common.util.TurnTablConfigUtils
import com.zm.libSettings.R
import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import configs.getSp
import datareport.DataReporter
import kotlinx.android.synthetic.main.dialog_cash_red_packet_result.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.CashMoneyLiveData
import org.json.JSONObject
import timber.log.Timber
import utils.DateUtils2
import utils.RingUtils

/**
 * 通过环绕控件，抽取到的红包
 */
class CashRedPacketResultDialog :
    BaseDialogFragment() {

    private val tag = "PersistentEffortsDialog"
    /**
     * Chooses between the "翻倍" choice screen (true) and the collected-result screen (false); it
     * drives texts, ring type, ad slot, report method and the posted codes.
     */
    private var doubleMode: Boolean = false
    // 是否能展示广告了
    private var canShowAd = true

    /**
     * Base amount shown in both modes; in single mode the server reward is added on top of it.
     */
    private var lastCoinMoney = 0.0
    /**
     * Raw reward string passed in by setCurrentMoney and shown by onResume through
     * updateMoneyView.
     */
    private var currentMoney = "0.0"
    private var animatorSet: AnimatorSet? = null

    /**
     * Stays -1 until setRedPacketType is called; while it is -1, reportEvent sends nothing.
     */
    private var redPacketType = -1

    /**
     * Set just before a user-driven dismissal so dismissAllowingStateLoss posts
     * "with_draw_result". It is cleared when the ad flow or the "closeDialog" event closes the
     * dialog, so those paths post nothing.
     */
    private var withDrawPending = false

    /**
     * 获取到的钱
     * */
    var money = ""

    private var adView: AdView? = null

    companion object {
        /**
         * These codes are posted on the "red_packet_cp_ad" bus when the back or finish button
         * closes the dialog; which one is sent depends on the mode.
         */
        const val DOUBLE_AD_CODE = 3//点击翻倍广告id
        const val CLOSE_AD_CODE = 4//点击关闭按钮

        fun create(): CashRedPacketResultDialog {
            return CashRedPacketResultDialog()
        }
    }

    /**
     * Sends the event name with the type as a string, using the double or the result reporter
     * according to the mode; the callers use "s" on setup, "cs" on back and "ck" on finish.
     */
    private fun reportEvent(event: String) {
        if (redPacketType != -1) {
            if (doubleMode) {
                DataReporter.reportDoubleEvent(event,redPacketType.toString())
            } else {
                DataReporter.reportResultEvent(event,redPacketType.toString())
            }
        }
    }


    /**
     * On success stores the "red_packet" string into money; on failure shows the server message,
     * or a generic one when that is empty. Then runs [onResult] on the main thread.
     */
    private fun requestReceiveCoin(onResult: () -> Unit = {}) {
        Kue.kue.getHttp().post {
            url = "video/cashRedPacket/receiveReward"
            data = mapOf<String, Any>(
                "ver" to Constants.VERSION,
                "qid" to Constants.QID
            )
            then { R ->
                Timber.tag("ReceivedGoldState").d(R.data)
                // Only error code 0 parses the body, reading data.red_packet as a string into
                // money; other codes leave money unchanged but still reach onResult.
                if (getErrorCode(R) == 0) {
                    val json = JSONObject(R.data)
                    val data = json.getJSONObject("data")
                    money = data.getString("red_packet")
                } else {
                    ToastUtils.toast(
                        if (getErrorMessage(R).isNullOrEmpty())
                            "网络错误" else getErrorMessage(R).toString()
                    )
                }
                // The HTTP callback thread may not be the main thread, and onResult builds and
                // queues fragments, so it is moved onto Dispatchers.Main.
                GlobalScope.launch(Dispatchers.Main) { onResult() }
            }
            // On a request exception only the toast is shown; onResult is not called, so no
            // follow-up dialog appears.
            `catch` {
                ToastUtils.toast("网络错误")
            }
        }
    }

    private fun showAd() {
        // Guards against stacking ad requests on repeated taps; reset when the ad closes, no ad is
        // available, or the dialog is dismissed.
        if (canShowAd) {
            canShowAd = false
            // The ad slot comes from the rotating index in TurnTablConfigUtils, which is advanced
            // after each closed ad so the next tap uses the next slot.
            AdViewFactory.requestAd(TurnTablConfigUtils.getAdvertFBBYIndex())?.observe(this, Observer {
                if (it == null || !it.success) {
                    canShowAd = true
                }
                if (it != null) {
                    // The synthetic root view is null once the fragment view is gone, so a result
                    // that arrives late loads nothing.
                    if (cl_root_view != null) {
                        if (it.success) {
                            AdPoolFactory.loadAd(it, cl_root_view)?.apply {
                                this.onVideoComplete { }
                                this.onAdClose {
                                    canShowAd = true
                                    // The watched-video counter grows by one per closed ad but
                                    // never above RED_PACKET_VIDEO_SUM.
                                    if (Constants.RED_PACKET_SEE_SUM < Constants.RED_PACKET_VIDEO_SUM) {
                                        Constants.RED_PACKET_SEE_SUM += 1
                                    }
                                    TurnTablConfigUtils.curAdvertFBIndex++
                                    requestReceiveCoin {
                                    CashMoneyLiveData.refresh()
                                    // Follow-up dialog in single mode carries the same type and
                                    // base amount, plus the money the reward request answered.
                                    val cashRedPacketResultDialog2 = create()
                                    cashRedPacketResultDialog2.setDoubleMode(false)
                                    cashRedPacketResultDialog2.setRedPacketType(redPacketType)
                                    cashRedPacketResultDialog2.setLastCoinMoney(lastCoinMoney)
                                    cashRedPacketResultDialog2.setCurrentMoney(money)
                                    // Cleared so that the dismissal below, which hands off to the
                                    // follow-up dialog, does not post "with_draw_result".
                                    withDrawPending = false
                                    this@CashRedPacketResultDialog.dismissAllowingStateLoss()
                                    // Read after the dismiss call; if the fragment is already
                                    // detached this is null and the follow-up dialog is not
                                    // queued.
                                    val beginTransaction = this@CashRedPacketResultDialog.fragmentManager
                                    if (beginTransaction != null) {
                                        // The follow-up is not shown directly; it goes into the
                                        // "main" dialog pool with priority 2, and the pool shows
                                        // it.
                                        DialogPoolManager.create("main").put(
                                            DialogPool.PriorityDialog(
                                                cashRedPacketResultDialog2,
                                                "cashRedPacketResultDialog2",
                                                beginTransaction,
                                                2
                                            )
                                        )
                                    }
                                    }
                                }
                            }
                        }
                    }

                }
            })
        }
    }

    /**
     * Builds the animator set once. It loops iv_hang diagonally from 0 to -40 px and back on both
     * axes, one 800 ms cycle per repeat. The isStarted check means repeated calls do not restart a
     * running animation.
     */
    private fun startRedHandAnimal() {
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            val animator1 = ObjectAnimator.ofFloat(iv_hang, "translationX", 0f, -40f, 0f)
            val animator2 = ObjectAnimator.ofFloat(iv_hang, "translationY", 0f, -40f, 0f)
            animator1.repeatCount = ValueAnimator.INFINITE
            animator2.repeatCount = ValueAnimator.INFINITE
            animatorSet?.duration = 800
            animatorSet?.play(animator1)?.with(animator2)
        }
        if (animatorSet?.isStarted == false) {
            animatorSet?.start()
        }
    }

    /**
     * Double mode always shows lastCoinMoney. In single mode a non-empty string is divided by
     * 100000 and added, so lastCoinMoney 1.5 with "20000" gives 1.5 + 0.2 = 1.7 before
     * getTwoDigit2 formats it. An empty or null string shows lastCoinMoney alone.
     */
    private fun updateMoneyView(money: String? = "") {
        if (doubleMode) {
            tv_double?.text = "翻1~3倍"
            tv_finish?.text = "点击翻倍红包"
            tv_money?.setText(StringUtils.getTwoDigit2(lastCoinMoney))

        } else {
            tv_double?.text = "已翻倍"
            tv_finish?.text = "开心收下"
            if (StringUtils.isEmpty(money)) {
                tv_money?.setText(StringUtils.getTwoDigit2(lastCoinMoney))
            } else {
                val result = lastCoinMoney + (money?.toDouble() ?: 0.0) / 100000
                tv_money?.setText(StringUtils.getTwoDigit2(result))
            }
        }
    }

    override fun getTheme() = R.style.NoBackGroundDialog


    /**
     * Sets up everything once the activity exists: ring, daily counter, click handlers, close
     * listener, banner ad and animation. The SharedPreferences key is the value of
     * DateUtils2.getToday() joined to the event name, so each day's count starts again from 0.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(tag).d("onActivityCreated")
        try {
            if (doubleMode) {
                RingUtils.playRingByType(2)
                // 红包二次界面的事件
                Kue.kue.getSp().edit().putInt(
                    DateUtils2.getToday() + "RedPacketFBOnOneEvent",
                    Kue.kue.getSp().getInt(DateUtils2.getToday() + "RedPacketFBOnOneEvent", 0) + 1
                ).apply()
            } else {
                RingUtils.playRingByType(3)
                // 红包一次界面的事件
                Kue.kue.getSp().edit().putInt(
                    DateUtils2.getToday() + "CashResultOnOneEvent",
                    Kue.kue.getSp().getInt(DateUtils2.getToday() + "CashResultOnOneEvent", 0) + 1
                ).apply()
            }
            reportEvent("s")
            // Back posts the mode's ad code, then dismisses with withDrawPending set, so
            // "with_draw_result" fires as well.
            ll_back?.setOnClickListener {
                reportEvent("cs")
                withDrawPending = true
                if (doubleMode) {
                    LiveEventBus.get("red_packet_cp_ad", Int::class.java).post(DOUBLE_AD_CODE)
                } else {
                    LiveEventBus.get("red_packet_cp_ad", Int::class.java).post(CLOSE_AD_CODE)
                }

                dismissAllowingStateLoss()
            }
            // In double mode the finish button only starts the rewarded ad, and the dialog stays
            // open until that flow dismisses it; in single mode it closes like back, always with
            // CLOSE_AD_CODE.
            iv_finish?.setOnClickListener {
                reportEvent("ck")
                if (doubleMode) {
                    showAd()
                } else {
                    withDrawPending = true
                    LiveEventBus.get("red_packet_cp_ad", Int::class.java).post(CLOSE_AD_CODE)
                    dismissAllowingStateLoss()
                }
            }

            // Any post on "closeDialog" while the dialog is showing closes it without the withdraw
            // event.
            LiveEventBus.get<Any>("closeDialog").observe(this, Observer<Any?> {
                if (dialog != null && dialog!!.isShowing) {
                    withDrawPending = false
                    dismissAllowingStateLoss()
                }
            })
            // Both modes show the lantern layout and differ only in the banner slot; the loaded
            // view is kept in adView.
            if (doubleMode) {
                lantern_lay.visibility = View.VISIBLE//选择翻倍显示环绕控件
                //in_fbjl_dialog  FB奖励页面弹窗
                AdViewFactory.requestAd("in_fbjl_dialog")?.observe(this, Observer {
                    if (it != null) {
                        if (it.success) {
                            adView = AdPoolFactory.loadAd(it, frame_ad)
                        }
                    }
                })
            } else {
                lantern_lay.visibility = View.VISIBLE//显示环绕控件
                //in_kxsx_dialog 开心收下弹窗
                AdViewFactory.requestAd("in_kxsx_dialog")?.observe(this, Observer{
                    if (it != null) {
                        if (it.success) {
                            adView = AdPoolFactory.loadAd(it, frame_ad)
                        }
                    }
                })
            }
            startRedHandAnimal()
        } catch (e: Exception) {

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(tag).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(tag).d("onCreate")
        // Sets the style here, before the dialog is created, so getTheme and this call agree on
        // NoBackGroundDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        if (dialog != null) {
            // -1 is MATCH_PARENT for both sizes. The flags are OR-ed into the existing visibility,
            // so earlier flags are kept; the same block runs again in onCreateView and onStart.
            dialog?.window?.setLayout(-1, -1)
            dialog?.window?.decorView?.apply {
                systemUiVisibility = systemUiVisibility or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or //statusBar会隐藏, 全屏，如：视频无title效果
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or //底部navigation bar隐藏
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.tag(tag).d("onCreateView")
        if (dialog != null) {
            dialog?.window?.setLayout(-1, -1)
            dialog?.window?.decorView?.apply {
                systemUiVisibility = systemUiVisibility or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or //statusBar会隐藏, 全屏，如：视频无title效果
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or //底部navigation bar隐藏
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
        return inflater.inflate(R.layout.dialog_cash_red_packet_result, container, false)
    }


    /**
     * The animator targets the view being destroyed, so it is cancelled and dropped;
     * startRedHandAnimal then builds a new one for the next view.
     */
    override fun onDestroyView() {

        super.onDestroyView()
        animatorSet?.cancel()
        animatorSet = null
    }

    /**
     * The money text is refreshed on every resume, so setCurrentMoney values given before showing
     * appear once the view is visible.
     */
    override fun onResume() {
        super.onResume()
        updateMoneyView(currentMoney)
        Timber.tag(tag).d("onResume")
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(tag).d("onStart")
        if (dialog != null) {
            dialog?.window?.setLayout(-1, -1)
            dialog?.window?.decorView?.apply {
                systemUiVisibility = systemUiVisibility or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or //statusBar会隐藏, 全屏，如：视频无title效果
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or //底部navigation bar隐藏
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not cancelable, so back and outside taps do nothing; only the buttons, the ad flow or
        // "closeDialog" close it.
        setCancelable(false)
    }

    /**
     * Every close path funnels through here. It stops the ring, resets the ad guard and tears down
     * the animator, and it posts 1 for double mode or 2 for single mode only when withDrawPending
     * is set.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        RingUtils.stop()
        canShowAd = true
        // 停止动画
        animatorSet?.pause()
        animatorSet?.cancel()
        animatorSet = null
        if (withDrawPending) {
            LiveEventBus.get("with_draw_result", Int::class.java).post(if (doubleMode) 1 else 2)
        }
        Timber.tag(tag).d("dismissAllowingStateLoss")
    }

    fun setDoubleMode(isDouble: Boolean) {
        this.doubleMode = isDouble
    }

    fun setLastCoinMoney(lastCoinMoney: Double) {
        this.lastCoinMoney = lastCoinMoney
    }

    fun setCurrentMoney(currentMoney: String) {
        this.currentMoney = currentMoney
    }

    fun setRedPacketType(redPacketType: Int) {
        this.redPacketType = redPacketType
    }

    /**
     * If the normal show throws IllegalStateException, for example after state was saved, it adds
     * the fragment with commitAllowingStateLoss instead.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(this.tag).e("空异常:$e")
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(this.tag).d("show")
    }

}
