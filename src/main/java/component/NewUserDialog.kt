/*
 * Shows a full-screen dialog for new users that cannot be cancelled and runs two looping
 * animations while it is visible. Once the view exists, it reports an event and wires two buttons.
 * The open button requests an ad, loads it into frame_ad, and when the ad closes it dismisses
 * itself and queues a CashRedPacketDialog of type 1. The close button queues the same dialog
 * directly and then dismisses. Both animators are built lazily, started once, and cancelled and
 * cleared in dismissAllowingStateLoss.
 */
package component

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import ad.AdPoolFactory
import ad.AdViewFactory

import com.android.sdk.report.BaseReportSDK
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.libSettings.R
import com.zm.sdk.launcher.LauncherTracker

class NewUserDialog : BaseDialogFragment() {

    /**
     * Built lazily by startRedHandAnimal and set back to null in dismissAllowingStateLoss, so a
     * later start call builds a fresh set.
     */
    private var redHandAnimator: android.animation.AnimatorSet? = null
    private var scaleAnimator: android.animation.AnimatorSet? = null

    /**
     * Pulses aiv_bo from scale 1 to 1.15 and back, with both axes in one AnimatorSet so they stay
     * in step. The null check builds the set once, and the isStarted check keeps a repeated call
     * from restarting a set that is already running.
     */
    private fun startScaleAnimation() {
        if (scaleAnimator == null) {
            scaleAnimator = android.animation.AnimatorSet()
            val scaleX = android.animation.ObjectAnimator.ofFloat(
                view?.findViewById<AppCompatImageView>(R.id.aiv_bo),
                "scaleX",
                1f,
                1.15f,
                1f
            )
            val scaleY = android.animation.ObjectAnimator.ofFloat(
                view?.findViewById<AppCompatImageView>(R.id.aiv_bo),
                "scaleY",
                1f,
                1.15f,
                1f
            )
            // -1 is ValueAnimator.INFINITE, so the pulse repeats until the set is cancelled.
            scaleX.repeatCount = -1
            scaleY.repeatCount = -1
            // A duration set on the AnimatorSet applies to each child, so one 1 → 1.15 → 1 cycle
            // lasts 1000 ms and reaches its peak near 500 ms.
            scaleAnimator?.duration = 1000
            scaleAnimator?.play(scaleX)?.with(scaleY)
        }
        if (scaleAnimator != null && !scaleAnimator!!.isStarted) {
            scaleAnimator?.start()
        }
    }

    /**
     * Follows the same build-once, start-once steps and moves iv_hang 60 px left and 60 px up and
     * back, along a diagonal.
     */
    private fun startRedHandAnimal() {
        if (redHandAnimator == null) {
            redHandAnimator = AnimatorSet()
            val rdX = ObjectAnimator.ofFloat(
                view?.findViewById<AppCompatImageView>(R.id.iv_hang), "translationX",
                0f, -60f, 0f
            )
            val rdY = ObjectAnimator.ofFloat(
                view?.findViewById<AppCompatImageView>(R.id.iv_hang), "translationY",
                0f, -60f, 0f
            )
            rdX.repeatCount = -1
            rdY.repeatCount = -1
            redHandAnimator?.duration = 1000
            redHandAnimator?.play(rdX)?.with(rdY)
        }
        if (redHandAnimator != null && !redHandAnimator!!.isStarted) {
            redHandAnimator?.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    /**
     * Pausing and then cancelling stops playback of both looping sets; nulling the fields lets a
     * later start call rebuild them.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        if (redHandAnimator != null) {
            redHandAnimator!!.pause()
            redHandAnimator!!.cancel()
            redHandAnimator = null
        }
        if (scaleAnimator != null) {
            scaleAnimator!!.pause()
            scaleAnimator!!.cancel()
            scaleAnimator = null
        }
    }


    /**
     * Called from onViewCreated, so requireView() has a view to return; it reports an event,
     * blocks cancelling, wires both buttons, then starts both animations.
     */
    fun initView() {
        BaseReportSDK.onOneEvent("xrxj", "s", null)
        LauncherTracker.report(560)
        // setCancelable(false) keeps back presses from cancelling the dialog; the key listener
        // returns false and leaves keys to that default handling.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener(NoOpKeyListener)
        requireView().findViewById<FrameLayout>(R.id.fl_open).setOnClickListener {
            BaseReportSDK.onOneEvent("xrxj", "ck", null)
            LauncherTracker.report(570)
            // The result is observed with the fragment as lifecycle owner; an ad loads into
            // frame_ad only for a non-null, successful result, and otherwise the click does
            // nothing more.
            AdViewFactory.requestAd("in_lq1_video").observe(this) { adInfo ->
                if (adInfo != null && adInfo.success) {
                    val adView = AdPoolFactory.loadAd(
                        adInfo,
                        requireView().findViewById<LinearLayout>(R.id.frame_ad)
                    )
                    // 广告关闭后再弹出红包弹窗
                    adView?.onAdClose { ->
                        dismiss()
                        // The red packet dialog is queued only while a fragment manager is still
                        // available, and it is handed to the pool named main with priority 2
                        // instead of being shown here.
                        getFragmentManager()?.let {
                            val redPacketDialog = CashRedPacketDialog.newInstance().apply { setRedPacketType(1) }
                            DialogPoolManager.create("main")
                                .put(
                                    DialogPool.PriorityDialog(
                                        redPacketDialog,
                                        "RedPacketDialog", it,
                                        2
                                    )
                                )
                        }
                    }
                }
            }
        }
        // Closing skips the ad but queues the same red packet dialog as the ad path, then
        // dismisses.
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            BaseReportSDK.onOneEvent("xrxj", "cs", null)
            getFragmentManager()?.let {
                val redPacketDialog = CashRedPacketDialog.newInstance().apply { setRedPacketType(1) }
                DialogPoolManager.create("main")
                    .put(
                        DialogPool.PriorityDialog(
                            redPacketDialog,
                            "RedPacketDialog", it,
                            2
                        )
                    )
            }
            dismiss()
        }
        startScaleAnimation()
        startRedHandAnimal()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            R.layout.new_user_dialog_layout,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): NewUserDialog {
            return NewUserDialog()
        }
    }
}
