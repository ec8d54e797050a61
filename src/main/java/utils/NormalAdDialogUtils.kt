/*
 * Shows ads and the reward dialog. Each ad method requests an ad stream from AdViewFactory and
 * observes it for the fragment's lifecycle. On a successful result it loads the ad into the given
 * view through AdPoolFactory, and it runs the caller's callback only when that ad closes.
 * showChaPingAd and videoAd skip all work when a black config is present, and showChaPingAd also
 * needs valid scripts and at least 500 ms since the last router click. showNormalAdDialog
 * reconfigures one shared dialog instance on each call.
 */
package utils

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import component.NormalAdDialog
import kotlin.math.abs

object NormalAdDialogUtils{
    /**
     * One instance is reused for every call, so each call overwrites the previous settings.
     */
    private  var dialog: NormalAdDialog = NormalAdDialog.newInstance()

    /**
     * 展示插屏广告
     *
     * @param videoAdName String video广告
     * @param fragment Fragment?
     * @param rawCallback Function0<Unit> 局部回调
     * @param view ViewGroup 广告布局
     */
     fun chaPingAd(fragment: Fragment?,
                               view: ViewGroup,
                               videoAdName: String,
                               rawCallback: (() -> Unit)= {}) {
        // A null fragment throws here. A failed ad result runs no callback at all, so callers
        // waiting on rawCallback get nothing.
        AdViewFactory.requestAd(videoAdName)?.observe(fragment!!, Observer { adInfo ->
            if (adInfo != null && adInfo.success) {
                val videoDialog = AdPoolFactory.loadAd(adInfo, view)
                videoDialog?.onAdClose {
                    rawCallback.invoke()
                }
            }
        })
    }

    fun showChaPingAd(fragment: Fragment?, view: ViewGroup, videoAdName: String, rawCallback: (() -> Unit)={}) {
        if (AdConfigManager.hasBlackConfig()){
            return
        }
        if (!AdConfigManager.hasValidScripts(videoAdName)){
            return
        }
        // ignore requests shortly after a router click
        if (abs(System.currentTimeMillis() - KueRouter.mLastClickTime) < 500) {
            return
        }
        AdViewFactory.requestAd(videoAdName)?.observe(fragment!!, Observer { adInfo ->
            if (adInfo != null && adInfo.success) {
                val videoDialog = AdPoolFactory.loadAd(adInfo, view)
                videoDialog?.onAdClose {
                    rawCallback.invoke()
                }
            }
        })

    }

    fun showHomeAd(fragment: Fragment,
                   view: ViewGroup,
                   videoAdName: String,
                   adClose: (() -> Unit)= {}
        )
    {
        // Unlike showChaPingAd, this has no black-config, script or click-time check.
        AdViewFactory.requestAd(videoAdName).observe(fragment, Observer { adInfo ->
            if (adInfo != null && adInfo.success) {
                val videoDialog = AdPoolFactory.loadAd(adInfo, view)
                videoDialog?.onAdClose {
                    adClose.invoke()
                }
            }
        })
    }

    fun showNormalAdDialog(
        fragment: Fragment?,
         coin: Int,
         type: Int = 0,
         activityId: String = "",
         buttonText: String = "",
         vedioAdName: String = "",
         dialogAdName: String,
         starNum: Int = 0,
         callback: (() -> Unit)={}) {
        /*coin金币
buttonText 文案
vedioAdName 视频广告
dialogAdName 弹窗广告
starNum 几星
* */
        if (dialog.isAdded) {
            // Showing a DialogFragment that is already added throws, so the old one is dismissed
            // before it is set up and shown again.
            dialog.dismissAllowingStateLoss()
        }
        dialog.setCoin(coin)
        dialog.type = type
        dialog.setActivityId(activityId)
        dialog.setButtonText(buttonText)
        dialog.setVedioAdName(vedioAdName)
        dialog.setDialogAdName(dialogAdName)
        dialog.setStarNum(starNum)


        dialog.setCloseListener {
            dialog.closeDialog()
        }
        dialog.setActionCallBack(object : ActionCallBack {
            override fun callBack() {
                callback.invoke()
            }
        })
        // The dialog ignores back presses and outside touches, so closing goes only through the
        // close listener or the dialog's own actions.
        dialog.isCancelable = false
        // If the fragment or its fragmentManager is null, the dialog is configured but never
        // shown.
        fragment?.fragmentManager?.let { dialog.show(it, "normalad") }
    }

    fun videoAd(fragment: Fragment?,
                    view: ViewGroup,
                    videoAdName: String,
                    rawCallback: (() -> Unit)= {}) {
        if (AdConfigManager.hasBlackConfig()){
            return
        }

        // The toast appears before the request, even if no ad loads afterwards.
        ToastUtils.toast("正在加载视频")
        AdViewFactory.requestAd(videoAdName)?.observe(fragment!!, Observer { adInfo ->
            if (adInfo != null && adInfo.success) {
                val videoDialog = AdPoolFactory.loadAd(adInfo, view)
                videoDialog?.onAdClose {
                    rawCallback.invoke()
                }
            }
        })
    }

}
