/*
 * Shows a withdrawal dialog for the cash amount in a JsonModel and pays it out to WeChat or
 * Alipay. Tapping the confirm row calls goWeixinCash, which starts a WeChat login for tourists or
 * a WeChat bind otherwise, and LiveData observers set up in initView carry the flow on from there.
 * A successful WeChat or Alipay bind calls showRedPacketProgressDialog, which shows a rewarded ad
 * and posts the withdrawal request together. WeChat login and bind results are acted on only while
 * loginRequested or bindRequested is set, so results from flows started elsewhere are ignored.
 */
package component

import ad.AdPoolFactory
import ad.AdViewFactory

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.edit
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
import com.zm.sdk.launcher.LauncherTracker

import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import configs.getSp

import datareport.DataReporter

import feature.action.behavior.ActionTracker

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
import kotlin.math.round

class RandomTakeCashSelectDialog4(private var model: JsonModel = JsonModel(),private var type :Int = 0) : BaseDialogFragment() {
    /**
     * onCreate reads model and type back from these arguments, so they are still there when the
     * system recreates the fragment with the default constructor values.
     */
    init { arguments = bundleOf("model" to model, "type" to type) }
    /**
     * Set by goWeixinCash before the bind call and cleared when a successful bind is handled; the
     * WxBindStateLiveData observer does nothing while it is false.
     */
    private var bindRequested = false
    /**
     * Set only when a tourist starts the WeChat login, and cleared when login value 1 arrives, so
     * one login leads to at most one follow-up goWeixinCash.
     */
    private var loginRequested = false
    /**
     * Stays 0 until initSelectStatus has filled both amount views, then becomes 1; the confirm
     * click reports "ckz" for 0 and "ckw" otherwise.
     */
    private var flag :Int = 0
    companion object {
        /**
         * Posted on the "red_packet_cp_ad" event when the close button is tapped.
         */
        const val CLOSE_EVENT_CODE = 8

        fun create( model:JsonModel,type:Int) = RandomTakeCashSelectDialog4(model,type)
    }

    /**
     * Stops a second ad request while one is pending; it is set back to true when the ad fails,
     * closes, reports no ad or times out.
     */
    private var canShowAd = true

    /**
     * 提交提现申请
     */
    private fun requestWithDraw(cash_type: Int) {

        // The token arrives asynchronously and the POST is built inside its callback. The amount
        // is scaled to cents and rounded, so 0.3 becomes 30 rather than 30.000000000000004.
        ATianManager.getToken { token ->
            getHttp(Kue.kue)
                    .post {
                        url = "ciCommon/red_ci/withdraw/apply"
                        data = mapOf(
                                "token" to "${token}",
                                "type" to cash_type,
                                "oaid" to MagicOAID.get(MyApplication.getAppContext()),
                                "imei" to Device.getIMEI(),
                                "amount" to round(model.withdraw_amount * 100)
                        )
                        then {
                            val errCode = it.getErrorCode()
                            // A missing error code counts as a failure, the same as a non-zero
                            // one.
                            if(errCode == null || errCode != 0){
                                Log.d("Heartbeat==","提现请求服务器接口返回失败>>>>>>"+it)
                                DataReporter.report("txmd", "f","1");
                                val errorMsg = it.getErrorMessage();
                                // A null or empty server message falls back to the generic network
                                // error toast.
                                if(errorMsg.isNullOrEmpty()) {
                                    ToastUtils.toast("网络错误");
                                } else {
                                    ToastUtils.toast("${it.getErrorMessage()}");
                                }
                            } else {
                                Log.d("Heartbeat==","提现请求服务器接口返回成功>>>>>>"+it)
                                // Rounded to the nearest cent after scaling, so 0.57 is tracked
                                // as 57.
                                ActionTracker.onWithdrawSuccess(round(model.withdraw_amount * 100).toInt())
                                DataReporter.report("txmd", "s","1");
                                // The preference write, event post, toast and dismiss are run on
                                // the main thread; "tx_dialog4_suc" tells other listeners that
                                // this dialog's withdrawal went through.
                                GlobalScope.launch(Dispatchers.Main) {
                                    getSp(Kue.kue).edit {
                                        putBoolean("cash_activity_popup_tx_status",true)
                                    }
                                    LiveEventBus
                                        .get("tx_dialog4_suc", Boolean::class.java)
                                        .post(true)
                                    ToastUtils.toast("提现申请已提交，请耐心等待");
                                    LogUtils.tag("WalkTxManager").d("1元提现 提现成功")
                                    dismissAllowingStateLoss()
                                }
                            }
                        }
                        // A request that throws reports the same "f" failure event as a server
                        // error, but always shows the generic toast.
                        `catch` {
                            DataReporter.report("txmd", "f","1");
                            ToastUtils.toast("网络错误");
                        }
                    }
        }
    }




    private fun showAd() {
        if (canShowAd) {
            canShowAd = false
            // The ad is loaded into cl_root_view. A null or failed result, or a missing root view,
            // dismisses the dialog straight away, and every ad callback below also dismisses it.
            AdViewFactory.requestAd("in_withdrawdialog004_video")?.observe(this@RandomTakeCashSelectDialog4, Observer {
                if (it == null || view?.findViewById<LinearLayout>(R.id.cl_root_view) == null || !it.success) {
                    canShowAd = true
                    dismissAllowingStateLoss()
                }else{
                    val adView= AdPoolFactory.loadAd(it, requireView().findViewById<LinearLayout>(R.id.cl_root_view))
                    adView?.onAdClose {
                        canShowAd = true
                        dismissAllowingStateLoss()
                    }
                    adView?.onNoAD { canShowAd = true
                        dismissAllowingStateLoss()}
                    adView?.onTimeOut {
                        canShowAd = true
                        dismissAllowingStateLoss()
                    }
                }

            })

        }

    }

    /**
     * Queues an AuthFailDialog (mode 1) in the "main" pool unless one tagged
     * "aliPayAuthFailDialog" is already waiting, so repeated failures do not stack; nothing is
     * queued when there is no fragment manager.
     */
    private fun showAuthFail(){
        val dialog = AuthFailDialog.newInstance(1)
        val dialogPoolManager = DialogPoolManager.create("main")
        if(!dialogPoolManager.isHaveQueueDialog("aliPayAuthFailDialog")){
            fragmentManager?.let {
                val priorityDialog = DialogPool.PriorityDialog(dialog, "aliPayAuthFailDialog", it,0)
                dialogPoolManager.put(priorityDialog)
            }
        }
    }
    /**
     * The withdrawal request does not wait for the ad. Cash type 1 comes from the WeChat bind path
     * and 2 from the Alipay path, and any exception thrown here is swallowed.
     */
    private fun showRedPacketProgressDialog(cashType: Int) {
        //我要提现
        try {
            showAd()
            requestWithDraw(cashType)
        } catch (t: Throwable) {

        }
    }


    /**
     * Queued in the "main" dialog pool; the only call here passes payType 1 and payResult 3.
     */
    private fun showWithDrawResult(payType:Int,payResult:Int = -1){
        fragmentManager?.let {
            val withDrawResultDialog = WithDrawResultDialog.createInstance()
            withDrawResultDialog.setPayType(payType)
            withDrawResultDialog.setPayResult(payResult)
            val dialogPoolManager = DialogPoolManager.create("main")
            val priorityDialog =
                DialogPool.PriorityDialog(withDrawResultDialog, "WithDrawSuccessDialog", it,0)
            dialogPoolManager.put(priorityDialog)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the "model" argument is missing or is not a JsonModel.
        model = requireArguments().getSerializable("model") as JsonModel
        type = requireArguments().getInt("type")
        // The style has to be set here, before the dialog is created, for it to apply.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.random_take_cash_select_layout4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * WeChat is the only payout started from the confirm row; exceptions from goWeixinCash are
     * ignored.
     */
    public fun initCash() {
        //默认选择微信
        try {
            LogUtils.debug("luckInfo","initCash")
            goWeixinCash()
        } catch (e: Exception) {

        }
    }


    fun initSelectStatus() {
        try {
            // For withdraw_amount 0.3 this gives "现金红包入账+0.3元".
            val withdrawTxt = "现金红包入账+" + model.withdraw_amount + "元"
            val tvTopSum = requireView().findViewById<TextView>(R.id.tv_top_sum)
            tvTopSum.setText(withdrawTxt)
            val tvTotalSum = requireView().findViewById<TextView>(R.id.tv_total_sum)
            tvTotalSum.setText(model.withdraw_amount.toString())
            flag = 1
        } catch (e: Exception) {
            LogUtils.debug("luckInfo", e.message + "====   Exception")
        }
    }


    fun initView() {
        Log.d("Heartbeat==","弹出提现返回数据>>>>>>"+model)
        // The entry type is reported with every impression, close and confirm event.
        DataReporter.report("txxz", "s",type.toString());
        LauncherTracker.track(605)
        requireView().findViewById<ImageView>(R.id.close_image).setOnClickListener {
            DataReporter.report("txxz", "cs",getType().toString());
            ActionTracker.onClose()
            LiveEventBus
                .get("red_packet_cp_ad", Int::class.java)
                .post(CLOSE_EVENT_CODE)
            dismissAllowingStateLoss()

        }
        requireView().findViewById<LinearLayout>(R.id.ll_config).setOnClickListener {
            if (getFlag() == 0){
                DataReporter.report("txxz", "ckz",getType().toString());
            }else{
                DataReporter.report("txxz", "ckw",getType().toString());
            }
            // A zero or negative amount only shows a toast and starts no login or bind.
            if(getModel().withdraw_amount>0){
                initCash()
            } else {
                ToastUtils.toast("提现仅支持大于0元")
            }

        }
        initSelectStatus()

        // A non-empty Constants.BIND_ALIPAY counts as bound and withdraws with cash type 2.
        // Otherwise the dialog closes and a plain AuthFailDialog is queued, using the same
        // duplicate check as showAuthFail.
        AliPayBindLiveData.subscribe(this, Observer {
            if (!StringUtils.isEmpty(Constants.BIND_ALIPAY)) {
                DataReporter.report("zfbf", "su");
                showRedPacketProgressDialog(2)
            } else {
                DataReporter.report("zfbf", "ff");
                dismissAllowingStateLoss()
                val dialog = AuthFailDialog.newInstance()
                val dialogPoolManager = DialogPoolManager.create("main")
                if(!dialogPoolManager.isHaveQueueDialog("aliPayAuthFailDialog")){
                    fragmentManager?.let {
                        val priorityDialog = DialogPool.PriorityDialog(dialog, "aliPayAuthFailDialog", it,0)
                        dialogPoolManager.put(priorityDialog)
                    }
                }
            }

        })
        LoginLiveData.observe(this,Observer{
            // Only login value 1 continues the flow. goWeixinCash takes the bind branch only if
            // Constants.IS_TOURIST has become false by then.
            if(it != null && it == 1 && loginRequested){
                loginRequested = false
                goWeixinCash()
            }
        })
        WithdrawResultLiveData.subscribe(this,Observer{
            // Result 1 means Alipay authorisation failed and 2 shows the result dialog; any other
            // value is ignored.
            when (it) {
                1 -> {
                    dismissAllowingStateLoss()
                    showAuthFail()
                }
                2 -> {
                    dismissAllowingStateLoss()
                    showWithDrawResult(1,3)
                }
            }
        })

        WxBindStateLiveData.observe(this,Observer {
            // Bind results that arrive while the dialog is not resumed, or for a bind not started
            // here, are ignored. Only errorCode 0 starts the WeChat withdrawal (cash type 1).
            if(this.lifecycle.currentState == Lifecycle.State.RESUMED && bindRequested){
                // Any non-zero error code leaves bindRequested set, so a later successful bind can
                // still start the withdrawal.
                when(it.errorCode){
                    0 ->{
                        //正常
                        bindRequested = false
                        showRedPacketProgressDialog(1)
                    }
                    else -> {

                    }
                }

            }
        })

    }
    fun getModel(): JsonModel {
        return model
    }

    fun getType(): Int {
        return type
    }

    fun getFlag(): Int {
        return flag
    }

    fun setFlag(flag: Int) {
        this.flag = flag
    }
    /**
     * The request flag is set before the service call, so the matching observer accepts a result
     * that comes back as soon as the call is made.
     */
    fun goWeixinCash() {
        if(Constants.IS_TOURIST){
            loginRequested = true
            (KueRouter.service("/mine/service") as IMineService).wechatLogin()
        }else{
            bindRequested = true
            (KueRouter.service("/mine/service") as IMineService).wechatBind("2")
        }
    }

}
