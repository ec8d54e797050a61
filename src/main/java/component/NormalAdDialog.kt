/*
 * Shows a coin reward with a row of stars and an optional banner, set up through setters before
 * show(). The main button either closes at once and runs the action callback, or, when a video ad
 * name is set, loads that video into the root layout and does the same only when the video closes.
 * The videoPlaying flag keeps a single video request in flight.
 */
package component

import ad.AdPoolFactory
import ad.AdView
import ad.AdViewFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zm.common.util.ToastUtils
import com.zm.libSettings.R
import utils.ActionCallBack

/**
 * Coin reward dialog: "+coin金币" with starNum stars and a banner (dialogAdName). With a video
 * (vedioAdName) the button plays it to double the coins: when the video closes, the action
 * callback runs and the dialog closes. Without one the button does the same at once.
 */
class NormalAdDialog : DialogFragment() {

    companion object {
        fun newInstance(): NormalAdDialog = NormalAdDialog()
    }

    var type: Int = 0
    private var coin: Int = 0
    private var activityId: String = ""
    private var buttonText: String = ""
    private var vedioAdName: String = ""
    private var dialogAdName: String = ""
    private var starNum: Int = 0
    private var closeListener: (() -> Unit)? = null
    private var actionCallBack: ActionCallBack? = null
    private var bannerView: AdView? = null
    /**
     * Set while a video is being requested or shown; cleared on a fresh view, a failed load, no ad
     * or a timeout, so the button can start a video again.
     */
    private var videoPlaying = false

    fun setCoin(coin: Int) {
        this.coin = coin
    }

    fun setActivityId(activityId: String) {
        this.activityId = activityId
    }

    fun setButtonText(buttonText: String) {
        this.buttonText = buttonText
    }

    fun setVedioAdName(vedioAdName: String) {
        this.vedioAdName = vedioAdName
    }

    fun setDialogAdName(dialogAdName: String) {
        this.dialogAdName = dialogAdName
    }

    fun setStarNum(starNum: Int) {
        this.starNum = starNum
    }

    fun setCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    fun setActionCallBack(callBack: ActionCallBack) {
        actionCallBack = callBack
    }

    fun closeDialog() {
        // Does nothing when the dialog is not added, and allows state loss so it can run from an
        // ad callback after state is saved.
        if (isAdded) dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_normal_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoPlaying = false
        view.findViewById<TextView>(R.id.tv_coin).text = "+${coin}金币"
        // Negative counts give no stars; 3 gives ★★★.
        view.findViewById<TextView>(R.id.tv_star).text = "★".repeat(starNum.coerceAtLeast(0))
        val button = view.findViewById<TextView>(R.id.tv_button)
        button.text = if (buttonText.isNotEmpty()) buttonText else "开心收下"
        button.setOnClickListener {
            if (vedioAdName.isEmpty()) {
                closeDialog()
                actionCallBack?.callBack()
            } else {
                playVideo(view.findViewById<ViewGroup>(R.id.cl_root_view)!!)
            }
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            // invoke() on a set listener yields Unit, never null, so closeDialog runs only when no
            // listener is set; a set listener replaces the close.
            closeListener?.invoke() ?: closeDialog()
        }
        if (dialogAdName.isNotEmpty()) {
            val frame = view.findViewById<FrameLayout>(R.id.frame_ad)!!
            // Observed with the view's lifecycle, so a result that arrives after the view is gone
            // is dropped.
            AdViewFactory.requestAd(dialogAdName).observe(viewLifecycleOwner) { info ->
                if (info.success) bannerView = AdPoolFactory.loadAd(info, frame)
            }
        }
    }

    private fun playVideo(root: ViewGroup) {
        if (videoPlaying) return
        videoPlaying = true
        AdViewFactory.requestAd(vedioAdName).observe(viewLifecycleOwner) { info ->
            val ad = if (info.success) AdPoolFactory.loadAd(info, root) else null
            if (ad == null) {
                videoPlaying = false
                ToastUtils.toast("视频加载失败，请稍后再试")
                return@observe
            }
            ad.onAdClose {
                // Closes before the callback, the same order as the path without a video.
                closeDialog()
                actionCallBack?.callBack()
            }
            ad.onNoAD { videoPlaying = false }
            ad.onTimeOut { videoPlaying = false }
        }
    }
}
