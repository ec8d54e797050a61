/*
 * Shows a two-button confirmation dialog and reports the choice through the constructor callback:
 * false for the cancel view, true for the confirm view, and either button then closes the dialog.
 * The layout is inflated in onCreateView, and the listeners are attached from onViewCreated
 * because initView finds the views through requireView, which throws before a view exists.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zm.libSettings.R

/**
 * With the default callback the choice is ignored, but either button still closes the dialog.
 */
class WidgetDialog(val callback:(Boolean)->Unit = {}):BaseDialogFragment() {
    fun initView(){
        val widgetCancel = requireView().findViewById<TextView>(R.id.tv_cancel)
        widgetCancel.setOnClickListener{
            //取消
            callback.invoke(false)
            dismissAllowingStateLoss()
        }
        val widgetSubmit = requireView().findViewById<TextView>(R.id.tv_sure)
        widgetSubmit.setOnClickListener {
            //确定
            callback.invoke(true)
            dismissAllowingStateLoss()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.widget_dialog_layout,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
