/*
 * Shows a full-screen hint dialog that cannot be cancelled, with title, description and button
 * text chosen by an integer type set through setDialogType before showing. The type survives
 * recreation: onSaveInstanceState writes it and onCreate reads it back. Once the view exists,
 * onActivityCreated wires the single button and fills the texts. The button passes the type to
 * closeCallback, reports an event for type 0 and then dismisses. show falls back to a commit that
 * allows state loss when the normal show throws IllegalStateException.
 */
package component

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.zm.common.util.StringUtils
import com.zm.libSettings.R

import datareport.DataReporter

import timber.log.Timber

class WithDrawHintDialog : BaseDialogFragment() {
    /**
     * The values are not in display order: 2 is unlock success and 3 is not won, and initTexts
     * treats any value other than 0, 1 and 3 like 2.
     */
    companion object Factory {
        const val TYPE_VIDEO_UNLOCK_FAILED = 0
        const val TYPE_REWARD_FAILED = 1
        const val  TYPE_NOT_WON = 3
        const val TYPE_UNLOCK_SUCCESS = 2

        fun create(): WithDrawHintDialog = WithDrawHintDialog()
    }

    /**
     * Receives the dialog type when the button is tapped, before the dismiss; the default does
     * nothing.
     */
    var closeCallback: (Int) -> Unit = {}
    private var dialogType: Int = 0
    /**
     * Used only as the Timber log tag; show refers to it as this.tag to keep it apart from its tag
     * parameter.
     */
    private val tag = "PersistentEffortsDialog"


    /**
     * The setters reach the views through view?, so before the view exists they do nothing; this
     * is why initTexts runs from onActivityCreated.
     */
    private fun initTexts() {
        when (dialogType) {
            TYPE_VIDEO_UNLOCK_FAILED -> {
                setTitleText("视频解锁失败")
                setDescText("视频播放未完成")
                setSubmitText("重新解锁")
            }

            TYPE_REWARD_FAILED -> {
                setTitleText("奖励获取失败")
                setDescText("视频播放未完成")
                setSubmitText("重新观看")
            }
            TYPE_NOT_WON -> {
                setTitleText("本次未能中奖")
                setDescText("再次完成任务重新获得中奖机会")
                setSubmitText("我知道了")
            }
            else -> {
                setTitleText("解锁成功")
                setDescText("明日来领现金红包吧！")
                setSubmitText("我知道了")
            }
        }
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        Timber.tag(tag).d("dismissAllowingStateLoss")
    }
    /**
     * The text goes through StringUtils.getNotNullParam, so a null argument is not assigned to the
     * view directly.
     */
    fun setDescText(content:String?){
        view?.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = StringUtils.getNotNullParam(content)
    }
    fun setSubmitText(title:String?){
        view?.findViewById<AppCompatTextView>(R.id.tv_submit)?.text = StringUtils.getNotNullParam(title)
    }
    fun setTitleText(title:String?){
        view?.findViewById<AppCompatTextView>(R.id.tv_title)?.text = StringUtils.getNotNullParam(title)
    }

    /**
     * Returns the same style that onCreate passes to setStyle.
     */
    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    fun setDialogType(dialogType: Int) {
        this.dialogType = dialogType
    }

    /**
     * If anything here throws, the exception is caught and printed, and the dialog stays open.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(tag).d("onActivityCreated")
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tv_submit).setOnClickListener {
                closeCallback.invoke(dialogType)
                // 0 is TYPE_VIDEO_UNLOCK_FAILED, the only type that reports an event.
                if (dialogType==0){
                   DataReporter.reportEvent("js","c")
                }
                dismissAllowingStateLoss()
            }
            initTexts()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read back in onCreate.
        outState.putInt("dialogType", dialogType)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(tag).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(tag).d("onCreate")
        // Saved state restores the type; on a first creation the value from setDialogType is kept.
        savedInstanceState?.let { dialogType = it.getInt("dialogType") }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        // The window is stretched to the whole screen, and the immersive flags are OR-ed into the
        // current systemUiVisibility so flags already set stay on.
        if (dialog != null) {
            //全屏显示
            val window: Window = dialog!!.window!!
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )

            val decorView = window.decorView
            val uiOptions = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
            decorView.systemUiVisibility = uiOptions
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        Timber.tag(tag).d("onCreateView")
        // Same full-screen setup as in onCreate, run again before the layout is inflated.
        if (dialog != null) {
            //全屏显示
            val window: Window = dialog!!.window!!
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )

            val decorView = window.decorView
            val uiOptions = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
            decorView.systemUiVisibility = uiOptions
        }
        return inflater.inflate(R.layout.dialog_with_draw_hint, container, false)
    }

    override fun onResume() {
        super.onResume()
        Timber.tag(tag).d("onResume")

    }

    override fun onStart() {
        super.onStart()
        Timber.tag(tag).d("onStart")
        // Applied once more in onStart, as the dialog is being shown.
        if (dialog != null) {
            //全屏显示
            val window: Window = dialog!!.window!!
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            val decorView = window.decorView
            val uiOptions = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
            decorView.systemUiVisibility = uiOptions
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches no longer dismiss the dialog, so the button is the only
        // path that closes it and calls closeCallback.
        isCancelable = false

    }

    /**
     * When super.show throws IllegalStateException, for instance after the host has saved its
     * state, the fragment is added with commitAllowingStateLoss instead, so the exception does not
     * reach the caller.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        }catch (e:IllegalStateException){
            Timber.tag(this.tag).e("空异常:$e")
            manager.beginTransaction().add(this,tag).commitAllowingStateLoss()
        }
    }
}
