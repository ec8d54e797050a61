/*
 * Shows a full-screen dialog with no background that reports a failed authorization, in one of two
 * variants chosen by an integer type stored in the fragment arguments. Type WITHDRAW_TYPE (1)
 * selects the "wxsq" report key, posts 4 on the with_draw_result channel and swaps in its own icon
 * and texts. Any other type uses "sqsb", posts 8 on the cash_red_packet channel and keeps the
 * layout's content. Each display and each tap on the close icon or the confirm frame sends a
 * report, and both taps post to the bus before dismissing.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import androidx.core.os.bundleOf
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.libSettings.R

import datareport.DataReporter

/**
 * A default type of 0 gives the non-withdraw variant, and newInstance only forwards to this
 * constructor.
 */
class AuthFailDialog(type: Int = 0) : BaseDialogFragment() {
    init { arguments = bundleOf("type" to type) }
    /**
     * Read from the arguments Bundle on every access, so the fragment must have arguments; for
     * example, newInstance(1) yields 1.
     */
    val type: Int get() = requireArguments().getInt("type")

    /**
     * The key depends on type. For type 1, reportEvent("ck") reports ("wxsq", "ck"), and any other
     * type reports ("sqsb", "ck").
     */
    private fun reportEvent(en: String) {
        if (type == WITHDRAW_TYPE) DataReporter.reporter.report("wxsq", en)
        else DataReporter.reporter.report("sqsb", en)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dialog = dialog
        if (dialog != null) {
            // Stretches the window to fill the screen and hides the status and navigation bars in
            // immersive mode; the window is asserted non-null.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.window!!.decorView.systemUiVisibility =
                dialog.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
        return inflater.inflate(R.layout.dialog_auth_fail, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // Repeats the sizing and flags after super.onStart(), where DialogFragment shows its
            // dialog, so they also hold on the shown window.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.window!!.decorView.systemUiVisibility =
                dialog.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports "s" on each view creation, so a recreated view reports it again.
        reportEvent("s")
        // The close and confirm handlers differ only in event name ("cs" or "ck"); because the
        // lookup is nullable, a missing view just leaves that tap unwired.
        requireView().findViewById<ImageView?>(R.id.iv_close)?.setOnClickListener {
            reportEvent("cs")
            if (type == WITHDRAW_TYPE) LiveEventBus.get("with_draw_result", Int::class.java).post(4)
            else LiveEventBus.get("cash_red_packet", Int::class.java).post(8)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<FrameLayout?>(R.id.fl_config)?.setOnClickListener {
            reportEvent("ck")
            if (type == WITHDRAW_TYPE) LiveEventBus.get("with_draw_result", Int::class.java).post(4)
            else LiveEventBus.get("cash_red_packet", Int::class.java).post(8)
            dismissAllowingStateLoss()
        }
        // Changes content only for type 1 and does nothing for any other type.
        bindFailContent()
    }

    private fun bindFailContent() {
        if (type == WITHDRAW_TYPE) {
            // Unlike the listener lookups, these are non-null, so a layout lacking iv_fail,
            // tv_desc or tv_content throws for type 1.
            requireView().findViewById<AppCompatImageView>(R.id.iv_fail)
                .setBackgroundResource(R.drawable.ad_fail)
            requireView().findViewById<TextView>(R.id.tv_desc).text = "后续可通过其他方式提现"
            requireView().findViewById<AppCompatTextView>(R.id.tv_content).text = "授权失败\n奖金已存入余额"
        }
    }

    companion object {
        fun newInstance(type: Int = 0): AuthFailDialog {
            return AuthFailDialog(type)
        }

        /**
         * The only type value the class checks; every other value takes the default variant.
         */
        const val WITHDRAW_TYPE = 1
    }
}
