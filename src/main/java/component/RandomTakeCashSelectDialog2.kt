/*
 * A dialog fragment lets the user pick Alipay or WeChat as the channel for the withdrawal amount
 * carried in a JsonModel, then submits that withdrawal to the server. onViewCreated calls
 * initView, which wires the buttons, sets the starting channel from model.pay_channel and
 * subscribes to live data for Alipay authorization, login, withdrawal results and WeChat binding.
 * The field flag holds the chosen channel (0 Alipay, 1 WeChat) and is read when the confirm button
 * is tapped. A successful authorization or bind leads to requestWithDraw with cash type 2 for
 * Alipay or 1 for WeChat. Failure dialogs are queued in the "main" dialog pool.
 */
package component

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import analytics.event.tracker.ActionTracker
import app.MyApplication
import com.zm.common.Kue
import com.zm.common.bean.JsonModel
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.libSettings.R
import com.zm.sdk.launcher.LauncherTracker
import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import data.UserInfoEntity
import datareport.DataReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.AliPayBindLiveData
import livedata.LoginLiveData
import livedata.WithdrawResultLiveData
import livedata.WxBindStateLiveData
import magic.oaid.MagicOAID
import selviria.device.Device
import manager.ATianManager
import service.IMineService
import utils.SpanTextFormatter
import kotlin.math.round

class RandomTakeCashSelectDialog2 : BaseDialogFragment {

    private var waitingWechatBind = false
    /**
     * Set when a tourist is sent to WeChat login; the LoginLiveData observer checks and clears it,
     * so only a login started from this dialog goes on into binding.
     */
    private var waitingWechatLogin = false
    val model: JsonModel
    /**
     * Starts from pay_channel in initSelectStatus and changes with the channel row clicks;
     * initCash and the confirm report read it.
     */
    var flag = 0
    /**
     * Passed through unchanged as the third argument of every "txxz" report.
     */
    val type: Int

    constructor(model: JsonModel, type: Int) {
        this.model = model
        this.type = type
    }




    /**
     *初始化微信提现
     */
    fun goWeixinCash() {
        // Tourists log in first; the login observer calls this method again on state 1, so the
        // second pass takes the bind branch if IS_TOURIST has changed by then.
        if (Constants.IS_TOURIST) {
            waitingWechatLogin = true
            (KueRouter.service("/mine/service") as IMineService).wechatLogin()
        } else {
            waitingWechatBind = true
            (KueRouter.service("/mine/service") as IMineService).wechatBind("2")
        }
    }


    /**
     *初始化提现
     */
    fun initCash() {
        try {
            LogUtils.debug("luckInfo", "initCash")
            // With no Alipay account bound, authorization is requested and the AliPayBindLiveData
            // observer continues the flow; if one is already bound, the withdrawal is sent at once
            // with cash type 2.
            if (flag == 0) {
                if (StringUtils.isEmpty(Constants.BIND_ALIPAY)) {
                    (KueRouter.service("/mine/service") as IMineService).alipayAuth()
                } else {
                    // Dismissing first does not stop the request, because requestWithDraw reads
                    // only model and the token callback.
                    dismissAllowingStateLoss()
                    showRedPacketProgressDialog(2)
                }
            } else {
                goWeixinCash()
            }
        } catch (e: Exception) {
        }
    }

    /**
     *初始化弹窗视图
     */
    fun initSelectStatus() {
        try {
            // The amount text comes from formatting model.tongzhi.content with withdraw_amount as
            // a string.
            requireView().findViewById<TextView>(R.id.tv_money).text = SpanTextFormatter.format(model.tongzhi.content,model.withdraw_amount.toString())
            requireView().findViewById<TextView>(R.id.tv_tips).text = model.tongzhi.tips
            // pay_channel 0 shows both rows with WeChat preselected and lets the user switch; 1
            // shows only WeChat; 2 shows only Alipay; any other value leaves flag at 0 and
            // attaches no row listeners.
            if (model.pay_channel == 0) {
                flag = 1
                requireView().findViewById<LinearLayout>(R.id.ll_zfb)
                        .setBackgroundResource(R.drawable.cash_unselect_icon)
                requireView().findViewById<LinearLayout>(R.id.ll_wx)
                        .setBackgroundResource(R.drawable.cash_select_icon)
                // Each listener swaps the backgrounds so the tapped row shows the select drawable;
                // only flag decides which path initCash takes.
                requireView().findViewById<LinearLayout>(R.id.ll_zfb).setOnClickListener {
                    //支付宝
                    flag = 0
                    LogUtils.debug("luckInfo", "ll_zfb.setOnClickListener")
                    requireView().findViewById<LinearLayout>(R.id.ll_zfb)
                            .setBackgroundResource(R.drawable.cash_select_icon)
                    requireView().findViewById<LinearLayout>(R.id.ll_wx)
                            .setBackgroundResource(R.drawable.cash_unselect_icon)
                }
                requireView().findViewById<LinearLayout>(R.id.ll_wx).setOnClickListener {
                    //微信
                    flag = 1
                    LogUtils.debug("luckInfo", "ll_wx.setOnClickListener")
                    requireView().findViewById<LinearLayout>(R.id.ll_zfb)
                            .setBackgroundResource(R.drawable.cash_unselect_icon)
                    requireView().findViewById<LinearLayout>(R.id.ll_wx)
                            .setBackgroundResource(R.drawable.cash_select_icon)
                }
            }
            if (model.pay_channel == 1) {
                flag = 1
                requireView().findViewById<LinearLayout>(R.id.ll_wx).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_zfb).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_zfb)
                        .setBackgroundResource(R.drawable.cash_unselect_icon)
                requireView().findViewById<LinearLayout>(R.id.ll_wx)
                        .setBackgroundResource(R.drawable.cash_select_icon)
            }
            if (model.pay_channel == 2) {
                flag = 0
                requireView().findViewById<LinearLayout>(R.id.ll_wx).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_zfb).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_zfb)
                        .setBackgroundResource(R.drawable.cash_select_icon)
                requireView().findViewById<LinearLayout>(R.id.ll_wx)
                        .setBackgroundResource(R.drawable.cash_unselect_icon)
            }
        } catch (e: Exception) {
            LogUtils.debug("luckInfo", e.message + "====   Exception")
        }
    }



    fun initView() {
        Log.d("Heartbeat==", "弹出提现返回数据>>>>>>$model")
        // Reports that the dialog was shown, tagged with type.
        DataReporter.report("txxz","s", type.toString())
        LauncherTracker.track(605)
        requireView().findViewById<ImageView>(R.id.close_image).setOnClickListener {
            DataReporter.report("txxz","cs", type.toString())
            ActionTracker.trackClose()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<FrameLayout>(R.id.fl_config).setOnClickListener {
            // Records the channel chosen at confirm time: "ckz" for Alipay (flag 0), "ckw"
            // otherwise.
            DataReporter.report("txxz", if (flag == 0) "ckz" else "ckw", type.toString())
            // An amount of zero or less never reaches initCash; for example, 0.0 only shows the
            // toast.
            if (model.withdraw_amount > 0) {
                initCash()
            } else {
                ToastUtils.toast("提现仅支持大于0元")
            }
        }
        requireView().findViewById<FrameLayout>(R.id.fl_cancel).setOnClickListener { dismissAllowingStateLoss() }
        initSelectStatus()

        //支付宝授权状态
        AliPayBindLiveData.subscribe(this, Observer<String> {
            if (!StringUtils.isEmpty(Constants.BIND_ALIPAY)) {
                DataReporter.report("zfbf","su")
                dismissAllowingStateLoss()
                showRedPacketProgressDialog(2)
            } else {
                DataReporter.report("zfbf", "ff")
                dismissAllowingStateLoss()
                val failDialog: BaseDialogFragment = AuthFailDialog.newInstance()
                val dialogPool = DialogPoolManager.create("main")
                if (!dialogPool.isHaveQueueDialog("aliPayAuthFailDialog")) {
                    // This is the fragment's own manager; when it is null the failure dialog is
                    // not queued.
                    val fragmentManager = fragmentManager
                    if (fragmentManager != null) {
                        dialogPool.put(
                            DialogPool.PriorityDialog(
                                failDialog,
                                "aliPayAuthFailDialog",
                                fragmentManager,
                                0
                            )
                        )
                    }
                }
            }
        })

        //登录状态
        LoginLiveData.observe(this, Observer<Int> { state ->
            if (state != null && state == 1 && waitingWechatLogin) {
                waitingWechatLogin = false
                goWeixinCash()
            }
        })

        // State 2 queues the result dialog with pay type 1 and result 3, state 1 queues the
        // auth-fail dialog, and other values are ignored.
        WithdrawResultLiveData.subscribe(this, Observer<Int> { state ->
            if (state != null && state == 2) {
                dismissAllowingStateLoss()
                showWithDrawResult(1, 3)
            } else if (state != null && state == 1) {
                dismissAllowingStateLoss()
                showAuthFail()
            }
        })

        //微信授权
        WxBindStateLiveData.observe(this, Observer<UserInfoEntity> { infoEntity ->
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (infoEntity.errorCode == 0) {
                    dismissAllowingStateLoss()
                    showRedPacketProgressDialog(1)
                }
            }
        })

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.random_take_cash_select_layout2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView relies on requireView, so it can only run once onCreateView has returned the
        // inflated layout.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        /**
         * Only forwards both arguments to the constructor.
         */
        fun create(model: JsonModel, type: Int): RandomTakeCashSelectDialog2 {
            return RandomTakeCashSelectDialog2(model, type)
        }
    }

    /**
     *提现接口
     */
    private fun requestWithDraw(cash_type: Int) {
        // The token arrives through a callback, so the whole request is built inside it.
        ATianManager.getToken { token ->
            val tokenTEMP = token
            getHttp(Kue.kue).post {
                url = "ciCommon/red_ci/withdraw/apply"

                // amount is sent in cents as the rounded Double; for example, 0.3 becomes
                // 30.000000000000004, which rounds to 30.0.
                data = mapOf<String, Any>(
                        "token" to "$tokenTEMP",
                        "type" to cash_type,
                        "oaid" to MagicOAID.get(MyApplication.getContext()),
                        "imei" to Device.getIMEI(),
                        "amount" to round(model.withdraw_amount * 100)
                )

                then {
                    if (getErrorCode(it) == 0) {
                        Log.d("Heartbeat==", "提现请求服务器接口返回成功>>>>>>$it")
                        ActionTracker.trackWithdraw(round(model.withdraw_amount * 100).toInt())
                        DataReporter.report("txmd","s","1")
                        // Dismissal is launched on the main dispatcher, so the fragment
                        // transaction runs on the main thread whichever thread delivers the
                        // response.
                        GlobalScope.launch(Dispatchers.Main) {
                            dismissAllowingStateLoss()
                            ToastUtils.toast("提现申请已提交，请耐心等待")
                        }

                    } else {
                        Log.d("Heartbeat==", "提现请求服务器接口返回失败>>>>>>$it")
                        DataReporter.report("txmd","f","1")
                        // Shows the server's message unless it is null or empty; with null,
                        // ?.isEmpty() gives null, the != false test passes, and "网络错误" is shown.
                        ToastUtils.toast((if (getErrorMessage(it)?.isEmpty() != false) "网络错误" else getErrorMessage(it)).toString())
                    }
                }
                // Transport errors get the same failure report as a nonzero error code and a
                // generic toast.
                catch_ {
                    DataReporter.report("txmd","f","1")
                    ToastUtils.toast("网络错误")
                }
            }
        }
    }

    private fun showAuthFail() {
        val failDialog: BaseDialogFragment = AuthFailDialog.newInstance(1)
        val dialogPool = DialogPoolManager.create("main")
        // Uses the same tag as the Alipay failure path, so both failure routes share one queue
        // slot.
        if (!dialogPool.isHaveQueueDialog("aliPayAuthFailDialog")) {
            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                dialogPool.put(DialogPool.PriorityDialog(failDialog, "aliPayAuthFailDialog", fragmentManager, 0))
            }
        }
    }


    private fun showRedPacketProgressDialog(pay_Type: Int) {
        try {
            // Only submits the withdrawal; pay_Type becomes the request's type field.
            requestWithDraw(pay_Type)
        } catch (t: Throwable) {
        }
    }

    /**
     * payResult defaults to -1. Both values are set on the dialog before it is queued with
     * priority 0; unlike the failure dialogs, there is no check for an entry already queued, and
     * nothing is queued when the fragment manager is null.
     */
    private fun showWithDrawResult(payType: Int, payResult: Int = -1) {
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val dialog = WithDrawResultDialog.createInstance()
            dialog.setPayType(payType)
            dialog.setPayResult(payResult)

            val dialogPool = DialogPoolManager.create("main")
            dialogPool.put(DialogPool.PriorityDialog(dialog, "WithDrawSuccessDialog", fragmentManager, 0))
        }
    }

}
