/*
 * A full-screen dialog for withdrawing cash from a red-packet activity. After the activity is
 * created it wires its buttons and observes balance, login and WeChat-bind LiveData. loadData then
 * fetches the activity status and then the list of withdrawal amounts, which renderBalanceList
 * lays out as selectable cards. The shared fields randomCashStatus, canUnlockRandomCash and the
 * selected card's id, money and type drive refreshView, which switches between a watch-video or
 * task button and the withdraw button. Watching a rewarded ad refreshes the status and opens a
 * hint dialog whose close callback either reloads the list or plays another ad, and
 * dismissAllowingStateLoss resets the pending flags and fires closeCallback.
 */
package component

import ad.AdPoolFactory
import ad.AdViewFactory

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.ScreenUtils
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.libSettings.R

import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp

import data.CashInfo
import data.WithDrawEntity
import data.WithDrawListEntity

import datareport.DataReporter

import helpers.DataReportHelper

import app.MyApplication

import livedata.CashMoneyLiveData
import livedata.LoginLiveData
import livedata.WxBindStateLiveData

import magic.oaid.MagicOAID

import selviria.device.Device

import manager.ATianManager

import org.json.JSONObject

import service.IMineService

import com.zm.sdk.launcher.LauncherTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

class WithDrawDialog : BaseDialogFragment() {

    companion object {
        const val DEFAULT_TAB = 1

        /**
         * Returns a fresh instance with default fields; show reads entrance, so entrance, setFrom
         * and closeCallback have to be set on the returned instance before show for them to take
         * effect.
         */
        fun create(): WithDrawDialog {
            return WithDrawDialog()
        }
    }

    //是否显示
    var isShowing = false
        /**
         * Written only in onResume (true) and onPause (false), so this reflects whether the dialog
         * is resumed, not just whether it is added to a fragment manager.
         */
        private set
    /**
     * Sent as the third argument of the "txpm" reports, both when the view is set up and on every
     * dismissAllowingStateLoss.
     */
    private var from = 0

    /**
     * 入口来源
     */
    var entrance = true

    //选中的金额id
    private var selectedId = 0

    //选中的金额
    private var selectedMoney: Float = 0f

    //选中的金额类型
    private var selectedType = 0

    //引导动画
    private var redHandAnimator: AnimatorSet? = null
    /**
     * Same pattern as redHandAnimator but moves iv_task; both are nulled in onDestroyView and
     * dismissAllowingStateLoss, so the start functions build a new set against the current view.
     */
    private var taskAnimator: AnimatorSet? = null

    //请求一次提现，此时微信绑定成功就进行提现操作
    private var withDrawPending = false

    //是否进行登录操作
    private var loginPending = false


    /**
     * The default of 2 falls into refreshView's else branch (withdraw button shown, image and
     * tv_see gone) until the info or receive response overwrites it; the code branches on 0, 1 and
     * 3, and 3 also drops type-1 items from the withdrawal list.
     */
    private var randomCashStatus = 2
    /**
     * Read only while randomCashStatus is 1: a value of 1 makes the image and tv_see open the
     * time-limit dialog; any other value leaves those clicks doing nothing and gives tv_see the
     * grey background.
     */
    private var canUnlockRandomCash = 0

    private val logTag = "PersistentEffortsDialog"

    /**
     * Each helper dialog is created once per instance and reused; every show helper first
     * dismisses it if it is still added, so the same fragment is never added twice.
     */
    private var activityRuleDialog: ActivityRuleDialog = ActivityRuleDialog.newInstance()

    /**
     * 观看视频提现提示框
     */
    private var withDrawHintDialog: WithDrawHintDialog = WithDrawHintDialog.create()

    /**
     * 宝箱奖励限时提现
     */
    private var timeLimitWelfareDialog: TimeLimitWelfareDialog = TimeLimitWelfareDialog.create()

    /**
     * Invoked at the end of every dismissAllowingStateLoss call, after the pending flags are
     * cleared, so it runs again on each repeated dismiss; the default does nothing.
     */
    var closeCallback: () -> Unit = {}

    fun setFrom(from: Int) {
        this.from = from
    }

    /**
     * Returns the same style that onCreate passes to setStyle, so the dialog built by
     * DialogFragment uses the background-less theme.
     */
    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    /**
     * The full-screen, immersive window setup below is repeated in onCreateView and onStart; each
     * copy only acts if the dialog already exists, and by onStart DialogFragment has built its
     * dialog, so onStart is the call that reliably applies it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(logTag).d("onCreate")

        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        dialog?.let {
            // MATCH_PARENT on both axes makes the window fill the screen; the flags are OR-ed onto
            // the current visibility so existing flags are kept, and IMMERSIVE keeps the bars
            // hidden until the user swipes them back.
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = it.window!!.decorView
            decorView.systemUiVisibility =
                (decorView.systemUiVisibility
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.tag(logTag).d("onCreateView")
        dialog?.let {
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = it.window!!.decorView
            decorView.systemUiVisibility =
                (decorView.systemUiVisibility
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_with_draw, container, false)
    }

    /**
     * All wiring sits inside one try block, so an exception in any step, such as a missing view
     * id, skips every later step, including loadData and the hand animations, and is only printed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(logTag).d("onActivityCreated")

        try {

            // Records the opening, tagged with the value given to setFrom.
            DataReporter.report("txpm", "s", "$from")

            // The bus event is posted before dismissing so its listeners hear about the back
            // press; dismissing then fires closeCallback.
            requireView().findViewById<LinearLayout>(R.id.ll_back)?.setOnClickListener {
                //红包插屏广告回调
                LiveEventBus.get("red_packet_cp_ad", Int::class.java).post(1)
                dismissAllowingStateLoss()
            }
            // Here the dialog is dismissed first and only afterwards the value 4 is posted on the
            // "cash_red_packet" bus.
            requireView().findViewById<AppCompatTextView>(R.id.tv_see_video)?.setOnClickListener {
                dismissAllowingStateLoss()
                LiveEventBus.get("cash_red_packet", Int::class.java).post(4)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_rule)?.setOnClickListener {
                showActivityRuleDialog()
            }

            // The dialog dismisses itself before branching, which also clears withDrawPending and
            // loginPending and fires closeCallback. A selectedMoney of 50 only shows a toast; 0.3
            // queues a TakeCashSelectDialog for selectedId in the "main" dialog pool at priority
            // 2, and only when fragmentManager is still non-null.
            requireView().findViewById<LinearLayout>(R.id.ll_with_draw)?.setOnClickListener {
                LogUtils.debug("Constants", selectedMoney.toString() + "===" + selectedId.toString())

                dismissAllowingStateLoss()

                if (selectedMoney>30) {
                    ToastUtils.toast("金额未达到")
                } else {
                    val takeCashSelectDialog = TakeCashSelectDialog.create(14, selectedId)
                    val pool = DialogPoolManager.create("main")
                    fragmentManager?.let { itIn ->
                        pool.put(DialogPool.PriorityDialog(takeCashSelectDialog, "TakeCashSelectDialog", itIn, 2))
                    }
                }

            }

            //金额变更
            CashMoneyLiveData.observe(this, Observer<CashInfo?> {
                // Null emissions are ignored; the observer is bound to this fragment, so balance
                // updates stop once it is destroyed.
                it?.let { info ->
                    requireView().findViewById<TextView>(R.id.tv_balance).text = "${info.money}"
                }
            })

            // Status 0 reports the click and requests a rewarded ad; status 1 opens the time-limit
            // dialog only when canUnlockRandomCash is 1; any other status does nothing here
            // because the withdraw button is shown instead.
            requireView().findViewById<ImageView>(R.id.iv_with_draw_dialog_one)?.setOnClickListener {
                when (randomCashStatus) {
                    0 -> {
                        //点击观看视频
                        DataReporter.reportAction("js", "ent", "0")
                        requestJsAd()
                    }
                    1 -> {
                        if (canUnlockRandomCash == 1) {

                            DataReporter.reportAction("rw", "ent", "0")

                            showTimeLimitWelfareDialog()
                        }
                    }
                }
            }

            // Same branching as the image click above; the report's last argument is "1" here and
            // "0" there, telling the two entry points apart.
            requireView().findViewById<TextView>(R.id.tv_see)?.setOnClickListener {
                when (randomCashStatus) {
                    0 -> {
                        //点击观看视频
                        DataReporter.reportAction("js", "ent", "1")

                        requestJsAd()

                    }
                    1 -> {
                        if (canUnlockRandomCash == 1) {

                            DataReporter.reportAction("rw", "ent", "1")

                            showTimeLimitWelfareDialog()
                        }
                    }
                }
            }

            // Only a value of 1 while loginPending is set goes on; the flag is cleared before
            // requestWechatBind, so repeated emissions start the bind only once.
            LoginLiveData.observe(this, Observer {

                if (it != null) {
                    if (it == 1) {
                        //登录成功后绑定微信
                        if (loginPending) {

                            loginPending = false

                            requestWechatBind()
                        }
                    }
                }
            })

            // An errorCode of 0 calls requestWithDraw, which only submits if requestWechatBind set
            // withDrawPending; results that arrive while the fragment is not RESUMED are dropped,
            // not retried.
            WxBindStateLiveData.observe(this, Observer {

                if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                    if (it.errorCode == 0) {
                        requestWithDraw()
                    }
                }

            })

            // Sets the required video count once, at setup; the watched count and progress bar are
            // refreshed in onResume instead.
            requireView().findViewById<TextView>(R.id.tv_video_sum).text = "${Constants.RED_PACKET_VIDEO_SUM}"

            // loadData runs before the animations, and both animators need iv_hang and iv_task
            // from requireView, so this must stay after the view exists.
            loadData()

            startRedHandAnimal()
            startTaskAnimal()


        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Shown directly through this fragment's own fragmentManager, unlike the time-limit dialog,
     * which goes through the dialog pool; any Throwable is swallowed.
     */
    private fun showActivityRuleDialog() {
        try {
            if (activityRuleDialog.isAdded) {
                activityRuleDialog.dismissAllowingStateLoss()
            }
            fragmentManager?.let {
                activityRuleDialog.show(it, "activityRuleDialog")
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * 宝箱奖励限时提现
     */
    private fun showTimeLimitWelfareDialog() {

        // Instead of showing immediately, the dialog is put into the "main" pool at priority 2,
        // the same priority as TakeCashSelectDialog, so the pool decides when it appears.
        try {
            if (timeLimitWelfareDialog.isAdded) {
                timeLimitWelfareDialog.dismissAllowingStateLoss()
            }

            fragmentManager?.let {
                val pool = DialogPoolManager.create("main")
                pool.put(DialogPool.PriorityDialog(timeLimitWelfareDialog, "timeLimitWelfareDialog", it, 2))
            }

        } catch (e: Throwable) {

        }
    }

    /**
     * 显示视频提示框
     */
    private fun showWithDrawHintDialog(isVideoComplete: Boolean) {
        try {
            if (withDrawHintDialog.isAdded) {
                withDrawHintDialog.dismissAllowingStateLoss()
            }

            // The callback is replaced on every show: a result of 2 reloads the withdrawal list,
            // and any other value starts another rewarded ad, so closing the hint dialog can lead
            // straight back into an ad.
            withDrawHintDialog.closeCallback = {
                when (it) {
                    2 -> {
                        requestRedCoinWithDrawList()
                    }
                    else -> {
                        requestJsAd()
                    }
                }
            }

            // An ad closed without finishing gets dialog type 0; a finished ad gets type 2.
            if (!isVideoComplete) {
                withDrawHintDialog.setDialogType(0)
            } else {
                withDrawHintDialog.setDialogType(2)
            }

            fragmentManager?.let {
                withDrawHintDialog.show(it, "withDrawHintDialog")
            }

        } catch (e: Throwable) {

        }
    }

    /**
     * js 广告弹窗
     */
    private fun requestJsAd() {
        // A local flag per request, shared by both ad callbacks so only the first of them acts:
        // complete then close gives one receive call and one hint dialog with true, and the later
        // close is ignored.
        var hasCallback = false

        // If requestAd returns null nothing is observed; the observer is tied to this fragment's
        // lifecycle.
        AdViewFactory.requestAd("in_js_video")?.observe(this, androidx.lifecycle.Observer {

            it?.run {

                // Stops if the fragment has no view or no root container, so the ad is never
                // attached to a destroyed layout; unsuccessful results are dropped without
                // feedback.
                if (this@WithDrawDialog.view?.findViewById<ConstraintLayout>(R.id.cl_root_view) == null) return@Observer

                if (!it.success) return@Observer

                val clRootView = requireView().findViewById<ConstraintLayout>(R.id.cl_root_view)

                // The ad is loaded into cl_root_view, and its callbacks are registered on whatever
                // loadAd returns; a null return registers nothing.
                val ad = AdPoolFactory.loadAd(it, clRootView)

                ad?.onVideoComplete {
                    if (!hasCallback) {
                        hasCallback = true

                        // Only a finished video calls the receive endpoint, which replaces the
                        // status fields and refreshes the view before the hint dialog is used.
                        requestCashActivityReceive()

                        showWithDrawHintDialog(true)

                    }
                }

                ad?.onAdClose {
                    if (!hasCallback) {
                        hasCallback = true

                        showWithDrawHintDialog(false)
                    }
                }

            }
        })
    }

    /**
     * Posts the version, OAID and IMEI, then filters the returned items and renders them. Types 2
     * and 3 are always dropped, and when randomCashStatus is 3, type 1 is dropped too: types
     * [1,2,4,3] give [4] for status 3 and [1,4] otherwise. Null items have no type, so they are
     * kept.
     */
    private fun requestRedCoinWithDrawList() {

        Kue.kue.getHttp().post {
            url = "ciCommon/red_ci/withdraw/list"
            data = mapOf(
                "ver" to Constants.VERSION,
                "oaid" to MagicOAID.get(MyApplication.getContext()),
                "imei" to Device.getIMEI()
            )
            then {


                when (it.getErrorCode()) {
                    0 -> {
                        // Gson returns null for empty data, which the ?.let below turns into no
                        // render at all.
                        val withDrawEntity = Gson().fromJson(it.data, WithDrawEntity::class.java)

                        // Filtering reads randomCashStatus and rendering touches views, so both
                        // run on the main dispatcher; GlobalScope is not tied to the fragment,
                        // which is why renderBalanceList checks activity first.
                        GlobalScope.launch(Dispatchers.Main) {
                            withDrawEntity?.let { aIt ->


                                val withDrawList = ArrayList<WithDrawListEntity?>()

                                // A null data list leaves withDrawList empty, and rendering an
                                // empty list clears the grid while keeping the previous selection
                                // values.
                                aIt.data?.run {

                                    for (i in 0 until size) {

                                        if (randomCashStatus == 3) {

                                            if (this[i]?.type != 1) {
                                                when {
                                                    this[i]?.type == 2 -> {
                                                        continue
                                                    }
                                                    this[i]?.type == 3 -> {
                                                        continue
                                                    }
                                                    else -> {
                                                        withDrawList.add(this[i])
                                                    }
                                                }
                                            }
                                        } else {
                                            when {
                                                this[i]?.type == 2 -> {
                                                    continue
                                                }
                                                this[i]?.type == 3 -> {
                                                    continue
                                                }
                                                else -> {
                                                    withDrawList.add(this[i])
                                                }
                                            }
                                        }
                                    }
                                }


                                //渲染页面
                                renderBalanceList(withDrawList)
                            }
                        }
                    }
                    else -> {
                        // Shows the server's message, or the generic network-error text when that
                        // message is null or empty.
                        val message = it.getErrorMessage()
                        ToastUtils.toast(if (message.isNullOrEmpty()) "网络错误" else "$message")
                    }
                }
            }
            catch {
                // Runs on request failure, showing the same generic network-error text.
                ToastUtils.toast("网络错误")
            }
        }
    }

    /**
     * Does nothing unless withDrawPending is set; the flag is cleared before the token fetch, so a
     * second bind success cannot submit twice. selectedId is read when the request is built, so it
     * is the card selected at that moment.
     */
    private fun requestWithDraw() {

        if (withDrawPending) {
            withDrawPending = false

            // The token arrives through a callback, and the HTTP request is only built inside it.
            ATianManager.getToken {token->

                Kue.kue.getHttp().post {
                    url = "ciCommon/red_ci/withdraw/apply"
                    // The id is the one from the currently selected card; type is sent as 1
                    // regardless of selectedType.
                    data = mapOf(
                        "token" to token.toString(),
                        "type" to 1,
                        "id" to selectedId,
                        "oaid" to MagicOAID.get(MyApplication.getContext()),
                        "imei" to Device.getIMEI()
                    )
                    then {

                        when (it.getErrorCode()) {
                            0 -> {

                                //提现成功数据上报
                                LauncherTracker.track(601)

                                DataReporter.report("txmd", "s", "1")

                                //提现成功退出dialog
                                GlobalScope.launch(Dispatchers.Main) {
                                    // Dismissal and the toast are posted to the main dispatcher;
                                    // dismissing also clears the pending flags and fires
                                    // closeCallback.
                                    dismissAllowingStateLoss()
                                    ToastUtils.toast("提现申请已提交，请耐心等待")
                                }
                            }
                            else -> {

                                // Failed applications are reported with "f", both here for error
                                // codes and in catch for request failures.
                                DataReporter.report("txmd", "f", "1")

                                val message = it.getErrorMessage()
                                ToastUtils.toast(if (message.isNullOrEmpty()) "网络错误" else "$message")
                            }
                        }

                    }
                    catch {

                        DataReporter.report("txmd", "f", "1")

                        ToastUtils.toast("网络错误")
                    }
                }

            }

        }


    }

    /**
     * withDrawPending is set before the bind starts, so the WxBindStateLiveData success handled in
     * onActivityCreated finds it set and submits the withdrawal.
     */
    private fun requestWechatBind() {
        withDrawPending = true
        val mineService = KueRouter.service<IMineService>("/mine/service")
        mineService.wechatBind("2")
    }

    /**
     *刻画提现领取
     */
    private fun requestCashActivityReceive() {

        // Receives the video reward with type 1; getJSONObject and getInt throw JSONException if
        // data, random_cash_status or can_unlock_random_cash is missing or not numeric, and then
        // the state update below does not happen.
        Kue.kue.getHttp().post {
            url = "common/cash_activity/receive"
            data = mapOf(
                "type" to 1,
            )
            then {

                when (it.getErrorCode()) {
                    0 -> {

                        val jsonObject = JSONObject(it.data)
                        val jsonObj = jsonObject.getJSONObject("data")

                        val status = jsonObj.getInt("random_cash_status")
                        val canUnlock = jsonObj.getInt("can_unlock_random_cash")

                        //设置状态
                        GlobalScope.launch(Dispatchers.Main) {
                            // Both fields are set together on the main thread before refreshView,
                            // so the click handlers and the redraw see the same status.
                            randomCashStatus = status
                            canUnlockRandomCash = canUnlock
                            refreshView()


                        }

                    }
                    else -> {
                        val message = it.getErrorMessage()
                        ToastUtils.toast(if (message.isNullOrEmpty()) "网络错误" else "$message")
                    }
                }

            }
            catch {
                ToastUtils.toast("网络错误")
            }
        }
    }

    /**
     * 加载数据
     *  红包提现明细界面数据
     */
    fun loadData() {
        // refreshView runs at once with the current state (status 2 on first load) while the info
        // request is in flight; the response then redraws again.
        requestCashActivityInfo()
        refreshView()
    }

    /**
     * Fetches the activity status and, whether it succeeds, fails with an error code or hits
     * catch, then requests the withdrawal list; the list's filter reads randomCashStatus later on
     * the main thread, in its own coroutine.
     */
    private fun requestCashActivityInfo() {
        Kue.kue.getHttp().post {
            url = "common/cash_activity/info"
            data = mapOf(
                "ver" to Constants.VERSION,
            )
            then {

                when (it.getErrorCode()) {
                    0 -> {
                        val jsonObject = JSONObject(it.data)
                        val jsonObj = jsonObject.getJSONObject("data")

                        val status = jsonObj.getInt("random_cash_status")
                        val canUnlock = jsonObj.getInt("can_unlock_random_cash")

                        //设置状态
                        GlobalScope.launch(Dispatchers.Main) {
                            randomCashStatus = status
                            canUnlockRandomCash = canUnlock
                            refreshView()

                        }

                    }
                    else -> {

                        val message = it.getErrorMessage()
                        ToastUtils.toast(if (message.isNullOrEmpty()) "网络错误" else "$message")
                    }
                }

                // Called after either branch, so the list still loads when the status request
                // returns an error code.
                requestRedCoinWithDrawList()
            }
            catch {
                ToastUtils.toast("网络错误")
                requestRedCoinWithDrawList()
            }
        }
    }


    /**
     * Works in three passes: by randomCashStatus, then overrides by selectedType or selectedMoney,
     * then updateHandIcons, which has the last word on iv_hang. Status 0 with a selected type-1
     * card of 0.3 first shows tv_see, then swaps in the withdraw button and hides tv_see, so
     * finally iv_task is shown and iv_hang is hidden.
     */
    private fun refreshView() {
        when (randomCashStatus) {
            0 -> {

                view?.findViewById<ImageView>(R.id.iv_with_draw_dialog_one)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.ll_with_draw)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_see)?.visibility = View.VISIBLE
                // The same id is looked up as TextView and as AppCompatTextView in separate calls.
                view?.findViewById<AppCompatTextView>(R.id.tv_see)?.setBackgroundResource(R.drawable.wx_with_draw_see_ground)
                view?.findViewById<TextView>(R.id.tv_see)?.text = "看视频领5元"
                view?.findViewById<ImageView>(R.id.iv_hang)?.visibility = View.VISIBLE


            }
            1 -> {


                view?.findViewById<ImageView>(R.id.iv_with_draw_dialog_one)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.ll_with_draw)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_see)?.visibility = View.VISIBLE

                // With canUnlockRandomCash 1 the task text and the normal background are used; any
                // other value shows the grey background and hides the hand.
                if (canUnlockRandomCash == 1) {
                    view?.findViewById<TextView>(R.id.tv_see)?.text = "完成任务领5元"
                    view?.findViewById<ImageView>(R.id.iv_hang)?.visibility = View.VISIBLE
                    view?.findViewById<AppCompatTextView>(R.id.tv_see)?.setBackgroundResource(R.drawable.wx_with_draw_see_ground)
                } else {
                    view?.findViewById<TextView>(R.id.tv_see)?.text = "明日提现"
                    view?.findViewById<ImageView>(R.id.iv_hang)?.visibility = View.INVISIBLE
                    view?.findViewById<AppCompatTextView>(R.id.tv_see)?.setBackgroundResource(R.drawable.wx_with_draw_see_grey_ground)
                }


            }
            else -> {
                // Every other status, including the default 2 and 3, hides the image and tv_see
                // and shows the withdraw button.
                view?.findViewById<ImageView>(R.id.iv_with_draw_dialog_one)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.ll_with_draw)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_see)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.iv_hang)?.visibility = View.VISIBLE
            }
        }

        // A type-3 card hides tv_see, the hand and the withdraw button, whatever the status.
        if (selectedType == 3) {

            view?.findViewById<TextView>(R.id.tv_see)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.iv_hang)?.visibility = View.INVISIBLE
            view?.findViewById<LinearLayout>(R.id.ll_with_draw)?.visibility = View.INVISIBLE

        } else if (selectedType == 2) {

            // A type-2 card hides the withdraw button only when status is 3; otherwise it shows
            // it.
            if (randomCashStatus == 3) {

                view?.findViewById<LinearLayout>(R.id.ll_with_draw)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_see)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.iv_hang)?.visibility = View.INVISIBLE

            } else {

                view?.findViewById<LinearLayout>(R.id.ll_with_draw)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_see)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.iv_hang)?.visibility = View.VISIBLE

            }
        } else {

            // For other types the withdraw button is forced on only when money is above 0; a card
            // of 0 money leaves the first pass unchanged.
            if (selectedMoney > 0) {

                view?.findViewById<LinearLayout>(R.id.ll_with_draw)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_see)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.iv_hang)?.visibility = View.VISIBLE

            }
        }

        updateHandIcons()
    }

    /**
     * 显示隐藏手势
     */
    fun updateHandIcons() {
        // iv_hang and iv_task are always set opposite to each other, decided only by whether
        // tv_see is visible, overriding the iv_hang values set earlier in refreshView.
        if (view?.findViewById<TextView>(R.id.tv_see)?.visibility == View.VISIBLE) {
            //显示观看视频
            view?.findViewById<ImageView>(R.id.iv_hang)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_task)?.visibility = View.INVISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.iv_hang)?.visibility = View.INVISIBLE
            view?.findViewById<ImageView>(R.id.iv_task)?.visibility = View.VISIBLE
        }
    }

    /**
     * Built once per view: both axes go 0 to -40 to 0 pixels together, giving a diagonal bounce;
     * the set's 800 ms duration applies to each child, and each child repeats forever. It is only
     * started if not already started, so repeated calls do not restart it.
     */
    private fun startRedHandAnimal() {
        if (redHandAnimator == null) {
            redHandAnimator = AnimatorSet()
            val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatImageView>(R.id.iv_hang), "translationX", 0F, -40F, 0F)
            val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatImageView>(R.id.iv_hang), "translationY", 0F, -40F, 0F)
            scaleX.repeatCount = ObjectAnimator.INFINITE
            scaleY.repeatCount = ObjectAnimator.INFINITE
            redHandAnimator?.duration = 800
            redHandAnimator?.play(scaleX)?.with(scaleY)
        }
        if (redHandAnimator?.isStarted == false) {
            redHandAnimator?.start()
        }
    }

    private fun startTaskAnimal() {
        if (taskAnimator == null) {
            taskAnimator = AnimatorSet()
            val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatImageView>(R.id.iv_task), "translationX", 0F, -40F, 0F)
            val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatImageView>(R.id.iv_task), "translationY", 0F, -40F, 0F)
            scaleX.repeatCount = ObjectAnimator.INFINITE
            scaleY.repeatCount = ObjectAnimator.INFINITE
            taskAnimator?.duration = 800
            taskAnimator?.play(scaleX)?.with(scaleY)
        }
        if (taskAnimator?.isStarted == false) {
            taskAnimator?.start()
        }
    }

    /**
     * Returns without change if the fragment is detached or data is null, then clears the grid and
     * rebuilds one 102x62 dp card per item. Indexes 0 and 3 get a 17 dp left margin, the rest get
     * 10 dp, and indexes above 2 get a 10 dp top margin: with five items, cards 3 and 4 are pushed
     * down.
     */
    private fun renderBalanceList(data: List<WithDrawListEntity?>?) {
        if (activity == null) return
        if (data == null) return


        requireView().findViewById<GridLayout>(R.id.gl_balance).removeAllViews()
        for (i in 0 until data.size) {
            val withDrawBalanceView = WithDrawBalanceView(requireActivity())
            val gridLayoutParams = GridLayout.LayoutParams()


            gridLayoutParams.width = ScreenUtils.dpToPx(102f).toInt()
            gridLayoutParams.height = ScreenUtils.dpToPx(62f).toInt()

            if (i == 0 || i == 3) {
                gridLayoutParams.leftMargin = ScreenUtils.dpToPx(17f).toInt()
            } else {
                gridLayoutParams.leftMargin = ScreenUtils.dpToPx(10f).toInt()
            }
            if (i > 2) {
                gridLayoutParams.topMargin = ScreenUtils.dpToPx(10f).toInt()
            } else {
                gridLayoutParams.topMargin = ScreenUtils.dpToPx(0f).toInt()
            }

            withDrawBalanceView.layoutParams = gridLayoutParams
            requireView().findViewById<GridLayout>(R.id.gl_balance).addView(withDrawBalanceView)

            // Labelled cards get a background chosen by index: 0, 1 and 2 get their own drawable,
            // and index 3 or higher keeps the first one; unlabelled cards use bindEntity's
            // default.
            if (!StringUtils.isEmpty(data[i]?.label)) {
                var texture = R.drawable.with_draw_balance_one
                when (i) {
                    0 -> {
                        texture = R.drawable.with_draw_balance_one
                    }
                    1 -> {
                        texture = R.drawable.with_draw_balance_two
                    }
                    2 -> {
                        texture = R.drawable.with_draw_balance_three
                    }
                    else -> {

                    }
                }
                withDrawBalanceView.bindEntity(data[i], texture)

            } else {
                withDrawBalanceView.bindEntity(data[i])
            }

            //默认选中第一个
            if (i == 0) {
                // When this runs, only the first card is in the grid, so the selection loop
                // touches just that card, and later cards are added without setSelect.
                selectBalance(i, data[i])
            }

            // The listener captures this index and item, so a click selects the matching card even
            // after other cards are added.
            withDrawBalanceView.setOnClickListener {
                selectBalance(i, data[i])
            }
        }
    }


    /**
     * Marks only the child at position as selected among WithDrawBalanceView children; a null bean
     * resets id, money and type to zero before refreshView redraws the buttons.
     */
    private fun selectBalance(position: Int, bean: WithDrawListEntity?) {
        for (i in 0 until requireView().findViewById<GridLayout>(R.id.gl_balance).childCount) {
            val card: View = requireView().findViewById<GridLayout>(R.id.gl_balance).getChildAt(i)
            if (card is WithDrawBalanceView) {
                if (i == position) {
                    card.setSelect(true)
                } else {
                    card.setSelect(false)
                }
            }
        }

        selectedId = bean?.id ?: 0
        selectedMoney = bean?.money ?: 0f
        selectedType = bean?.type ?: 0

        refreshView()

    }

    /**
     * If super.show throws IllegalStateException, such as after state has been saved, the fragment
     * is added with commitAllowingStateLoss instead; the show event is reported in both cases,
     * with the event name chosen by entrance.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: java.lang.IllegalStateException) {
            Timber.tag(logTag).e("空异常:$e")
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }
        Timber.tag(logTag).d("show")

        if (entrance) {
            DataReportHelper.reportEvent("motion_newred_reward_show", mapOf("campaign_id" to "newred"))
        } else {
            DataReportHelper.reportEvent("newrednotice_newred_reward_show", mapOf("campaign_id" to "newred"))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(logTag).d("onAttach")
    }

    /**
     * Re-applies the full-screen window setup once the dialog exists; systemUiVisibility is
     * deprecated, hence the suppression.
     */
    @Suppress("DEPRECATION")
    override fun onStart() {
        super.onStart()
        Timber.tag(logTag).d("onStart")
        dialog?.let {
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = it.window!!.decorView
            decorView.systemUiVisibility =
                (decorView.systemUiVisibility
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }


    /**
     * The progress uses integer division: a watched count of 2 with a required count of 3 gives
     * 100/3 = 33, then 2*33 = 66.
     */
    override fun onResume() {
        super.onResume()
        isShowing = true

        view?.findViewById<TextView>(R.id.tv_see_video_sum)?.text = "${Constants.RED_PACKET_SEE_SUM}"
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.progress = Constants.RED_PACKET_SEE_SUM * (100 / Constants.RED_PACKET_VIDEO_SUM)
        view?.findViewById<TextView>(R.id.tv_desc_see_sum)?.text = "/" + Constants.RED_PACKET_VIDEO_SUM



        Timber.tag(logTag).d("onResume")
    }

    /**
     * Setting isCancelable to false also stops the back key from cancelling, so the dialog closes
     * only through its own buttons or code.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //点击Dialog以外的地方取消，默认为true
        isCancelable = false
    }

    /**
     * The animators are cancelled and dropped with the view because they target its image views;
     * the start functions rebuild them against a new view.
     */
    override fun onDestroyView() {
        redHandAnimator?.cancel()
        redHandAnimator = null
        taskAnimator?.cancel()
        taskAnimator = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        isShowing = false
    }

    /**
     * Every dismiss path runs this: it reports the close with the source value, stops and drops
     * both animators, and clears both pending flags so a later bind success cannot submit a
     * withdrawal. closeCallback then fires on each call.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()

        DataReporter.report("txpm", "cs", "$from")

        redHandAnimator?.run {
            pause()
            cancel()
            redHandAnimator = null
        }

        taskAnimator?.run {
            pause()
            cancel()
            taskAnimator = null
        }
        withDrawPending = false
        loginPending = false

        closeCallback.invoke()

        Timber.tag(logTag).d("dismissAllowingStateLoss")
    }
}
