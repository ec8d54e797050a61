/*
 * Shows a withdrawal confirmation dialog for the cash amount in a JsonModel and, on confirm, moves
 * the user through a WeChat login or bind before posting a withdrawal request. initView wires the
 * close and confirm clicks plus several LiveData observers that drive the flow. For a tourist, the
 * confirm tap calls wechatLogin; LoginLiveData emitting 1 re-enters goWeixinCash, which then
 * requests a bind. A successful WxBindStateLiveData event while resumed calls
 * showRedPacketProgressDialog(1), which starts a video ad and the withdraw POST. The three boolean
 * flags stop a step from firing twice or reacting to events this dialog did not ask for.
 */
package component

import ad.AdPoolFactory
import ad.AdView
import ad.AdViewFactory
import analytics.action.event.ActionTracker
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import app.MyApplication
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue
import com.zm.common.bean.JsonModel
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool.PriorityDialog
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
import kotlinx.android.synthetic.main.random_take_cash_select_layout5.*
import kotlin.math.round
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

class RandomTakeCashSelectDialog5(model: JsonModel = JsonModel(), type: Int = 0) : BaseDialogFragment() {
    /**
     * Both values go into the arguments bundle, and the getters below read them from that bundle
     * on every access instead of keeping them in fields.
     */
    init { arguments = bundleOf("model" to model, "type" to type) }
    /**
     * Throws if arguments are absent or the stored value is not a JsonModel.
     */
    val model: JsonModel get() = requireArguments().getSerializable("model") as JsonModel
    val type: Int get() = requireArguments().getInt("type")

    /**
     * Cleared while an ad request is in flight and set again on every ad outcome, so repeated
     * calls cannot stack ad requests.
     */
    private var canShowAd = true
    /**
     * Lets the WxBindStateLiveData observer act only on a bind this dialog started.
     */
    private var bindRequested = false
    /**
     * Lets the LoginLiveData observer act only on a login this dialog started.
     */
    private var loginRequested = false
    @Suppress("IMPLICIT_CAST_TO_ANY")
    private fun requestWithDraw(cashType: Int) {
        // The POST is built inside the token callback, so the first `it` below is the token.
        ATianManager.getToken {
            getHttp(Kue.kue)
                .post {
                    url = "ciCommon/red_ci/withdraw/apply"
                    data = mapOf(
                        "token" to "$it",
                        "type" to cashType,
                        "oaid" to MagicOAID.get(MyApplication.getAppContext()),
                        "imei" to Device.getIMEI(),
                        "amount" to round(model.withdraw_amount * 100)
                    )
                    then {
                        val errorCode = getErrorCode(it)
                        // A missing error code counts as failure.
                        if(errorCode!=null && errorCode == 0){
                            Log.d("Heartbeat==","提现请求服务器接口返回成功>>>>>>$it")
                            ActionTracker.onWithdraw(round(model.withdraw_amount * 100).toInt())
                            DataReporter.reportWithValue("txmd", "s", "1")
                            // Switches to the main dispatcher before dismissing; the failure
                            // branches below toast without switching.
                            GlobalScope.launch(Dispatchers.Main) {
                                dismissAllowingStateLoss()
                                ToastUtils.toast("提现申请已提交，请耐心等待")
                            }
                        }else{
                            Log.d("Heartbeat==","提现请求服务器接口返回失败>>>>>>$it")
                            DataReporter.reportWithValue("txmd", "f", "1")
                            // Uses the server message unless it is null or empty, in which case
                            // the generic network text is shown.
                            ToastUtils.toast(getErrorMessage(it)?.takeIf { it.isNotEmpty() }?:"网络错误")
                        }
                    }
                    catch {
                        DataReporter.reportWithValue("txmd", "f", "1")
                        ToastUtils.toast("网络错误")
                    }
                }

        }

    }

    private fun showAd() {
        if (canShowAd) {
            canShowAd = false
            // The fragment is the lifecycle owner, so the observer is removed when the fragment is
            // destroyed.
            AdViewFactory.requestAd("in_withdrawdialog005_video")?.observe(this@RandomTakeCashSelectDialog5,
                Observer {
                // If the ad failed or the root view is already gone, the dialog dismisses at once.
                if (it != null && cl_root_view != null && it.success) {
                    var adView: AdView? = AdPoolFactory.loadAd(it, cl_root_view)
                    adView?.onAdClose {
                        canShowAd = true
                        dismissAllowingStateLoss()
                    }
                    adView?.onNoAD {
                        canShowAd = true
                        dismissAllowingStateLoss()
                    }
                    adView?.onTimeOut {
                        canShowAd = true
                        dismissAllowingStateLoss()
                    }
                } else {
                    canShowAd = true
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    private fun showAuthFail() {
        val dialog = AuthFailDialog.newInstance(1)
        val dialogPool = DialogPoolManager.create("main")
        // Skips queuing when a dialog with this tag is already waiting in the "main" pool.
        if (!dialogPool.isHaveQueueDialog("aliPayAuthFailDialog")) {
            val fragmentManager = fragmentManager
            if (fragmentManager != null)
                dialogPool.put(PriorityDialog(dialog,"aliPayAuthFailDialog", fragmentManager, 0))
        }
    }

    /**
     * Starts the ad and the withdrawal together; anything thrown synchronously by either is
     * swallowed.
     */
    private fun showRedPacketProgressDialog(cashType: Int) {
        try {
            showAd()
            requestWithDraw(cashType)
        } catch (tr: Throwable) {
        }
    }

    /**
     * payResult defaults to -1 when the caller passes none.
     */
    private fun showWithDrawResult(payType: Int, payResult: Int = -1) {
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val resultDialog = WithDrawResultDialog.createInstance()
            resultDialog.setPayType(payType)
            resultDialog.setPayResult(payResult)
            DialogPoolManager.create("main").put(
                PriorityDialog(
                    resultDialog,"WithDrawSuccessDialog",
                    fragmentManager, 0
                )
            )
        }
    }

    fun goWeixinCash() {
        // Tourists log in first; the login observer in initView calls this method again after a
        // successful login.
        if (Constants.IS_TOURIST) {
            loginRequested = true
            var service: IMineService = KueRouter.service("/mine/service")
            service.wechatLogin()
        } else {
            bindRequested = true
            var service: IMineService = KueRouter.service("/mine/service")
            service.wechatBind("2")
        }
    }


    fun initCash() {
        try {
            LogUtils.debug("luckInfo", "initCash")
            goWeixinCash()

        } catch (ex: Exception) {
        }
    }

    /**
     * Set to 1 once the amount labels are filled, so it stays 0 only if initSelectStatus threw
     * before that point.
     */
    var flag = 0
    fun initSelectStatus() {
        try {
            tv_top_sum.text ="现金红包入账+${model.withdraw_amount}元"
            tv_total_sum.text ="${model.withdraw_amount}"

            flag = 1
        } catch (ex: Exception) {
            LogUtils.debug("luckInfo", "${ex.message}====   Exception")
        }
    }

    fun initView() {
        Log.d("Heartbeat==","弹出提现返回数据>>>>>>$model")
        DataReporter.reportWithValue("txxz", "s", "$type")
        LauncherTracker.trackEvent(605)
        close_image.setOnClickListener {
            DataReporter.reportWithValue("txxz", "cs", "$type")
            ActionTracker.onDialogClose()
            // Posts closeCode on the bus channel before dismissing.
            LiveEventBus.get("red_packet_cp_ad",Int::class.java).post(closeCode)
            dismissAllowingStateLoss()
        }
        ll_config.setOnClickListener {
            // Reports "ckz" or "ckw" depending on flag, tagged with the dialog type.
            DataReporter.reportWithValue("txxz", if(flag==0) "ckz" else "ckw", "$type")
            // Zero or negative amounts never reach the login or bind step; they only show a toast.
            if(model.withdraw_amount>0){
                initCash()
            }else{
                ToastUtils.toast("提现仅支持大于0元")
            }
        }
        initSelectStatus()
        // Not gated by a request flag: any emission while observed either starts a withdrawal with
        // cashType 2 or dismisses and queues the auth-fail dialog.
        AliPayBindLiveData.observe(this, Observer {
           if(!StringUtils.isEmpty(Constants.BIND_ALIPAY)) {
               DataReporter.report("zfbf","su")

               showRedPacketProgressDialog(2)
           }else{
               DataReporter.report("zfbf","ff")

               dismissAllowingStateLoss()
               val dialog = AuthFailDialog.newInstance()
               val dialogPool = DialogPoolManager.create("main")
               if (!dialogPool.isHaveQueueDialog("aliPayAuthFailDialog")) {
                   val fragmentManager = fragmentManager
                   if (fragmentManager != null)
                       dialogPool.put(PriorityDialog(dialog,"aliPayAuthFailDialog",fragmentManager, 0))
               }
           }
        })

        LoginLiveData.observe(this, Observer {
            if (it != null) {
                // A value of 1 only re-enters the cash flow when this dialog asked for the login,
                // and the flag is cleared first so it runs once.
                if (it == 1 && loginRequested) {
                    loginRequested = false
                    goWeixinCash()
                }
            }
        })

        WithdrawResultLiveData.observe(this, Observer {
            // A value of 2 queues the result dialog with payType 1 and result 3; a value of 1
            // queues the auth-fail dialog; other values are ignored.
            if (it != null && it == 2) {
                dismissAllowingStateLoss()
                showWithDrawResult(1, 3)
            } else if (it != null && it == 1) {
                dismissAllowingStateLoss()
                showAuthFail()
            }
        })

        WxBindStateLiveData.observe(this, Observer {
            // Bind results that arrive while the dialog is not resumed are dropped, and
            // bindRequested stays set for a later emission.
            if(lifecycle.currentState === Lifecycle.State.RESUMED){
                if(it.errorCode!=null && it.errorCode == 0 && bindRequested){
                    bindRequested = false
                    showRedPacketProgressDialog(1)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the no-background style before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog);
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because DialogFragment adds the view to its own dialog window.
        return inflater.inflate(
            R.layout.random_take_cash_select_layout5, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView needs the inflated view, since the synthetic accessors it uses resolve against
        // it.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Value posted on the "red_packet_cp_ad" bus channel when the close image is tapped.
         */
        const val closeCode = 9

        /**
         * Factory that passes model and type through the constructor, which stores them in the
         * arguments bundle.
         */
        fun create(model: JsonModel, type: Int): RandomTakeCashSelectDialog5 {
            val dialog = RandomTakeCashSelectDialog5(model, type)
            return dialog
        }

    }
}
