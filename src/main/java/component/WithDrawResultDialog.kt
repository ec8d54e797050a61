/*
 * Shows a full-screen withdrawal-result dialog that the caller configures through setPayResult,
 * setPayType and setResultType before showing it. When the activity is created, it posts true on
 * "NewUserOver" and reports a show event. It then picks the payment icon and message layout from
 * those fields and wires the confirm area to report a click, post 4 on "with_draw_result" and
 * dismiss. The window is stretched and given immersive flags in onCreate, onCreateView and
 * onStart, and whichever call finds a dialog applies them. show() falls back to a state-loss
 * commit when the normal show throws IllegalStateException.
 */
package component

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.libSettings.R

import datareport.DataReporter

import timber.log.Timber

class WithDrawResultDialog : BaseDialogFragment() {

    private val TAG = "ReceiveDialog"

    private var pageType: Int = -1
    private var payType = PAY_TYPE_ALIPAY
    /**
     * Stays -1 unless setPayResult is called; only RESULT_LOGIN_FAILED changes what the dialog
     * shows and reports.
     */
    private var payResult = -1 // 3，登录失败

    /**
     * Read only by reportEvent; -1 until setResultType is called.
     */
    private var resultType = -1

    companion object {
        const val PAY_TYPE_ALIPAY = 2 //支付宝支付

        const val RESULT_SUCCESS = 1 //成功
        const val RESULT_LOGIN_FAILED = 3 //登录失败

        fun createInstance(): WithDrawResultDialog {
            return WithDrawResultDialog()
        }
    }

    /**
     * A login failure takes precedence over resultType. For example, payResult 3 reports
     * reportWithdrawLoginFailed("s") whatever resultType holds. Otherwise the withdrawal result is
     * reported with "0" for RESULT_SUCCESS and "1" for any other value, including the unset -1.
     */
    private fun reportEvent(subEn: String) {
        if (payResult == RESULT_LOGIN_FAILED) {
            DataReporter.instance.reportWithdrawLoginFailed(subEn)
        } else {
            if (resultType == RESULT_SUCCESS) DataReporter.instance.reportWithdrawResult(subEn, "0")
            else DataReporter.instance.reportWithdrawResult(subEn, "1")
        }
    }

    fun setPayResult(result: Int) {
        payResult = result
    }

    fun setPayType(type: Int) {
        payType = type
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        Timber.tag(TAG).d("dismissAllowingStateLoss")
    }

    /**
     * Maps RESULT_SUCCESS to pageType 5 and every other value, including duplicates or unknown
     * codes, to 6.
     */
    fun setResultType(type: Int) {
        resultType = type
        if (resultType == RESULT_SUCCESS) {
            pageType = 5
        } else {
            pageType = 6
        }
    }

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(TAG).d("onActivityCreated")
        // Posted before the try block, so listeners receive it even if the view setup below
        // throws.
        LiveEventBus.get<Boolean>("NewUserOver").post(true)

        // Any exception in this block is caught and dropped, so a failure part-way leaves the
        // dialog showing whatever was applied before it.
        try {
            reportEvent("s")
            view?.findViewById<FrameLayout>(R.id.fl_config)?.setOnClickListener {
                reportEvent("cs")
                LiveEventBus.get<Int>("with_draw_result", Int::class.java).post(4)
                dismissAllowingStateLoss()
            }

            // payType defaults to PAY_TYPE_ALIPAY, so only an explicit other value from setPayType
            // selects the WeChat icon.
            if (payType == PAY_TYPE_ALIPAY) {
                view?.findViewById<AppCompatImageView>(R.id.iv_pay)?.setBackgroundResource(R.drawable.ic_zfb)
            } else {
                view?.findViewById<AppCompatImageView>(R.id.iv_pay)?.setBackgroundResource(R.drawable.ic_wechat)
            }

            // A login failure replaces the content text and hides the payment description. Any
            // other result makes the description visible again.
            if (payResult == RESULT_LOGIN_FAILED) {
                view?.findViewById<AppCompatTextView>(R.id.tv_content)?.setText("很遗憾！登录失败\n奖金已计入余额\n后续可通过其他方式提现")
                view?.findViewById<AppCompatTextView>(R.id.tv_pay_desc)?.visibility = View.GONE
            } else {
                view?.findViewById<AppCompatTextView>(R.id.tv_pay_desc)?.visibility = View.VISIBLE
            }

        } catch (e:Exception) {
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(TAG).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(TAG).d("onCreate")
        // The style is set in onCreate, before the dialog is built from it.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)

        // 设置全屏显示
        dialog?.apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // 设置沉浸式状态栏
            window!!.decorView.systemUiVisibility = (window!!.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.tag(TAG).d("onCreateView")
        dialog?.apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // 设置沉浸式状态栏
            window!!.decorView.systemUiVisibility = (window!!.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
        // attachToRoot is false because DialogFragment attaches the returned view to its dialog
        // itself.
        return inflater.inflate(R.layout.dialog_with_draw_result, container, false)
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(TAG).d("onStart")
        // 全屏显示
        dialog?.apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // 设置沉浸式状态栏
            window!!.decorView.systemUiVisibility = (window!!.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(TAG).d("onViewCreated")
        // With cancel disabled, back presses and outside touches do not close the dialog, so the
        // confirm area is the only way out.
        this.isCancelable = false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Showing after the host's state is saved throws IllegalStateException. The catch then
            // adds the fragment in a transaction committed with state loss allowed.
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(TAG).e("空异常:$e")
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(TAG).d("show")
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
