/*
 * A full-screen dialog fragment shows red-packet video progress and a title chosen by dialog type.
 * The dialog type is set through setDialogType and decides both the title text and the value
 * reported when the main button is tapped, while entrance only picks which event show reports. The
 * dialog cannot be cancelled by the user: one button dismisses it and queues another dialog in the
 * "main" pool, and the other posts a result on the event bus. Each lifecycle step from onCreate to
 * onStart reapplies the full-screen window size and immersive flags.
 */
package component

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.libSettings.R
import configs.Constants
import datareport.DataReporter
import helpers.DataReportHelper
import timber.log.Timber

class PersistentEffortsDialog : BaseDialogFragment() {
    private val logTag = "PersistentEffortsDialog"
    /**
     * Holds NORMAL unless setDialogType changes it. Only WITHDRAWAL_FAIL differs: other values get
     * the NORMAL titles and report "0".
     */
    private var dialogType = 0
    var entrance = true//true：从motion点击进入

    companion object {

        const val NORMAL = 0
        const val WITHDRAWAL_FAIL = 1

        /**
         * Takes no arguments, so the caller sets the type and entrance on the instance before
         * show.
         */
        fun newInstance(): PersistentEffortsDialog {
            return PersistentEffortsDialog()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(logTag).d("onAttach")
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(logTag).d("onCreate")
        // This style matches getTheme, which also returns NoBackGroundDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        // The window setup only runs when the dialog already exists, and is skipped while it is
        // still null.
        if (dialog != null) {
            dialog!!.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = dialog!!.window.decorView
            decorView.systemUiVisibility = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.tag(logTag).d("onCreateView")
        if (dialog != null) {
            // This is the same full-screen and immersive setup as in onCreate and onStart, so the
            // flags are set again at each stage in which the dialog is present.
            dialog!!.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = dialog!!.window.decorView
            decorView.systemUiVisibility = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    )
        }
        return inflater.inflate(R.layout.dialog_red_persistent_efforts, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(logTag).d("onActivityCreated")

        // Any exception during setup is logged and the dialog becomes cancelable, since views after
        // the failing lookup get no listener or text.
        try {
            requireView().findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
                dismissAllowingStateLoss()

                // The next dialog is queued only after this one is dismissed. If fragmentManager
                // is null, nothing is queued.
                val manager = fragmentManager
                manager?.let {
                    val dialog = SeeVedioDialog.newInstance()
                    // It goes into the pool named "main" under the tag "seeVideoDialog" with
                    // priority 2, using the manager that showed this dialog.
                    DialogPoolManager.create("main")
                        .put(DialogPool.PriorityDialog(dialog, "seeVideoDialog", manager, 2))

                }

            }

            requireView().findViewById<AppCompatImageView>(R.id.iv_button).setOnClickListener {
                // dialogType is read at click time, so a type set after setup still changes this
                // report even though the titles were already written.
                if (dialogType == WITHDRAWAL_FAIL) {
                    DataReporter.report("cc", "1")
                } else {
                    DataReporter.report("cc", "0")
                }
                // Listeners of "with_draw_result" receive the value 6 before this dialog closes.
                LiveEventBus.get("with_draw_result", Int::class.java).post(6)
                dismissAllowingStateLoss()
            }

            // The titles are written once here, so setDialogType must be called before this point
            // to change them.
            if (dialogType == WITHDRAWAL_FAIL) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = "0.3元现金获得失败"
                requireView().findViewById<AppCompatTextView>(R.id.tv_title_desc).text = "视频播放未完成"
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = "再接再厉"
                requireView().findViewById<AppCompatTextView>(R.id.tv_title_desc).text = "完成新的进度能提升提现概率哦"

            }

        } catch (exception: Exception) {
            Timber.tag(logTag).e(exception, "setup failed")
            isCancelable = true
        }
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(logTag).d("onStart")
        if (dialog != null) {
            // The dialog exists by onStart, so this repeat of the layout and flags also covers
            // cases where the earlier checks found it null.
            dialog!!.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = dialog!!.window.decorView
            decorView.systemUiVisibility = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside touches cannot close the dialog. Only ll_back and iv_button
        // dismiss it, unless setup fails in onActivityCreated.
        isCancelable = false
    }

    override fun onResume() {
        super.onResume()
        Timber.tag(logTag).d("onResume")

        // The text is rebuilt on every resume, so it follows any change to the shared counters
        // while the dialog was in the background.
        requireView().findViewById<AppCompatTextView>(R.id.tv_progress).text =
            "已完成" + Constants.RED_PACKET_SEE_SUM + "/" + Constants.RED_PACKET_VIDEO_SUM
        // The step per video comes from integer division done first. With a total of 5 and 2 seen,
        // the bar shows 2 * (100 / 5) = 40.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).progress =
            Constants.RED_PACKET_SEE_SUM * (100 / Constants.RED_PACKET_VIDEO_SUM)
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        Timber.tag(logTag).d("dismissAllowingStateLoss")
    }

    /**
     * This call decides the dialog's titles and the clicked report value, so it should come before
     * the dialog is shown.
     */
    fun setDialogType(type: Int) {
        dialogType = type
    }

    @Override
    override fun show(manager: FragmentManager, tag: String?) {
        //show 失败时改用允许状态丢失的提交
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(logTag).e("空异常:$e")
            // The fallback adds this fragment through a plain transaction, with no tag other than
            // the one given.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(logTag).d("show")
        // The show event is reported whichever commit path was taken, and only entrance decides
        // the event name.
        if (entrance) {
            DataReportHelper.reportEvent("motion_newred_reward_show", mapOf("campaign_id" to "newred"))
        } else {
            DataReportHelper.reportEvent("newrednotice_newred_reward_show", mapOf("campaign_id" to "newred"))

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
