/*
 * Shows a full-screen dialog whose progress bar fills step by step, then files a cash withdrawal
 * request and offers a video ad. The three constructor values are stored in the fragment
 * arguments, and the type and cashType read back from them pick the request fields and the failure
 * handling. A weak-referenced Handler posts message 2 to itself until the progress limit is hit;
 * onActivityCreated starts it and onDestroyView cancels it. At the limit, setupAndWithdraw sends
 * the withdrawal, reveals the close button and loads an ad. A failed request, or a closed ad,
 * dismisses the dialog.
 */
package component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.MyApplication
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.ToastUtils
import com.zm.libSettings.R
import com.zm.sdk.launcher.LauncherTracker
import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import datareport.DataReporter
import magic.oaid.MagicOAID
import selviria.device.Device
import manager.ATianManager
import timber.log.Timber
import java.lang.ref.WeakReference

class CashRedPacketProgressDialog(
    type: Int = DEFAULT_TYPE,
    value: Int = 0,
    cashType: Int = 0,
) : BaseDialogFragment() {
    /**
     * The values live in the arguments Bundle, not in fields, so the getters below read whatever
     * bundle the fragment currently holds.
     */
    init { arguments = bundleOf("type" to type, "value" to value, "cashType" to cashType) }
    val type: Int get() = requireArguments().getInt("type")
    val value: Int get() = requireArguments().getInt("value")
    val cashType: Int get() = requireArguments().getInt("cashType")

    private val tag = "PersistentEffortsDialog"

    private var retryCount = 0

    companion object {

        const val DEFAULT_TYPE = 2
        /** 进度条总时长 */
        const val PROGRESS_DURATION_MS = 3000
        /**
         * Each step adds 1, and the delay is PROGRESS_DURATION_MS / MAX_PROGRESS in integer math:
         * 3000 / 95 = 31 ms, so 95 steps take about 2945 ms.
         */
        const val MAX_PROGRESS = 95

        fun create(type: Int = DEFAULT_TYPE, value: Int, cashType: Int): CashRedPacketProgressDialog {
            return CashRedPacketProgressDialog(type, value, cashType)
        }

    }

    override fun getTheme() = R.style.NoBackGroundDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(tag).d("onCreate")
        // getTheme returns the same style, so both paths give the borderless theme.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
        dialog?.apply {
            this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.window.decorView.systemUiVisibility = (this.window.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    private var progress = 0

    private val handler: ProgressHandler = ProgressHandler(this)

    private var persistentEffortsDialog = PersistentEffortsDialog.newInstance()

    /**
     * Holds the dialog only weakly, so queued delayed messages do not keep a closed dialog alive;
     * if it was collected, the message is ignored.
     */
    private class ProgressHandler(baseActivity: CashRedPacketProgressDialog) : Handler() {

        private val dialogRef: WeakReference<CashRedPacketProgressDialog?> = WeakReference<CashRedPacketProgressDialog?>(baseActivity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            dialogRef.get()?.let { dialog ->
                when (msg.what) {
                    2 -> {
                        dialog.progress += 1
                        // The view may already be gone, so the bar update is skipped when it is
                        // null.
                        dialog.view?.findViewById<ProgressBar>(R.id.progress_bar)?.progress = dialog.progress
                        if (dialog.progress < MAX_PROGRESS) {
                            dialog.handler.sendEmptyMessageDelayed(2, (PROGRESS_DURATION_MS / MAX_PROGRESS).toLong())
                        } else {
                            // Clears any pending step before starting the withdrawal, so
                            // setupAndWithdraw runs once per fill.
                            dialog.handler.removeMessages(2)
                            dialog.setupAndWithdraw()
                        }
                    }
                    else -> {}
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.tag(tag).d("onCreateView")
        dialog?.apply {
            this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.window.decorView.systemUiVisibility = (this.window.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
        return inflater.inflate(R.layout.dialog_cash_red_packet_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        DataReporter.report("jzdh", "s")
        // A value of exactly 30 shows red_packet_money; any other value, including the default 0,
        // shows money_one_fen.
        view.findViewById<AppCompatImageView>(R.id.iv_money).setBackgroundResource(if(value == 30) R.drawable.red_packet_money else R.drawable.money_one_fen)
    }

    private fun setupAndWithdraw() {
        try {
            DataReporter.report("jzdh", "cs")
            // cashType goes into the request "type" field; type 1 maps to withdraw_type 4, any
            // other type to 5. The request is sent before the close button appears.
            requestWithdraw(cashType,if (type == 1) 4 else 5)
            // The close button stays hidden until the progress ends; any exception here, such as a
            // null view, is swallowed, after the request has already been sent.
            view!!.findViewById<AppCompatImageView>(R.id.img_close).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    DataReporter.report("jzdh", "ck")
                    dismissAllowingStateLoss()
                }
            }
            requestVideoAd()
        } catch (e: Exception) {
        }
    }

    private fun requestVideoAd() {
        // Observing with this fragment as owner stops updates once the fragment is destroyed; a
        // null, failed or view-less result is ignored.
        AdViewFactory.requestAd("in_zp_video")?.observe(this) { ad ->
            if (null == ad || null == view?.findViewById<ConstraintLayout>(R.id.cl_root_view) || ad.success.not()) return@observe
            // Closing the loaded ad also closes this dialog.
            AdPoolFactory.loadAd(ad, view!!.findViewById<ConstraintLayout>(R.id.cl_root_view))?.onAdClose {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(tag).d("onStart")
        // The window size and immersive flags are applied again here, once the dialog is being
        // shown.
        dialog?.apply {
            this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.window.decorView.systemUiVisibility = (this.window.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(tag).d("onActivityCreated")
        try {
            // Starts the progress loop with one step delay; each handled message schedules the
            // next.
            handler.sendEmptyMessageDelayed(2, (PROGRESS_DURATION_MS / MAX_PROGRESS).toLong())
        } catch (e: Exception) {
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(tag).d("onAttach")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further steps once the view is gone, so no progress updates or withdrawal run on a
        // destroyed view.
        handler.removeMessages(2)
    }

    private fun requestWithdraw(payType: Int, withdrawType: Int) {
        // The token arrives in the callback as it and is sent as a string.
        ATianManager.getToken {
            Kue.kue.getHttp().post {
                url = "ciCommon/red_ci/withdraw/apply"
                synch = false
                headers = mapOf(
                    "app-id" to Constants.getAPPID(),
                    "Content-Type" to "application/json"
                )
                data = mapOf(
                    "token" to it.toString(),
                    "type" to payType,
                    "id" to 0,
                    "withdraw_type" to withdrawType,
                    "oaid" to MagicOAID.get(MyApplication.getContext()),
                    "imei" to Device.getIMEI()
                )

                // Error code 0 reports success and returns, leaving the dialog open for the close
                // button or the ad; every other code falls through to the failure path.
                then {
                    when (getErrorCode(it)) {
                        0 -> {
                            DataReporter.report("txmd", "s", "0")
                            LauncherTracker.track(601)
                            return@then
                        }
                    }
                    DataReporter.report("txmd", "f", "0")
                    val errorMsg = getErrorMessage(it)
                    // Falls back to the fixed network-error text when the server message is null
                    // or empty.
                    ToastUtils.toast((if (errorMsg.isNullOrEmpty()) "网络错误" else getErrorMessage(it)).toString())
                    // Only type 1 posts NewUserOver, on both the error-code and the exception
                    // paths.
                    if (type == 1) {
                        LiveEventBus.get<Any>("NewUserOver").post(true)
                    }
                    dismissAllowingStateLoss()
                }

                // Runs when the request itself throws; it mirrors the failure path but always
                // shows the fixed text.
                `catch` {
                    DataReporter.report("txmd", "f", "0")
                    ToastUtils.toast("网络错误")
                    if (type == 1) {
                        LiveEventBus.get<Any>("NewUserOver").post(true)
                    }
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun showWithDrawResult(payType: Int, payResult: Int = -1) {
        // Returns without doing anything when the fragment has no manager; otherwise it queues the
        // result dialog in the "main" pool at priority 2.
        val fragmentManager = fragmentManager ?: return
        val dialog = WithDrawResultDialog.createInstance().apply {
            setPayType(payType)
            setPayResult(payResult)
            setResultType(type)
        }
        val dialogPool = DialogPoolManager.create("main")
        val warp = DialogPool.PriorityDialog(dialog, "WithDrawSuccessDialog", fragmentManager, 2)
        dialogPool.put(warp)
    }

    /**
     * If the normal show throws IllegalStateException, the dialog is added again through a
     * transaction that allows state loss.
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

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

}
