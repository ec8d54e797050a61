/*
 * Shows a cash-withdrawal dialog for the amount in the passed JsonModel and drives the withdrawal
 * from the confirm tap through to the server request. A tap on the confirm area first starts a
 * WeChat login or bind through the mine service, sets a pending flag, and the LiveData observers
 * registered in initView resume the flow when the matching event arrives. A successful bind, or an
 * Alipay bind event, leads to showRedPacketProgressDialog, which shows a rewarded ad and sends the
 * withdraw request. The balance in shared preferences is lowered before the request and added back
 * on failure. Result and auth-failure dialogs are queued in the "main" DialogPool instead of being
 * shown directly.
 */
package component

import ad.AdPoolFactory
import ad.AdViewFactory

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import app.MyApplication

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue
import com.zm.common.bean.JsonModel
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.libSettings.R

import configs.Constants
import configs.errorCode
import configs.errorMessage
import configs.http
import configs.sp

import datareport.DataReporter

import stats.user.tracker.ActionTracker

import helpers.RequestThrottle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import livedata.AliPayBindLiveData
import livedata.LoginLiveData
import livedata.WithdrawResultLiveData
import livedata.WxBindStateLiveData

import magic.oaid.MagicOAID

import selviria.device.Device

import com.zm.sdk.launcher.LauncherTracker

import manager.ATianManager

import service.IMineService
import com.zm.module.walk.helper.WalkPrefs

class RandomTakeCashSelectDialog3(model: JsonModel = JsonModel(), type: Int = 0) : BaseDialogFragment() {
    /**
     * The constructor values go into the fragment arguments so they come back when the system
     * recreates the fragment with no arguments passed.
     */
    init { arguments = bundleOf("model" to model, "type" to type) }
    /**
     * Read from the arguments on every access, so this throws if called before the arguments
     * exist.
     */
    val model: JsonModel get() = requireArguments().getSerializable("model") as JsonModel
    val type: Int get() = requireArguments().getInt("type")

    /**
     * Set before wechatLogin so that only a login this dialog started makes the LoginLiveData
     * observer continue the withdrawal.
     */
    private var wechatLoginPending: Boolean = false
    /**
     * Set before wechatBind; the WxBindStateLiveData observer clears it and withdraws only while
     * it is true, so one bind event triggers at most one request.
     */
    private var wechatBindPending: Boolean = false
    /**
     * Decides which value the close button posts on "is_click_draw_money": 1 if the user never
     * tapped withdraw.
     */
    private var drawMoneyClicked: Boolean = false

    companion object {
        const val CP_AD_TYPE = 7

        fun create(model: JsonModel, type: Int): RandomTakeCashSelectDialog3 {
            return RandomTakeCashSelectDialog3(model, type)
        }
    }

    /**
     * Applies a two-minute throttle shared through RequestThrottle, deducts the amount from the
     * local balance at once, and posts the apply request with a fresh token. The server callbacks
     * either dismiss the dialog or undo the deduction.
     */
    private fun requestWithDraw(withDrawType: Int) {
        val temp = System.currentTimeMillis()
        // 1000 * 60 * 2 is 120000 ms. If the last request was at t, a call at t + 90000 is
        // rejected, and a call at t + 130000 goes through.
        if (temp - RequestThrottle.lastRequestTime < 1000 * 60 * 2) {
            ToastUtils.toast("当前提现人数较多，稍后重试！")
            return
        }

        // Throws if the stored string is not a number. If the store holds "10.0" and the amount is
        // 0.5, the stored and reported balance becomes "9.5".
        val currentTotal = Kue.kue.sp.getString("user_current_money", "0")!!.toDouble()
        var editor = Kue.kue.sp.edit()
        editor.putString("user_current_money", (currentTotal-model.withdraw_amount).toString())
        editor.apply()
        DataReporter.reportWithBalance("txsq","tx", model.withdraw_amount.toString(), (currentTotal-model.withdraw_amount).toString())
        // Tells observers of "user_current_money" to refresh the balance they display.
        LiveEventBus.get<Any>("user_current_money").post(true)

        val userInfo = ActionTracker.currentUser()

        ATianManager.getToken {
            Kue.kue.http.post {
                url = "ciCommon/red_ci/withdraw/apply/v2"
                data =
                        mapOf(
                                "token" to "$it",
                                "type" to withDrawType,
                                "oaid" to MagicOAID.get(MyApplication.getContext()),
                                "imei" to Device.getIMEI(),
                                "amount" to (model.withdraw_amount * 100.0),
                                "level" to userInfo.level
                        )
                then {
                    // A missing error code counts as -1, so a response without one takes the
                    // failure path.
                    val errCode = it.errorCode ?: -1
                    if (errCode != 0) {
                        Log.d("Heartbeat==","提现请求服务器接口返回失败>>>>>>" + it)
                        DataReporter.report("txmd", "f", "1")

                        val errMessage = it.errorMessage
                        ToastUtils.toast(if (errMessage.isNullOrEmpty()) "网络错误" else "$errMessage")
                        // Undoes the deduction made before the request, so the displayed balance
                        // goes back up.
                        restoreBalance()

                        return@then
                    }

                    Log.d("Heartbeat==","提现请求服务器接口返回成功>>>>>>" + it)

                    // Amount in cents, rounded to the nearest cent: 0.5 becomes 50.
                    ActionTracker.onWithdrawSuccess(Math.round(model.withdraw_amount * 100).toInt(), model.withdraw_amount)


                    LiveEventBus.get<Any>("CLEAR_APP_USE_TIME").post(true)
                    // Dismissal and the toast are switched to the main thread because the callback
                    // thread is not assumed to be the main one.
                    GlobalScope.launch(Dispatchers.Main) {
                        dismissAllowingStateLoss()

                        ToastUtils.toast("提现申请已提交，请耐心等待")
                    }

                }
                catch {
                    // Transport failures are reported and rolled back in the same way as a
                    // non-zero error code.
                    DataReporter.report("txmd", "f", "1")
                    ToastUtils.toast("网络错误")
                    restoreBalance()
                }
            }
        }
        // The timestamp is recorded when the request is dispatched, not when it completes. A
        // second call during the token fetch or the HTTP call is therefore already throttled.
        RequestThrottle.lastRequestTime = System.currentTimeMillis()

    }

    /**
     * Adds the withdrawn amount back through WalkPrefs and asks observers of "user_current_money"
     * to reload.
     */
    private fun restoreBalance() {
        WalkPrefs.saveUserCurrentMoney("${WalkPrefs.userCurrentMoney + model.withdraw_amount}")
        LiveEventBus.get<Any>("user_current_money").post(true)
    }

    private fun showAd() {
        // The flag stops a second ad request while one is in progress. Every outcome of the
        // observer sets it back to true and dismisses the dialog.
        if (showAdState) {
            showAdState = false
            var adPoint = "in_withdraw003_video"

            // requestAd may return null; in that case nothing is observed and the flag stays
            // false.
            AdViewFactory.requestAd(adPoint)?.observe(this) {
                if (it != null) {
                    // The ad is attached only if the root view still exists and the result reports
                    // success. Otherwise the dialog closes at once.
                    if (view?.findViewById<LinearLayout>(R.id.cl_root_view) != null && it.success) {
                        val adParent =
                                requireView().findViewById<LinearLayout>(R.id.cl_root_view)


                        val adView = AdPoolFactory.loadAd(it, adParent)
                        // Close, no-fill and timeout all end the same way: the flag is reset and
                        // the dialog closes.
                        adView?.onAdClose {
                            showAdState = true
                            dismissAllowingStateLoss()
                        }
                        adView?.onNoAD {
                            showAdState = true
                            dismissAllowingStateLoss()
                        }
                        adView?.onTimeOut {
                            showAdState = true
                            dismissAllowingStateLoss()
                        }


                    } else {
                        showAdState = true
                        dismissAllowingStateLoss()
                    }
                } else {
                    showAdState = true
                    dismissAllowingStateLoss()
                }
            }

        }
    }

    private fun showAuthFail() {
        // Queued under a fixed tag so repeated failures do not stack duplicate dialogs. The dialog
        // is only queued while a fragment manager is attached.
        val dialog = AuthFailDialog.newInstance(1)
        var dPool = DialogPoolManager.create("main")
        var tag = "aliPayAuthFailDialog"
        if (!dPool.isHaveQueueDialog(tag)) {
            fragmentManager?.let {
                dPool.put(DialogPool.PriorityDialog(dialog, tag, it, 0))
            }
        }
    }

    private fun showRedPacketProgressDialog(withDrawType: Int) {
        // Errors from the ad or request start are swallowed, so an observer callback that calls
        // this does not crash.
        try {
            showAd()
            requestWithDraw(withDrawType)
        } catch (e: Throwable) {
        }
    }

    /**
     * Queues the result dialog with the given pay type and result. Unlike the auth-fail dialog, it
     * does not check for an existing entry with the same tag.
     */
    private fun showWithDrawResult(payType: Int, payResult: Int) {
        fragmentManager?.let {
            var resultDialog = WithDrawResultDialog.createInstance()
            resultDialog.setPayType(payType)
            resultDialog.setPayResult(payResult)
            var dPool = DialogPoolManager.create("main")
            var tag = "WithDrawSuccessDialog"
            dPool.put(DialogPool.PriorityDialog(resultDialog, tag, it, 0))
        }
    }

    /**
     * True when no ad request from showAd is outstanding.
     */
    private var showAdState = true

    /**
     * Becomes 1 once initSelectStatus has filled in both amount texts.
     */
    var flag: Int = 0;

    /**
     * A tourist is sent to WeChat login first. Any other user binds WeChat with argument "2". The
     * matching LiveData observer carries on from there.
     */
    fun goWeixinCash() {
        if(Constants.IS_TOURIST){
            wechatLoginPending = true
            ((KueRouter.service("/mine/service") as IMineService).wechatLogin())
        } else {
            wechatBindPending = true
            ((KueRouter.service("/mine/service") as IMineService).wechatBind("2"))
        }

    }

    /**
     * Exceptions from the router lookup or the service cast are swallowed, so a failed lookup
     * leaves the tap with no effect.
     */
    fun initCash() {
        try {
            LogUtils.debug("luckInfo", "initCash")
            goWeixinCash()
        } catch (e: java.lang.Exception) {

        }

    }


    /**
     * Fills the header and total texts from the model. For 0.5 the header reads "现金红包入账+0.5元".
     */
    fun initSelectStatus() {
        try {
            val sumStr = model.withdraw_amount
            val tempText = requireView().findViewById<TextView>(R.id.tv_top_sum)
            tempText.text = "现金红包入账+$sumStr"+"元"
            val totalView = requireView().findViewById<TextView>(R.id.tv_total_sum)
            totalView.text = model.withdraw_amount.toString()
            flag = 1;
        } catch (e: java.lang.Exception) {
            LogUtils.debug("luckInfo", e.message + "====   Exception")
        }

    }

    fun initView() {
        Log.d("Heartbeat==","弹出提现返回数据>>>>>>" + model)

        DataReporter.report("txxz", "ts", model.withdraw_amount.toString())
        LauncherTracker.track(605)
        //关闭事件
        val closeView = requireView().findViewById<View>(R.id.close_image)
        // Closing reports the event, posts CP_AD_TYPE on "red_packet_cp_ad" and then dismisses. No
        // withdrawal takes place.
        closeView.setOnClickListener {
            DataReporter.report("txxz","tcs", model.withdraw_amount.toString())

            ActionTracker.onDialogClose()
            LiveEventBus.get("red_packet_cp_ad", Int::class.java).post(CP_AD_TYPE)

            if(!drawMoneyClicked){
                LiveEventBus.get<Any>("is_click_draw_money").post(1)
            }
            dismissAllowingStateLoss()

        }

        val getView = requireView().findViewById<LinearLayout>(R.id.ll_config)
        getView.setOnClickListener {
            DataReporter.report("txxz", "tck", model.withdraw_amount.toString())
            // An amount of zero or less only shows a toast. No login or bind is started and
            // drawMoneyClicked stays false.
            if(model.withdraw_amount > 0) {
                // 大于0元 才可以提现
                initCash()
                drawMoneyClicked = true
                LiveEventBus.get<Any>("is_click_draw_money").post(2)
            }else{
                ToastUtils.toast("提现仅支持大于0元")
            }
        }

        initSelectStatus()


        // Fires on Alipay bind events. A non-empty Constants.BIND_ALIPAY counts as success and
        // starts a type 2 withdrawal; otherwise the auth-fail dialog is queued.
        AliPayBindLiveData.observeEvent(this, Observer {
            if (!StringUtils.isEmpty(Constants.BIND_ALIPAY)) {
                DataReporter.report("zfbf", "su")
                dismissAllowingStateLoss()
                showRedPacketProgressDialog(2)
            } else {
                DataReporter.report("zfbf", "ff")
                dismissAllowingStateLoss()

                val dialog = AuthFailDialog.newInstance()
                var dPool = DialogPoolManager.create("main")
                var tag = "aliPayAuthFailDialog"
                if (!dPool.isHaveQueueDialog(tag)) {
                    fragmentManager?.let {
                        dPool.put(DialogPool.PriorityDialog(dialog, tag, it, 0))
                    }
                }

            }
        })


        // A null state is ignored. State 1 only continues when this dialog started the login.
        // goWeixinCash then runs again and picks login or bind from the current tourist flag.
        LoginLiveData.observe(this, Observer {
            val state = (it ?: return@Observer)
            if (state == 1 && wechatLoginPending) {
                wechatLoginPending = false
                goWeixinCash()
            }
        })


        // State 2 queues the result dialog with pay type 1 and result 3. State 1 queues the
        // auth-fail dialog from showAuthFail. Any other value is ignored.
        WithdrawResultLiveData.observeEvent(this, Observer {
            val state = (it ?: return@Observer)
            if (state == 2) {
                dismissAllowingStateLoss()
                showWithDrawResult(1, 3)

            } else if (state == 1) {
                dismissAllowingStateLoss()
                showAuthFail()
            }
        })


        WxBindStateLiveData.observe(this, Observer {
            // Bind events that arrive while the dialog is not resumed are dropped. The pending
            // flag stays set, so a later event while resumed can still trigger the withdrawal.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@Observer
            // The value is force-unwrapped, so a null posted to WxBindStateLiveData throws here.
            if (it!!.errorCode == 0 && wechatBindPending) {
                wechatBindPending = false
                showRedPacketProgressDialog(1)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog style before the view is created; setStyle only takes effect if
        // called before then.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.random_take_cash_select_layout3,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation because initView looks up its views through requireView.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
