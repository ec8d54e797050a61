/*
 * Lets the user pick Alipay or WeChat for withdrawing a red-packet amount, then sends the
 * withdrawal request to the server. The constructor arguments go into the arguments bundle and are
 * read back in onCreate. onViewCreated calls initView, which wires the buttons, picks a default
 * channel through initSelectStatus and observes the Alipay-bind, login, withdraw-result and
 * WeChat-bind LiveData. Confirming runs initCash. Alipay either starts authorization or submits at
 * once. WeChat goes through goWeixinCash, which sets pendingLogin or pendingBind so the matching
 * observer resumes the flow and ends in showRedPacketProgressDialog.
 */
package component

import analytics.event.tracker.ActionTracker
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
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
import datareport.DataReporter
import kotlinx.android.synthetic.main.random_take_cash_select_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.round
import kotlin.math.roundToInt
import livedata.AliPayBindLiveData
import livedata.LoginLiveData
import livedata.WithdrawResultLiveData
import livedata.WxBindStateLiveData
import magic.oaid.MagicOAID
import selviria.device.Device
import manager.ATianManager
import service.IMineService
import utils.SpanTextFormatter

// 随机红包弹窗支付选择
class RandomTakeCashSelectDialog(private var model: JsonModel = JsonModel(),
 private var type:Int = 0): BaseDialogFragment() {
    /**
     * Putting model and type into arguments lets onCreate restore them when the fragment is
     * recreated through the default constructor, which would otherwise leave the empty defaults.
     */
    init { arguments = bundleOf("model" to model, "type" to type) }
    /**
     * Set by initSelectStatus and the row clicks, and read by initCash and the confirm report to
     * choose the payment path.
     */
    private var flag:Int = 0 // 0是支付宝 1是微信
    // 是否已去绑定微信
    private var pendingBind = false
    // 登录成功后是否继续微信提现
    private var pendingLogin = false

    fun getModel(): JsonModel {
        return model
    }

    fun getFlag(): Int {
        return flag
    }


    fun getType(): Int {
        return type
    }

    companion object {
        fun create(model: JsonModel,type:Int) = RandomTakeCashSelectDialog(model,type)
    }

    // 微信提现
    fun goWeixinCash() {
        // Tourists must log in first; the login observer re-enters this method once LoginLiveData
        // reports 1.
        if (Constants.IS_TOURIST) {
            pendingLogin = true
            val service = KueRouter.service<IMineService>("/mine/service")
            service.wechatLogin()
        } else {
            pendingBind = true
            val service = KueRouter.service<IMineService>("/mine/service")
            service.wechatBind("2")
        }
    }


    // 点击提交去提现
    fun initCash() {
        try {
            LogUtils.debug("luckInfo", "initCash")
            // Yuan times 100 gives fen, so an amount of 0.25 gives 25, which is below 30 and is
            // rejected for WeChat.
            if (flag == 1 && model.withdraw_amount * 100 < 30) {
                ToastUtils.toast("微信提现仅支持大于0.3元")
                return
            }
            if (flag == 0) {
                // An empty bound account starts authorization, whose result arrives through the
                // AliPayBindLiveData observer in initView.
                if(StringUtils.isEmpty(Constants.BIND_ALIPAY)){
                   val iService= KueRouter.service<IMineService>("/mine/service")
                    iService.alipayAuth()
                }else{
                    // cash_type 2 is the Alipay path; the WeChat bind observer passes 1.
                    dismissAllowingStateLoss()
                    showRedPacketProgressDialog(2)
                }
            } else {
                goWeixinCash()
            }
        }catch (e:Exception) {
            LogUtils.debug("luckInfo", e.message+"====   Exception")
            ToastUtils.toast("网络错误")
        }
    }


    private fun requestWithDraw(cash_type:Int){
        // The request is built inside the token callback, so nothing is sent until ATianManager
        // hands over a token; token.toString() sends the text "null" for a null token.
        val tokenCallBack: (token: String?) -> Unit = { token ->
            getHttp(Kue.kue).post {
                url = "ciCommon/red_ci/withdraw/apply"
                data = mapOf("token" to token.toString(),
                    "type" to cash_type,
                    "oaid" to MagicOAID.get(MyApplication.appContext()),
                    "imei" to Device.getIMEI(),
                    "amount" to round(model.withdraw_amount*100))
                then {
                    val code = it.getErrorCode()
                    // Only an error code of exactly 0 counts as success; a missing code takes the
                    // failure branch.
                    if(code!=null && code==0){
                        Log.d("Heartbeat==", "提现请求服务器接口返回成功>>>>>>"+it);
                        // roundToInt rounds to the nearest fen.
                        ActionTracker.onWithdrawSuccess((model.withdraw_amount*100).roundToInt())
                        DataReporter.report("txmd","s","1")
                        // The dismissal is launched on the main dispatcher through GlobalScope.
                        GlobalScope.launch(Dispatchers.Main) {
                            dismissAllowingStateLoss()
                            ToastUtils.toast("提现申请已提交，请耐心等待")
                        }
                    }else{
                        Log.d("Heartbeat==", "提现请求服务器接口返回失败>>>>>>"+it);
                        DataReporter.report("txmd","f","1")
                        // Falls back to the generic network-error text when the server message is
                        // null or empty.
                        ToastUtils.toast(it.getErrorMessage().let { if(it.isNullOrEmpty()) "网络错误" else it.toString() })
                    }
                }
                catch {
                    // A transport failure is reported with the same failure tag as a server
                    // rejection.
                    DataReporter.report("txmd","f","1")
                    ToastUtils.toast("网络错误")
                }
            }
        }
        ATianManager.getToken(tokenCallBack)
    }

    // 发起提现请求
    private fun showRedPacketProgressDialog(cash_type:Int) {
        // Only errors raised while asking for the token land here; request errors are handled by
        // the request's own then and catch blocks.
        try{
            requestWithDraw(cash_type)
        }catch (t:Throwable){
            LogUtils.debug("luckInfo", t.message+"====   Exception")
            DataReporter.report("txmd","f","1")
            ToastUtils.toast("网络错误")
        }
    }

    // 提现结果弹窗
    private fun showWithDrawResult(payType: Int, payResult: Int = -1) {
        // Returns without showing anything once the fragment has no manager, for example after it
        // is detached; otherwise the result dialog is queued in the "main" pool at priority 0.
        val manager = fragmentManager ?: return
        val dialog = WithDrawResultDialog.createInstance()
        dialog.setPayType(payType)
        dialog.setPayResult(payResult)
        val instance = DialogPoolManager.create("main")
        instance.put(DialogPool.PriorityDialog(
            dialog,"WithDrawSuccessDialog",manager,0))
    }

    // ali未授权弹窗
     private fun showAuthFail(){
         val dialog = AuthFailDialog.newInstance(1)
         val instance = DialogPoolManager.create("main")
         // The tag check keeps a second auth-fail dialog from being queued while one is already
         // waiting.
         if (instance.isHaveQueueDialog("aliPayAuthFailDialog").not()) {
             val fm = fragmentManager ?: return
             instance.put(DialogPool.PriorityDialog(dialog,
                 "aliPayAuthFailDialog", fm, 0))
         }
    }

    // 支付态信息布置
    fun initSelectStatus(){
        try{
            val description = model.tongzhi.content
            // The amount is passed as text to SpanTextFormatter together with the notice content.
            tv_money.setText(SpanTextFormatter.format(description,""+model.withdraw_amount))
            tv_tips.setText(model.tongzhi.tips)
            // pay_channel 0 offers both rows, 1 only WeChat and 2 only Alipay; any other value
            // leaves flag and the layout unchanged. With both rows on, amounts under 0.3 yuan
            // default to Alipay: 0.2 gives 20 and picks Alipay, while 0.5 gives 50 and picks
            // WeChat.
            if(model.pay_channel==0){ // 都支持
                if (model.withdraw_amount * 100 < 30) {
                    flag = 0
                    ll_zfb.setBackgroundResource (R.drawable.cash_select_icon)
                    ll_wx.setBackgroundResource (R.drawable.cash_unselect_icon)
                } else {
                    flag = 1
                    ll_zfb.setBackgroundResource (R.drawable.cash_unselect_icon)
                    ll_wx.setBackgroundResource (R.drawable.cash_select_icon)
                }
                // Switching rows is only possible when both channels are offered; the
                // single-channel branches register no listeners.
                ll_zfb.setOnClickListener{
                    setFlag(0)
                    LogUtils.debug("luckInfo","ll_zfb.setOnClickListener")
                    ll_zfb.setBackgroundResource (R.drawable.cash_select_icon)
                    ll_wx.setBackgroundResource (R.drawable.cash_unselect_icon)
                }
                ll_wx.setOnClickListener{
                    setFlag(1)
                    LogUtils.debug("luckInfo","ll_wx.setOnClickListener")
                    ll_zfb.setBackgroundResource (R.drawable.cash_unselect_icon)
                    ll_wx.setBackgroundResource (R.drawable.cash_select_icon)
                }
            }
            if(model.pay_channel==1){ // 微信
                flag = 1
                ll_wx.visibility = View.VISIBLE
                ll_zfb.visibility = View.GONE
                ll_zfb.setBackgroundResource (R.drawable.cash_unselect_icon)
                ll_wx.setBackgroundResource (R.drawable.cash_select_icon)
            }
            if(model.pay_channel==2){ // 支付宝
                flag = 0
                ll_wx.visibility = View.GONE
                ll_zfb.visibility = View.VISIBLE
                ll_zfb.setBackgroundResource (R.drawable.cash_select_icon)
                ll_wx.setBackgroundResource (R.drawable.cash_unselect_icon)
            }
        }catch (exception:Exception){
            // Failures here, such as a missing tongzhi, are only logged, and the selection may be
            // left half set.
            LogUtils.debug("luckInfo",exception.message+"====   Exception")
        }
    }

    fun setFlag(flag: Int) {
        this.flag = flag
    }

    // 页面初始化、统计上报及状态监听
    fun initView(){
        Log.d("Heartbeat==", "弹出提现返回数据>>>>>>"+model);
        DataReporter.report("txxz","s",type.toString())
        LauncherTracker.track(605)
        close_image.setOnClickListener{
            DataReporter.report("txxz","cs",type.toString())
            ActionTracker.onCashDialogClose()
            dismissAllowingStateLoss()
        }
        fl_config.setOnClickListener{
            // The click is reported with the current channel before the amount is validated.
            DataReporter.report("txxz",if(flag==0) "ckz" else "ckw",type.toString())
            // 提现金额需大于0元，微信提现需大于0.3元
            if(this@RandomTakeCashSelectDialog.model.withdraw_amount>0){
                initCash()
            }else{
                ToastUtils.toast("提现仅支持大于0元")
            }
        }
        fl_cancel.setOnClickListener{
            dismissAllowingStateLoss()
        }
        // 提现是否选择支付宝和微信
        initSelectStatus()
        // 支付宝绑定态
        AliPayBindLiveData.observe(this, Observer{
            // Runs after Alipay authorization: a non-empty bound account submits with type 2, and
            // otherwise a retry dialog is queued unless one with the same tag is already waiting.
            if(!StringUtils.isEmpty(Constants.BIND_ALIPAY)){
                DataReporter.report("zfbf","su")
                dismissAllowingStateLoss()
                showRedPacketProgressDialog(2)

            }else{
                // 未授权 显示再次授权窗口
                DataReporter.report("zfbf","ff")
                dismissAllowingStateLoss()
                val dialog = AuthFailDialog.newInstance()
                val instance = DialogPoolManager.create("main")
                if (instance.isHaveQueueDialog("aliPayAuthFailDialog").not()) {
                    val fm = fragmentManager
                    if (fm != null) {
                        instance.put(DialogPool.PriorityDialog(dialog,
                            "aliPayAuthFailDialog", fm, 0))
                    }
                }
            }
        })
        LoginLiveData.observe(this,Observer{
            // Only the value 1 counts as a completed login, and it resumes WeChat withdrawal only
            // when this dialog asked for the login.
            if (it != null && it == 1) {
                if (pendingLogin) {
                    pendingLogin = false
                    goWeixinCash()
                }
            }
        })

        // 提现成功态的弹窗确认
        WithdrawResultLiveData.observe(this, Observer {
            // Value 2 closes this dialog and queues the result dialog with pay type 1 and result
            // 3; value 1 queues the auth-fail dialog through showAuthFail.
            if(it!=null && it == 2){
                dismissAllowingStateLoss()
                showWithDrawResult(1,3)
            }else if(it!=null && it == 1) {
                dismissAllowingStateLoss()
                showAuthFail()
            }
        })
        WxBindStateLiveData.observe(this, Observer {
            lifecycle.currentState.run {
                // Bind events are ignored unless the dialog is at least RESUMED.
                if (!this.isAtLeast(Lifecycle.State.RESUMED)) {
                    return@Observer
                }
            }
            val errorCode = it.errorCode
            // On a non-zero error code pendingBind stays true, so a later successful bind still
            // submits the WeChat withdrawal.
            if (errorCode != 0 || !pendingBind) {
                return@Observer
            }
            pendingBind = false
            dismissAllowingStateLoss()
            showRedPacketProgressDialog(1)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws without arguments, but the init block always sets them.
        model = requireArguments().getSerializable("model") as JsonModel
        type = requireArguments().getInt("type")
        // Applies the app's NoBackGroundDialog style to this dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The synthetic view properties used in initView resolve against this inflated layout.
        return inflater.inflate(R.layout.random_take_cash_select_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs here because it needs the inflated views.
        initView()
    }

    override fun onDestroyView() {
        // The LiveData observers use this fragment as lifecycle owner, so LiveData removes them
        // when the fragment is destroyed rather than when its view is.
        super.onDestroyView()
    }
}
