/*
 * Shows a full-screen, non-cancelable dialog. Once its activity is created, the dialog reports a
 * show event, starts a looping hand animation, loads a banner ad into frame_ad and posts to a
 * server for an amount that it shows in a ticker. Tapping iv_finish requests a reward video into
 * cl_root_view, and closing that video dismisses the dialog. The back control posts a close code
 * on an event bus first. The adShowAllowed flag is shared by showAd and dismissAllowingStateLoss,
 * and the animator is built lazily and released on dismiss or when the view is destroyed.
 */
package component

import ad.AdPoolFactory
import ad.AdView
import ad.AdViewFactory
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
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.android.sdk.report.BaseReportSDK
import com.jeremyliao.liveeventbus.LiveEventBus
import com.robinhood.ticker.TickerView
import com.zm.common.Kue
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.libSettings.R
import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.CashMoneyLiveData
import org.json.JSONObject
import timber.log.Timber
import utils.RingUtils

/**
 * Instances come from Factory.newInstance; setCurrentMoney and setRedPacketType only store their
 * arguments in fields.
 */
class AdNumOneDialog : BaseDialogFragment() {

    private var pendingAmount = 0.0
    private var redHandAnimator: AnimatorSet? = null
    private var adView: AdView? = null
    private val logTag: String = "AdNumOneDialog"
    private var adShowAllowed = true;
    private var currentMoney: String = "0.0"
    private var redPacketType: Int = -1

    /**
     * Every event uses the same "adhb" category and the same one-item list; only the sub-event
     * varies: "s" on setup, "cs" on back and "ck" on the finish tap.
     */
    private fun reportAdEvent(subEn: String) {
        BaseReportSDK.onOneEvent("adhb", subEn, listOf("ad_dialog_001"))
    }

    /**
     * Holds the raw red_packet string from the last successful response and stays empty until one
     * arrives.
     */
    var money = ""

    // Fetches the red packet amount and shows it in the ticker
    private fun requestReceiveCoin() {
        Kue.kue.getHttp()
            .post {
                url = "video/cashRedPacket/receiveReward"
                data = mapOf(
                    "ver" to Constants.VERSION,
                    "qid" to Constants.QID
                )
                then {
                    // Views are only touched inside coroutines launched on Dispatchers.Main,
                    // because Android views must be changed on the UI thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        Timber.tag("ReceivedGoldState").d(it.data)
                        if (it.getErrorCode() == 0) {
                            GlobalScope.launch(Dispatchers.Main) {
                                money = JSONObject(it.data).getJSONObject("data").getString("red_packet")
                                view?.findViewById<TickerView>(R.id.tv_money)?.apply {
                                    // The raw value is divided by 100000 before formatting, so a
                                    // red_packet of "250000" becomes 2.5 before
                                    // StringUtils.getTwoDigit2 formats it.
                                    text = StringUtils.getTwoDigit2(money.toDouble() / 100000)
                                }
                            }
                        } else {
                            // A non-zero error code toasts the server message, or a fixed text
                            // when that message is null or empty, and the ticker is set to the
                            // fixed "0.001".
                            ToastUtils.toast("${if (it.getErrorMessage().isNullOrEmpty()) "网络错误" else it.getErrorMessage()}")
                            view?.findViewById<TickerView>(R.id.tv_money)?.apply {
                                text = "0.001"
                            }
                        }
                    }
                }
                catch {
                    // A request failure only toasts, so the ticker keeps whatever text it already
                    // had.
                    ToastUtils.toast("网络错误")
                }
            }
    }

    private fun showAd() {
        // This flag lets only one reward video be requested at a time, so repeated taps on
        // iv_finish are ignored. It is set back to true when the ad closes, when no ad is
        // available and when the dialog is dismissed.
        if (!adShowAllowed) {
            return
        } else {
            adShowAllowed = false
        }
        // Cash info is refreshed on every accepted tap, even when no video ends up showing.
        CashMoneyLiveData.tryUpdateInfo()
        val videoAdLiveData = AdViewFactory.requestAd("in_addialog001_video")
        videoAdLiveData?.observe(this, Observer {
            // The video is placed only for a successful result while the view still holds
            // cl_root_view; in any other case the flag is reopened so that a later tap can try
            // again.
            if (it != null && view?.findViewById<LinearLayout>(R.id.cl_root_view) != null && it.success) {
                AdPoolFactory.loadAd(
                    it,
                    requireView().findViewById(R.id.cl_root_view)
                )?.onAdClose {
                    // Closing the video reopens the flag and then dismisses the dialog, so a video
                    // that was shown and closed ends the dialog.
                    adShowAllowed = true
                    dismissAllowingStateLoss()
                }
            } else {
                adShowAllowed = true
            }
        })
    }


    /**
     * Builds the animator once and reuses it; a second call while it runs does nothing because of
     * the isStarted check.
     */
    private fun startRedHandAnimal() {
        if (redHandAnimator == null) {
            redHandAnimator = AnimatorSet()
            // Both animators target iv_hang and move it -40 pixels and back on their own axis, so
            // together the hand bobs diagonally up-left and returns.
            val animator1 = ObjectAnimator.ofFloat(
                requireView().findViewById<AppCompatImageView>(R.id.iv_hang),
                "translationX",
                0f,
                -40f,
                0f
            )
            val animator2 = ObjectAnimator.ofFloat(
                requireView().findViewById<AppCompatImageView>(R.id.iv_hang),
                "translationY",
                0f,
                -40f,
                0f
            )
            // -1 is ValueAnimator.INFINITE, so both animations loop until they are cancelled.
            animator1.repeatCount = -1
            animator2.repeatCount = -1
            //播放时间
            redHandAnimator?.duration = 800
            redHandAnimator?.play(animator1)?.with(animator2)
        }
        redHandAnimator?.apply {
            if (!isStarted) {
                start()
            }
        }
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Cleanup runs after the super call; clearing redHandAnimator lets a later
        // startRedHandAnimal build a fresh set.
        RingUtils.stop()
        adShowAllowed = true;
        redHandAnimator?.pause()
        redHandAnimator?.cancel()
        redHandAnimator = null
        Timber.tag(logTag).d("dismissAllowingStateLoss")
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    fun setCurrentMoney(currentMoney: String) {
        this.currentMoney = currentMoney
    }

    fun setRedPacketType(redPacketType: Int) {
        this.redPacketType = redPacketType
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(logTag).d("onActivityCreated")
        // Setup happens here because it needs requireView(); any exception thrown while wiring it
        // up is caught below and not rethrown.
        try {
            kotlin.run {
                reportAdEvent("s")
                requireView().findViewById<LinearLayout>(R.id.ll_back)?.apply {
                    setOnClickListener {
                        reportAdEvent("cs")
                        // CLOSE_RESULT_CODE is posted on "red_packet_cp_ad" before dismissal, so
                        // its listeners are told the dialog was closed through ll_back.
                        LiveEventBus.get("red_packet_cp_ad", Int::class.java).post(
                            CLOSE_RESULT_CODE
                        )
                        dismissAllowingStateLoss()
                    }
                }
                requireView().findViewById<ImageView>(R.id.iv_finish)?.apply {
                    setOnClickListener {
                        reportAdEvent("ck")
                        showAd()
                    }
                }
                val clickLiveData = LiveEventBus.get<Any>("closeDialog")
                // Any event on "closeDialog" dismisses the dialog, but only while its Dialog is
                // showing; the observer follows this fragment's lifecycle.
                clickLiveData.observe(this, Observer {
                    if (dialog != null && dialog?.isShowing!!)
                        dismissAllowingStateLoss()
                })
                val lanternLay = requireView().findViewById<FrameLayout>(R.id.lantern_lay)
                lanternLay.visibility = View.VISIBLE
                val liveData = AdViewFactory.requestAd("in_addialog001_dialog")
                liveData?.observe(this, Observer {
                    if (it != null && it.success) {
                        // A successful banner is kept in adView, while a null or failed result
                        // leaves the field unchanged.
                        adView = AdPoolFactory.loadAd(
                            it,
                            requireView().findViewById(R.id.frame_ad)
                        )
                    }
                })
                startRedHandAnimal()
                requestReceiveCoin()
            }
        } catch (e: Exception) {

        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(logTag).d("onCreate")
        // Style 0 is DialogFragment.STYLE_NORMAL, paired with the same theme that getTheme
        // returns.
        setStyle(0, R.style.NoBackGroundDialog)
        if (dialog != null) {
            // -1 is MATCH_PARENT for both sizes; the flags hide the status and navigation bars in
            // immersive mode. This block is repeated in onCreateView and onStart.
            dialog!!.window!!.setLayout(-1, -1);
            dialog!!.window!!.decorView.apply {
                systemUiVisibility = systemUiVisibility or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.tag(logTag).d("onCreateView")
        val root = inflater.inflate(R.layout.dialog_ad_num_one, container, false)
        if (dialog != null) {
            dialog!!.window!!.setLayout(-1, -1);
            dialog!!.window!!.decorView.apply {
                systemUiVisibility = systemUiVisibility or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
        return root
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(logTag).d("onStart")
        if (dialog != null) {
            dialog!!.window!!.setLayout(-1, -1);
            dialog!!.window!!.decorView.apply {
                // The flags are ORed into the existing value, so applying them again in each
                // callback keeps the flags set earlier.
                systemUiVisibility = systemUiVisibility or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog cannot be cancelled, so the back key and outside touches do nothing; only
        // ll_back, a closed video or a "closeDialog" event ends it.
        this.setCancelable(false)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // If the normal show throws IllegalStateException, for example after the host's state
            // is saved, the fragment is added with commitAllowingStateLoss so it still appears.
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(logTag).e("空异常:$e")
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(logTag).d("show")
    }

    companion object Factory {
        /**
         * Returns a bare instance with no arguments bundle.
         */
        fun newInstance(): AdNumOneDialog {
            return AdNumOneDialog()
        }

        const val CLOSE_RESULT_CODE = 5
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator targets iv_hang, which belongs to the view being destroyed, so it is
        // cancelled and dropped so that a new view gets a new animator.
        redHandAnimator?.cancel()
        redHandAnimator = null
    }
}
