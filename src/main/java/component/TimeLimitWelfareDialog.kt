/*
 * Shows a full-screen, non-cancelable dialog that walks the user through three rewarded-video
 * steps and then claims a cash reward from the server. The step counter is seeded from
 * Constants.WITH_DRAW_PROGRESS when the activity is created and drawn by updateProgressViews.
 * Tapping the watch button runs requestRwAd, which loads an ad into the root view and, on each
 * completed video, either stores the next step back into Constants or, at the third step, calls
 * requestCashActivityReceive. Closing an ad early, or a claim that cannot unlock random cash,
 * opens the shared WithDrawHintDialog. The other outcomes post 7 on the "with_draw_result"
 * LiveEventBus channel.
 */
package component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import com.zm.libSettings.R
import configs.Constants
import configs.errorCode
import configs.errorMessage
import configs.http
import datareport.DataReporter
import helpers.DataReportHelper
import kotlinx.android.synthetic.main.dialog_timit_limit_welfare.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

class TimeLimitWelfareDialog : BaseDialogFragment() {
    private val TAG = "PersistentEffortsDialog"
    /**
     * Index of the highlighted step, 0 to 2 while shown; any other value matches no branch in
     * updateProgressViews, so the views keep their last state.
     */
    private var progress: Int = 0
    /**
     * Chooses which show event is reported: true sends the motion event, false the newrednotice
     * event; it must be set before show is called.
     */
    var entrance: Boolean = true

    companion object Factory {
        fun create(): TimeLimitWelfareDialog = TimeLimitWelfareDialog()
    }

    /**
     * A single hint dialog is made with this dialog and reused for every hint;
     * showWithDrawHintDialog replaces its callback and type on each use.
     */
    private var withDrawHintDialog: WithDrawHintDialog = WithDrawHintDialog.create()

    /**
     * The show event is reported after either path below, so the fallback add still counts as a
     * show.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(TAG).e("空异常:$e")
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(TAG).d("show")
        if (entrance) {
            DataReportHelper.reportEvent("motion_newred_reward_show", mapOf("campaign_id" to "newred"))
        } else {
            DataReportHelper.reportEvent("newrednotice_newred_reward_show", mapOf("campaign_id" to "newred"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(TAG).d("onCreate")
        // setLayout(-1, -1) means MATCH_PARENT in both directions, and the OR-ed flags hide the
        // status and navigation bars; the same block is repeated in onCreateView and onStart so it
        // is applied whenever the dialog window exists.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)

        //设置全屏化
        if (dialog != null) {
            dialog!!.window!!.setLayout(-1, -1)
            dialog!!.window!!.decorView.systemUiVisibility =
                dialog!!.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    /**
     * Returning the same style here keeps the theme when the dialog is built, independent of
     * setStyle.
     */
    override fun getTheme(): Int = R.style.NoBackGroundDialog


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.tag(TAG).d("onCreateView")
        if (dialog != null) {
            dialog!!.window!!.setLayout(-1, -1)
            dialog!!.window!!.decorView.systemUiVisibility =
                dialog!!.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
        return inflater.inflate(R.layout.dialog_timit_limit_welfare, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside touches no longer dismiss; the back view and a successful claim
        // are the exits this class provides.
        isCancelable = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(TAG).d("onStart")

        if (dialog != null) {
            dialog!!.window!!.setLayout(-1, -1)
            dialog!!.window!!.decorView.systemUiVisibility =
                dialog!!.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.tag(TAG).d("onResume")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(TAG).d("onActivityCreated")
        try {

            // The stored value is read here, so a reopened dialog resumes at the saved step; the
            // synthetic view properties used below need the view created in onCreateView.
            progress = Constants.WITH_DRAW_PROGRESS
            DataReporter.report("rw", "s")
            ll_back.setOnClickListener {
                DataReporter.report("rw", "cs")
                dismissAllowingStateLoss()
            }
            iv_see.setOnClickListener {
                // Reports the 1-based step being attempted, e.g. progress 0 sends "1".
                DataReporter.report("rw", "c", (progress + 1).toString()) // 点击观看广告
                requestRwAd()
            }
            updateProgressViews()
        } catch (e: Exception) {

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(TAG).d("onAttach")
    }


    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        Timber.tag(TAG).d("dismissAllowingStateLoss")
    }

    /**
     * The current step gets the red background with white number text and an FE5332 description;
     * the other two are grey. Backgrounds are set unconditionally, text colors only while an
     * activity is attached.
     */
    private fun updateProgressViews() {
        when (progress) {
            0 -> {
                tv_progress_one.setBackgroundResource(R.drawable.time_limit_red)
                tv_progress_two.setBackgroundResource(R.drawable.time_limit_grey)
                tv_progress_three.setBackgroundResource(R.drawable.time_limit_grey)
                activity?.let {
                    tv_progress_one.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.white
                        )
                    )
                    tv_progress_two.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.gray_999999
                        )
                    )
                    tv_progress_three.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.gray_999999
                        )
                    )
                    tv_desc_one.setTextColor(ContextCompat.getColor(it, R.color.color_FE5332))
                    tv_desc_two.setTextColor(ContextCompat.getColor(it, R.color.gray_999999))
                    tv_desc_three.setTextColor(ContextCompat.getColor(it, R.color.gray_999999))
                }
            }
            1 -> {
                tv_progress_one.setBackgroundResource(R.drawable.time_limit_grey)
                tv_progress_two.setBackgroundResource(R.drawable.time_limit_red)
                tv_progress_three.setBackgroundResource(R.drawable.time_limit_grey)
                activity?.let {
                    tv_progress_one.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.gray_999999
                        )
                    )
                    tv_progress_two.setTextColor(ContextCompat.getColor(it, R.color.white))
                    tv_progress_three.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.gray_999999
                        )
                    )
                    tv_desc_one.setTextColor(ContextCompat.getColor(it, R.color.gray_999999))
                    tv_desc_two.setTextColor(ContextCompat.getColor(it, R.color.color_FE5332))
                    tv_desc_three.setTextColor(ContextCompat.getColor(it, R.color.gray_999999))
                }
            }
            2 -> {
                tv_progress_one.setBackgroundResource(R.drawable.time_limit_grey)
                tv_progress_two.setBackgroundResource(R.drawable.time_limit_grey)
                tv_progress_three.setBackgroundResource(R.drawable.time_limit_red)
                activity?.let {
                    tv_progress_one.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.gray_999999
                        )
                    )
                    tv_progress_two.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.gray_999999
                        )
                    )
                    tv_progress_three.setTextColor(ContextCompat.getColor(it, R.color.white))
                    tv_desc_one.setTextColor(ContextCompat.getColor(it, R.color.gray_999999))
                    tv_desc_two.setTextColor(ContextCompat.getColor(it, R.color.gray_999999))
                    tv_desc_three.setTextColor(ContextCompat.getColor(it, R.color.color_FE5332))
                }
            }
        }
    }

    /**
     * 请求广告
     */
    private fun requestRwAd() {
        // Local to each request, so one ad can advance progress at most once even if completion
        // fires twice, and a close after completion skips the hint.
        var rewarded = false  // 是否完成，如果完成则不会显示挽留弹窗
        // A null result means nothing is shown; otherwise an observer tied to this fragment's
        // lifecycle is added on every tap.
        val adInfoData = AdViewFactory.requestAd("in_rw_video")
        adInfoData?.observe(this, Observer { adInfo ->
            adInfo?.let {
                // Without a root view or a successful ad result, nothing is loaded and the user
                // gets no feedback.
                if (cl_root_view != null && adInfo.success) {
                    AdPoolFactory.loadAd(adInfo, cl_root_view)?.apply {
                        onAdShow {
                            // 广告展示
                        }
                        onVideoComplete {
                            if (!rewarded) {
                                rewarded = true
                                // Example: stored 1 becomes 2 and is written back. From 2 it
                                // becomes 3, which matches no branch in updateProgressViews, so
                                // step three stays highlighted; it is then reset to 0 and the
                                // claim is sent while the stored value is still 2.
                                progress++    // 用于记录广告数量
                                updateProgressViews()
                                // 完成 3个广告任务，去调用 提现 领取接口
                                if (progress >= 3) {
                                    // 完成3个广告，领取奖励
                                    progress = 0
                                    requestCashActivityReceive()
                                } else {
                                    // Written back so a reopened dialog resumes at the stored step;
                                    // after a completed round it is set to 0 once the claim succeeds.
                                    Constants.WITH_DRAW_PROGRESS = progress
                                }
                            }
                        }
                        // Closing before the video completes offers the type 1 hint, whose
                        // continue action requests another ad.
                        onAdClose {
                            if (!rewarded) {
                                showWithDrawHintDialog(1)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Callback action 1 reports the attempted step and requests a new ad; action 3 posts 7 on the
     * result channel. Any other action only closes the hint.
     */
    private fun showWithDrawHintDialog(type: Int) {
        try {
            if (withDrawHintDialog.isAdded) {
                withDrawHintDialog.dismissAllowingStateLoss()
            }
            withDrawHintDialog.closeCallback = { action ->
                if (action == 1) {
                    DataReporter.report(
                        "rw",
                        "ck",
                        (progress + 1).toString()
                    )  // 没有完成广告，点击继续领现金
                    requestRwAd()
                } else if (action == 3) {
                    LiveEventBus.get("with_draw_result", Int::class.java)
                        .post(7)
                }
            }
            withDrawHintDialog.setDialogType(type)
            // With no fragment manager the hint is not shown and the callback never runs.
            fragmentManager?.let {
                withDrawHintDialog.show(it, "withDrawHintDialog")
            }
        } catch (e: Throwable) {
            Timber.tag(TAG).e(e)
            // For type 3 the result event is still posted on failure, so listeners waiting on the
            // channel are not left without it.
            if (type == 3) {
                LiveEventBus.get("with_draw_result", Int::class.java).post(7)
            }
        }
    }

    /**
     * 请求领取现金奖励
     */
    private fun requestCashActivityReceive() {
        // Claims the reward after three completed videos; the stored progress is cleared only when
        // the server answers with code 0.
        Kue.kue.http.post {
            url = "common/cash_activity/receive"
            data =
                mapOf("type" to 1)
            then {
                val code = it.errorCode
                if (code == 0) {
                    Constants.WITH_DRAW_PROGRESS = 0
                    // The payload is nested under a "data" object; getJSONObject and getInt throw
                    // JSONException when a key is missing.
                    val data = JSONObject(it.data)
                        .getJSONObject("data")
                    data.getInt("random_cash_status")
                    val canUnlockRandomCash = data.getInt("can_unlock_random_cash") // 是否可以解锁随机金额
                    // Dismissing and showing dialogs touch the UI, so this part is moved to the
                    // main thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        dismissAllowingStateLoss()
                        // A value of 1 posts the result directly; any other value shows the type 3
                        // hint, whose action 3 posts the same event.
                        if (canUnlockRandomCash == 1) {
                            DataReporter.report("rw", "w", "1") // 可以解锁 红包
                            LiveEventBus.get("with_draw_result", Int::class.java).post(7)
                        } else {
                            DataReporter.report("rw", "w", "0")
                            showWithDrawHintDialog(3)
                        }
                    }
                } else {
                    // Restores progress from the stored value, still 2 here, so the next completed
                    // video reaches 3 again and retries the claim.
                    progress = Constants.WITH_DRAW_PROGRESS
                    val message = it.errorMessage
                    ToastUtils.toast(
                        if (message == null || message.isEmpty()) {
                            "网络错误"
                        } else {
                            message
                        }
                    )
                }
            }
            // A transport failure is handled like an error code: progress is rolled back to the
            // stored step and a generic network error toast is shown.
            `catch` {
                progress = Constants.WITH_DRAW_PROGRESS
                ToastUtils.toast("网络错误")
            }
        }
    }

}
