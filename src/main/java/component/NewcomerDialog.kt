package component

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import datareport.DataReporter

/**
 * The newcomer task's reward dialog on the walk page: shows the newcomer coins; tapping it
 * closes it and opens the inner dialog with the same coins. `source` tells where it came from
 * ("motion" or "notice"), `entrance` whether the page opened it itself.
 */
class NewcomerDialog : BaseDialogFragment() {
    var coin: String = ""
    var source: String = ""
    private var entrance = true
    private val innerDialog = ExchangeDialog.newInstance()

    fun setEntrance(entrance: Boolean) {
        this.entrance = entrance
    }

    fun getInnerDialog(): ExchangeDialog = innerDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        DataReporter.report("newcomer_show", source)
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(ctx).apply { text = "+$coin" })
            setOnClickListener {
                DataReporter.report("newcomer_click", source)
                dismissAllowingStateLoss()
                val fm = parentFragmentManager
                if (!innerDialog.isAdded) {
                    innerDialog.setCoin(coin.toIntOrNull() ?: 0)
                    innerDialog.show(fm, "newcomer_inner")
                }
            }
        }
    }

    companion object {
        fun newInstance(): NewcomerDialog = NewcomerDialog()
    }
}
