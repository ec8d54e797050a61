/*
 * Builds a one-column dialog from the values given to the three setters. onCreateView reads them
 * once, so they must be set before the dialog is shown; a later call does not change a view that
 * already exists. Tapping anywhere on the column closes the dialog.
 */
package component

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import configs.load

/** Shows the shoes bonus: the shoes' picture, their level and the extra amount. */
class ShoesAdditionDialog : BaseDialogFragment() {
    private var amount = 0
    private var level = 0
    private var imgUrl = ""

    fun setAmount(amount: Int) {
        this.amount = amount
    }

    fun setLevel(level: Int) {
        this.level = level
    }

    fun setImgUrl(url: String) {
        imgUrl = url
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // An empty URL skips the load and leaves the image view blank.
            addView(ImageView(ctx).apply { if (imgUrl.isNotEmpty()) load(imgUrl) })
            addView(TextView(ctx).apply { text = "Lv.$level" })
            addView(TextView(ctx).apply { text = "+$amount" })
            setOnClickListener { dismissAllowingStateLoss() }
        }
    }

    companion object {
        fun newInstance(): ShoesAdditionDialog = ShoesAdditionDialog()
    }
}
