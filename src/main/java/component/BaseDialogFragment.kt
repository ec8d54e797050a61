/*
 * Base dialog fragment that tracks whether a dialog is showing by resume state. onResume sets, and
 * onPause clears, both a per-instance flag and a companion flag shared by all instances. Views are
 * desaturated when the global gray switch is on.
 */
package component

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment

import com.zm.common.util.Utils

open class BaseDialogFragment : DialogFragment() {
    /**
     * True only between this instance's onResume and onPause.
     */
    private var mIsDialogShow = false
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    override fun onPause() {
        super.onPause()
        mIsHaveDialogShow = false
        mIsDialogShow = false
    }

    override fun onResume() {
        super.onResume()
        mIsHaveDialogShow = true
        mIsDialogShow = true
    }

    fun isDialogShow(): Boolean {
        return mIsDialogShow
    }

    fun isHaveDialogShow(): Boolean {
        return mIsHaveDialogShow
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every subclass view turns gray when Utils.getIS_GARY() is set.
        if (Utils.getIS_GARY()) setViewGray(view)
    }

    // Renders the view in grayscale
    open fun setViewGray(view: View) {
        val p = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        p.colorFilter = ColorMatrixColorFilter(cm)
        // A hardware layer with a zero-saturation color filter draws the whole view tree in
        // grayscale.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, p)
    }

    companion object {
        /**
         * Shared by every instance and also writable through setHaveDialogShow, so the latest
         * onResume, onPause or setter call on any dialog decides its value.
         */
        private var mIsHaveDialogShow = false
        fun getHaveDialogShow(): Boolean {
            return mIsHaveDialogShow
        }

        fun setHaveDialogShow(value: Boolean) {
            mIsHaveDialogShow = value
        }
    }
}
