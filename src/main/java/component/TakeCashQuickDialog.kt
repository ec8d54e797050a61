/*
 * Shows a quick-withdrawal prompt with an amount given in cents and a type, both kept in the
 * fragment arguments. Confirming hands off to a selection dialog through the shared "main" dialog
 * pool. Bind, login and withdraw LiveData observers react to outside events by dismissing this
 * dialog and queueing a follow-up dialog: progress, result or auth failure. goWeixinCash sets
 * pending flags first, so the WeChat observers only continue a flow started here. dismiss clears
 * those flags.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle

import com.android.sdk.report.BaseReportSDK
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.StringUtils
import com.zm.libSettings.R

import configs.Constants

import datareport.DataReporter

import kotlinx.android.synthetic.main.take_cash_quick_layout.*

import livedata.AliPayBindLiveData
import livedata.LoginLiveData
import livedata.WithdrawResultLiveData
import livedata.WxBindStateLiveData

import service.IMineService

class TakeCashQuickDialog constructor(value: Int = 0, type: Int = 2): BaseDialogFragment() {
    /**
     * Keeping the values in arguments lets them survive recreation, because the restored arguments
     * replace the defaults that the no-arg constructor writes.
     */
    init { arguments = bundleOf("value" to value, "type" to type) }
    val value: Int get() = requireArguments().getInt("value")
    val type: Int get() = requireArguments().getInt("type")

    /**
     * Set by goWeixinCash and cleared when the matching observer acts or on dismiss, so bind or
     * login events from elsewhere are ignored.
     */
    private var wechatBindPending = false
    private var wechatLoginPending = false

    /**
     * Maps the type to a report parameter: 1 gives "0", 3 gives "2", and any other value,
     * including the default 2, gives "1". A new list is built on every read.
     */
    val reportParams get() = when (type) {
        1 ->  mutableListOf("0")
        3 ->  mutableListOf("2")
        else -> mutableListOf("1")
    }


    companion object {
        fun newInstance(value: Int, type: Int = 2): TakeCashQuickDialog {
            return TakeCashQuickDialog(value, type)
        }
    }

    override fun dismiss() {
        wechatLoginPending = false
        wechatBindPending = false
        super.dismiss()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.take_cash_quick_layout, container, false)
    }

    /**
     * cashFrom is 2 after an Alipay bind and 1 after a WeChat bind. Any throwable raised while
     * building or queueing is dropped, so the dialog then simply does not appear.
     */
    private fun showRedPacketProgressDialog(cashFrom: Int) {
        try {
            val cashRedPacketProgressDialog = CashRedPacketProgressDialog.create(type, value, cashFrom)
            if (cashRedPacketProgressDialog.isAdded) {
                cashRedPacketProgressDialog.dismissAllowingStateLoss()
            }
            fragmentManager?.run {
                DialogPoolManager.create("main").put(DialogPool.PriorityDialog(cashRedPacketProgressDialog, "cashRedPacketProgressDialog", this, 2))
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * The only caller passes payType 1 and payResult 3. If fragmentManager is null, nothing is
     * queued.
     */
    private fun showWithDrawResult(payType: Int, payResult: Int = -1) {
        fragmentManager?.run {
            val successDialog = WithDrawResultDialog.createInstance()
            successDialog.setPayType(payType)
            successDialog.setPayResult(payResult)
            successDialog.setResultType(type)
            DialogPoolManager.create("main").put(DialogPool.PriorityDialog(successDialog, "WithDrawSuccessDialog", this, 2))
        }
    }

    /**
     * The tag check keeps a second auth-fail dialog out of the pool while one is queued. Here it
     * is queued with priority 2, while the Alipay observer uses priority 1.
     */
    private fun showAuthFail() {
        val authFailDialog = AuthFailDialog.newInstance(1)
        val dialogPool = DialogPoolManager.create("main")
        if (!dialogPool.isHaveQueueDialog("aliPayAuthFailDialog")) {
            fragmentManager?.run {
                dialogPool.put(
                    DialogPool.PriorityDialog(
                        authFailDialog,
                        "aliPayAuthFailDialog",
                        this,
                        2
                    )
                )
            }
        }
    }

    /**
     * A tourist logs in first. The login observer calls this method again after a value of 1, and
     * it takes the bind branch if the tourist flag is cleared by then.
     */
    fun goWeixinCash() {
        if (Constants.IS_TOURIST) {
            wechatLoginPending = true
            (KueRouter.service("/mine/service") as IMineService).wechatLogin()
        } else {
            wechatBindPending = true
            (KueRouter.service("/mine/service") as IMineService).wechatBind("2")
        }
    }


    fun initView() {
        BaseReportSDK.onOneEvent("txyd", "s", reportParams)
        val tvAmount = tv_money
        // Converts cents to yuan as a float, e.g. 150 gives "1.5元" and 100 gives "1.0元".
        val builder = "${value * 1.0f / 100}元"
        tvAmount.text = builder

        fl_config?.setOnClickListener {
            BaseReportSDK.onOneEvent("txyd", "ck", reportParams)
            dismissAllowingStateLoss()
            // This dialog is dismissed before the selection dialog is queued, and the selection
            // dialog is handed the parent fragment manager with priority 2.
            val priorityDialog = DialogPoolManager.create("main")
            priorityDialog.put(
                DialogPool.PriorityDialog(
                    TakeCashSelectDialog.create(type),
                    "TakeCashSelectDialog",
                    parentFragmentManager,
                    2
                )
            )
        }

        iv_close?.setOnClickListener {
            BaseReportSDK.onOneEvent("txyd", "cs", reportParams)
            dismissAllowingStateLoss()
        }

        // Success is judged by whether Constants.BIND_ALIPAY is non-empty, not by the emitted
        // value.
        AliPayBindLiveData.observe(this) {
            if (!StringUtils.isEmpty(Constants.BIND_ALIPAY)) {
                DataReporter.reportEvent("zfbf", "su")
                dismissAllowingStateLoss()
                showRedPacketProgressDialog(2)
            } else {
                DataReporter.reportEvent("zfbf", "ff")
                dismissAllowingStateLoss()
                val authFailDialog = AuthFailDialog.newInstance()
                val dialogPool = DialogPoolManager.create("main")
                if (!dialogPool.isHaveQueueDialog("aliPayAuthFailDialog")) {
                    fragmentManager?.run {
                        dialogPool.put(
                            DialogPool.PriorityDialog(
                                authFailDialog,
                                "aliPayAuthFailDialog",
                                this,
                                1
                            )
                        )
                    }
                }

            }
        }

        LoginLiveData.observe(this){
            // The flag is cleared before re-entering goWeixinCash, so a repeated value of 1 cannot
            // start the flow twice.
            if (it != null && it == 1 && wechatLoginPending) {
                wechatLoginPending = false
                goWeixinCash()
            }
        }

        // A value of 2 shows the result dialog with pay type 1 and result 3, a value of 1 shows
        // auth failure, and any other value is ignored.
        WithdrawResultLiveData.observe(this){
            if (it == 2) {
                dismissAllowingStateLoss()
                showWithDrawResult(1, 3)
            } else if (it == 1){
                dismissAllowingStateLoss()
                showAuthFail()
            }
        }

        WxBindStateLiveData.observe(this){
            // Bind events arriving while this dialog is not resumed are dropped, and only
            // errorCode 0 with a pending bind continues.
            if (this.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it.errorCode == 0 && wechatBindPending) {
                    wechatBindPending = false
                    dismissAllowingStateLoss()
                    showRedPacketProgressDialog(1)
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
