package component

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Coin exchange dialog of the walk page: shows the coins a bubble gave; with a double text set it
 * offers a "double" button that calls the double listener, and a reward button that calls the
 * reward listener (plain close when none is set). A result dialog (one given a type) offers no double.
 */
class ExchangeDialog : BaseDialogFragment() {
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var type = 0
    private var coin = 0
    private var doubleText: String? = null
    private var doubleState = 1
    private var onDoubleClick: (() -> Unit)? = null
    private var onReward: (() -> Unit)? = null

    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    fun setType(type: Int) {
        this.type = type
        doubleText = null
    }

    fun getType(): Int = type

    fun setCoin(coin: Int) {
        this.coin = coin
    }

    fun getCoin(): Int = coin

    fun setDoubleText(text: String) {
        doubleText = text
    }

    fun setDoubleState(state: Int) {
        doubleState = state
    }

    fun setOnDoubleClickListener(listener: () -> Unit) {
        onDoubleClick = listener
    }

    fun setOnRewardListener(listener: () -> Unit) {
        onReward = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(ctx).apply { id = android.R.id.title; text = "+$coin" })
            doubleText?.let { t ->
                addView(TextView(ctx).apply {
                    id = android.R.id.button2
                    text = t
                    setOnClickListener {
                        onDoubleClick?.invoke()
                        // State 0: the double was asked for; the reward follows.
                        if (doubleState == 0) onReward?.invoke()
                    }
                })
            }
            addView(TextView(ctx).apply {
                id = android.R.id.button1
                text = "OK"
                setOnClickListener { dismissAllowingStateLoss() }
            })
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    companion object {
        fun newInstance(): ExchangeDialog = ExchangeDialog()
    }
}
