/*
 * Embeds a KsAdSDK tube page in this fragment and wires up its ads, overlays and lifecycle.
 * initDrawWidget loads the page into the flVideo container, then registers the page listeners and
 * the bus observers. Page-enter events increment mCurrentVideoSum, which triggers an interstitial
 * ad request. Integer codes on the "ks_activity" channel drive the page's resume, pause, stop and
 * destroy. Back presses go to the tube page first. The `from` field records how the page was
 * opened; it is reported once when the page becomes visible and then cleared.
 */
package com.ys.peaswalk.component

import ad.AdPoolFactory
import ad.AdViewFactory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsTubePage
import com.kwad.sdk.api.proxy.app.BaseFragmentActivity
import com.ys.peaswalk.R
import com.zm.common.util.LogUtils
import com.zm.libSettings.BuildConfig
import com.zm.module.walk.databinding.FragmentKsVideoBinding

import configs.Constants

import datareport.DataReporter

import kotlin.jvm.JvmField

import manager.ForegroundActivityTracker

@Route(path = "/module_ks_video/index")
class KsVideoFragment : BaseVideoFragment() {
    /**
     * Filled in by the ARouter route injection; updateVideoType copies it into
     * Constants.VIDEO_TYPE, and it tags every log line here.
     */
    @Autowired
    @JvmField
    var type: Int = 0
    private var mKsTubePage: KsTubePage? = null
    /**
     * Starts at -1 so the first page entry brings it to 0, which the `> 0` check skips; ads then
     * fire at the 4th, 7th, 10th entry (sum 3, 6, 9).
     */
    var mCurrentVideoSum: Int = -1
    private lateinit var mViewBinding: FragmentKsVideoBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mViewBinding = FragmentKsVideoBinding.inflate(inflater, container, false)
        return mViewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getVideoFragment(): Fragment? =
        mKsTubePage?.fragment

    /**
     * MainService.jumpVideoFragment sets this to 1; onVisible reports it and resets it to 0, so
     * only the first visibility after that jump carries the value.
     */
    var from: Int = 0
    override fun onVisible() {
        super.onVisible()
        LogUtils.debug("VideoFragment", "onVisible=from=$from")
        DataReporter.reportFrom(this.from)
        this.from = 0
    }

    override fun updateVideoType() {
        Constants.VIDEO_TYPE = type
        super.updateVideoType()
    }

    override fun initDrawWidget() {
        val scene = KsScene.Builder(BuildConfig.KS_DJ_ID).build()
        val ksLoadManager = KsAdSDK.getLoadManager()
        // getLoadManager may yield null, in which case the page stays null and every later
        // `mKsTubePage?.` call is skipped.
        mKsTubePage = ksLoadManager?.loadTubePage(scene, true)
        if (mKsTubePage != null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            // commitAllowingStateLoss lets the swap run even after the host state is saved; the
            // transaction may then be lost if that state is restored.
            fragmentTransaction.replace(R.id.flVideo, mKsTubePage!!.fragment).commitAllowingStateLoss()
        }
        // Runs even when loading failed; both setups then do nothing that touches the page.
        initDJPageListener()
        initRedPacketShow()
    }

    fun initRedPacketShow() {
        // Only a Boolean true shows the overlay; false, any other type or null hides it.
        // Observation ends with this fragment's lifecycle.
        LiveEventBus.get<Any>("LottieAnimationView").observe(this, Observer {
            if (it is Boolean && it) {
                mViewBinding.animationViewp.visibility = View.VISIBLE
            } else {
                mViewBinding.animationViewp.visibility = View.GONE
            }
        })

        // Clicking the overlay asks another part of the app, over the bus, to open the cash packet
        // dialog, and records the click.
        mViewBinding.animationViewp.setOnClickListener {
            LiveEventBus.get<Boolean>("Open_showCashPacketDialog").post(true)
            DataReporter.reportClick("kk_p", "xf")
        }
        // 1: 恢复 2: 暂停 3: 停止 4: 销毁
        LiveEventBus.get("ks_activity", Int::class.java).observeSticky(this) {
            LogUtils.debug("TAGG", "$it===DragRedPacketManage")
            if (it == 1) {
                addKsDjView()
                onResumeKsView()
            } else if (it == 2) {
                onPauseKsView()
            } else if (it == 3) {
                onStopKsView()
            } else if (it == 4) {
                onDestroyKsView()
                removeKsDjView()
            }

        }

    }

    /**
     * Returns true only when the tube page consumed the back press; a missing page or an
     * unconsumed press returns false so the caller handles it.
     */
    override fun onBackPressed(): Boolean {
        LogUtils.debug("VideoFragment", "====onBackPressed==$type")
        if (mKsTubePage != null) {
            if (mKsTubePage!!.onBackPressed()) {
                LogUtils.debug("VideoFragment", "====快手短剧返回监听")
                return true
            }
        }
        return false
    }


    private fun initDJPageListener() {
        mKsTubePage?.setPageListener(object : KsContentPage.PageListener {
            override fun onPageEnter(item: KsContentPage.ContentItem) {
            }

            override fun onPageLeave(item: KsContentPage.ContentItem) {
                LogUtils.debug("VideoFragment", "onPageLeave==$type")
            }

            override fun onPagePause(item: KsContentPage.ContentItem) {
                LogUtils.debug("VideoFragment", "onPagePause==$type")
            }

            override fun onPageResume(item: KsContentPage.ContentItem) {
                LogUtils.debug("VideoFragment", "onPageResume==$type")
            }
        })
        mKsTubePage?.setPageListener(object : KsContentPage.PageListener {
            override fun onPageEnter(item: KsContentPage.ContentItem) {
                // Counts every page entry, including the first, toward the every-third-video ad
                // rule.
                mCurrentVideoSum++
                LogUtils.debug("VideoFragment", "onPageEnter当前滑动视频次数${mCurrentVideoSum}==$type")
                // 每滑动三个视频请求一次插屏广告
                if (mCurrentVideoSum > 0 && mCurrentVideoSum % 3 == 0) {
                    LogUtils.debug("VideoFragment", "展示宝箱==$type")
                    // clLayout is only used when the foreground activity is not a
                    // BaseFragmentActivity.
                    requestVideoChaPinAd(mViewBinding.clLayout)
                }
            }

            override fun onPageLeave(item: KsContentPage.ContentItem) {
                LogUtils.debug("VideoFragment", "onPageLeave==$type")
            }

            override fun onPagePause(item: KsContentPage.ContentItem) {
                LogUtils.debug("VideoFragment", "onPagePause==$type")
            }

            override fun onPageResume(item: KsContentPage.ContentItem) {
                LogUtils.debug("VideoFragment", "onPageResume==$type")
            }
        })

        // Video callbacks only log; they change no state.
        mKsTubePage?.setVideoListener(object : KsContentPage.VideoListener {
            override fun onVideoPlayCompleted(item: KsContentPage.ContentItem) {
                LogUtils.debug("VideoFragment", "onVideoPlayCompleted==$type")
            }

            override fun onVideoPlayError(item: KsContentPage.ContentItem, what: Int, extra: Int) {
                LogUtils.debug("VideoFragment", "onVideoPlayError==$type")
            }

            override fun onVideoPlayPaused(item: KsContentPage.ContentItem) {
                LogUtils.debug("VideoFragment", "onVideoPlayPaused==$type")
            }

            override fun onVideoPlayResume(item: KsContentPage.ContentItem) {
                LogUtils.debug("VideoFragment", "onVideoPlayResume==$type")
            }

            override fun onVideoPlayStart(item: KsContentPage.ContentItem) {
                LogUtils.debug("VideoFragment", "onVideoPlayStart==$type")
            }
        })
    }

    /**
     * When the foreground activity is a BaseFragmentActivity, the ad goes into that activity's
     * content view and follows its lifecycle; otherwise it goes into `view` and follows this
     * fragment. It returns early if the content view cannot be found. Either way, closing the ad
     * calls animationViewpShow, and a null or unsuccessful result is only logged with its success,
     * sspName and session.
     */
    fun requestVideoChaPinAd(view: ViewGroup) {
        val foregroundActivityTracker = ForegroundActivityTracker.instance()
        val currentActivity = foregroundActivityTracker?.currentActivity()
        if (currentActivity is BaseFragmentActivity) {
            val group = currentActivity.findViewById<ViewGroup>(android.R.id.content)
            if (null == group) return
            // "in_recycle_video" is the ad slot key; both branches request the same slot.
            AdViewFactory.requestAd("in_recycle_video").observe(currentActivity as LifecycleOwner) { info ->
                if (info != null && info.success) {
                    AdPoolFactory.loadAd(info, group)?.onAdClose {
                        LogUtils.debug("VideoFragment", "${getPageName()}插屏广告关闭")
                        animationViewpShow()
                    }
                } else {
                    LogUtils.debug("VideoFragment", "${getPageName()}插屏广告加载失败success=${info?.success}==sspName=${info?.sspName}==session=${info?.session}")
                }
            }
        } else {
            AdViewFactory.requestAd("in_recycle_video").observe(this) { info ->
                LogUtils.debug("VideoFragment", "${getPageName()}$info。。。")
                if (info != null && info.success) {
                    val adView = AdPoolFactory.loadAd(info, view)
                    adView?.onAdShow {
                        LogUtils.debug("VideoFragment", "${getPageName()}插屏广告展示。。。")
                    }
                    adView?.onAdClose {
                        LogUtils.debug("VideoFragment", "${getPageName()}插屏广告关闭")
                        animationViewpShow()
                    }
                } else {
                    LogUtils.debug("VideoFragment", "${getPageName()}插屏广告加载失败success=${info?.success}==sspName=${info?.sspName}==session=${info?.session}")
                }
            }
        }


    }

    /**
     * Used as the prefix in the ad log lines above.
     */
    override fun getPageName(): String {
        return "ks_video_page"
    }
}
