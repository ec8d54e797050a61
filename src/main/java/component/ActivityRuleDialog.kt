/*
 * A full-screen, non-cancelable dialog that shows a rules text and closes when its finish icon is
 * tapped. The same window size and immersive system-UI flags are applied in onCreate, onCreateView
 * and onStart, and each attempt is skipped while dialog is still null. If the normal show throws,
 * the fragment is added through a commit that tolerates state loss.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.zm.libSettings.R

import android.content.Context

import kotlinx.android.synthetic.main.dialog_activity_rule.*
import timber.log.Timber

class ActivityRuleDialog : BaseDialogFragment() {
    private val logTag = "ActivityRuleDialog"

    companion object {
        fun newInstance() = ActivityRuleDialog()
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(logTag).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(logTag).d("onCreate")

        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        // In onCreate the DialogFragment has usually not built its dialog yet, so this block tends
        // to be skipped, and onStart applies the same settings once the window exists.
        if (dialog != null) {
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val decorView = dialog!!.window!!.decorView
            // The flags are OR-ed onto the current value so that visibility bits already set are
            // kept. With HIDE_NAVIGATION, IMMERSIVE keeps the bars hidden until the user swipes
            // from a screen edge.
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.tag(logTag).d("onCreateView")
        if (dialog != null) {
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val decorView = dialog!!.window!!.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
        return inflater.inflate(R.layout.dialog_activity_rule, container, false)
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(logTag).d("onStart")
        if (dialog != null) {
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val decorView = dialog!!.window!!.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun  onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(logTag).d("onActivityCreated")

        // Any exception from the synthetic view lookups or the string reads is caught and ignored,
        // which leaves the click listener or the text unset.
        try {
            iv_finish.setOnClickListener {
                dismissAllowingStateLoss()
            }
            // The rule text is the first rule string followed directly by the app name, with no
            // separator between them.
            tv_rule.text =
                (resources.getString(R.string.activity_rule_one)
                        + resources.getString(R.string.app_name))
        } catch (e: Exception) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and touches outside the window no longer dismiss the dialog, so the finish
        // icon is the in-dialog way to close it.
        isCancelable = false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(logTag).e("空异常:$e")
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(logTag).d("show")
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        Timber.tag(logTag).d("dismissAllowingStateLoss")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
