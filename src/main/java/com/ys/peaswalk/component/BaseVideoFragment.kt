/*
 * Hosts a child video fragment supplied by a subclass and passes its resume, pause and hidden
 * state on to it. When the foreground activity is an EpisodeDetailActivity or
 * ProfileVideoDetailActivity, it also lays a withdrawal-progress banner over that activity.
 * Observers are registered once, on first visibility, after initDrawWidget. Bus events then toggle
 * the banner count, open one of three withdrawal dialogs, wake the child, or re-run the
 * KingDialogManager check. addKsDjView fills the banner view fields, and isShowTop and
 * animationViewpShow act on those fields, so those two have no effect before addKsDjView has
 * inserted a banner.
 */
package com.ys.peaswalk.component

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.HotStartBridge
import app.MyApplication
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kwad.sdk.api.proxy.app.BaseFragmentActivity
import com.ys.peaswalk.R
import com.zm.common.BaseActivity
import com.zm.common.TabFragment
import com.zm.common.bean.JsonModel
import com.zm.common.util.LogUtils
import com.zm.module.walk.kingdialog.KingDialogManager
import com.zm.module.walk.worker.SysNotifyWorkerManager
import component.RandomTakeCashSelectDialog
import component.RandomTakeCashSelectDialog2
import component.RandomTakeCashSelectDialog3
import configs.Constants
import livedata.LiveDataHelper
import manager.ForegroundActivityTracker
import utils.RingUtils
import utils.SpanTextFormatter

/**
 * 视频首页
 */
abstract class BaseVideoFragment : TabFragment() {
    /**
     * Banner root inserted into the detail screen's content view. This field and the next four
     * stay null until addKsDjView runs, so the safe calls that use them do nothing before then.
     */
    var mViewWithDrawBxHb: View? = null
    var tv_number: TextView? = null
    var animationViewp_money: FrameLayout? = null
    var fl_top: FrameLayout? = null
    var img_close: ImageView? = null
    companion object {
        const val TAG = "VideoFragment"
    }
    /**
     * Child fragment that receives the forwarded lifecycle calls; when it is null, forwarding is
     * skipped.
     */
    abstract fun getVideoFragment(): Fragment?

    /**
     * 初始化视频组件，由子类实现
     */
    abstract fun initDrawWidget()

    /**
     * True between onResume and onStop; onVisible runs the king dialog check only while it is set.
     */
    var hotStartKingConfigFlag = false


    /**
     * Called only from onFragmentFirstVisible, and each observer is bound to this fragment as its
     * lifecycle owner.
     */
    private fun createObservers() {
        LiveDataHelper.observe(this, Observer<Boolean> { o ->
            KingDialogManager.instance.checkKingDialog(
                this
            )
        })
        // observeSticky replays the last posted value on registration, so a qid change posted
        // before first visibility still triggers a check.
        LiveEventBus.get<Boolean>("key_myapplication_qid_change", Boolean::class.java)
            .observeSticky(this, Observer { aBoolean: Boolean? ->
                LogUtils.tag("qidChange").i("WalkFragment qid changed  KingDialog")
                KingDialogManager.instance.checkKingDialog(this)
            })
        // The child is told it is shown only while this host is visible; the event's Boolean value
        // is ignored.
        LiveEventBus.get<Boolean>("play_video", Boolean::class.java)
            .observe(this, Observer { o: Boolean ->
                if (isVisible) {
                    getVideoFragment()?.onHiddenChanged(false)
                }
                val currentState = lifecycle.currentState
                LogUtils.debug("Tag101", "currentState=${currentState},isVisible=${isVisible}")
            })

        // A positive count shows the banner with that number, e.g. 3 builds the text with "3次" as
        // the second formatter argument; zero or a negative count hides it.
        LiveEventBus
            .get<Int>("Cash_Num", Int::class.java)
            .observe(this, Observer { integer ->
                if (integer > 0) {
                    isShowTop(true, integer.toString())
                } else {
                    isShowTop(false)
                }
            })

        LiveEventBus
            .get<JsonModel>("Cash_Dialog", JsonModel::class.java)
            .observe(this, Observer { model ->
                if (model != null) {
                    openCashDialog(model)
                }
            })
    }

    /**
     * True only when the tracked foreground activity is a BaseActivity; false when nothing is
     * tracked.
     */
    private fun isAppActivity(): Boolean {
        if (ForegroundActivityTracker.instance?.currentActivity() is BaseActivity) {
            return true
        }
        return false
    }

    /**
     * A null activity matches neither type, so this returns false when no activity is tracked.
     */
    private fun isKsVideoDetailActivity(): Boolean {
        val activity = ForegroundActivityTracker.instance?.currentActivity()
        return activity is BaseFragmentActivity.EpisodeDetailActivity
                || activity is BaseFragmentActivity.ProfileVideoDetailActivity
    }

    /**
     * Parent the banner was last added to, kept so later calls can detach it from that same view.
     */
    private var mViewRoot: ViewGroup? = null
    fun addKsDjView() {
        val activity = ForegroundActivityTracker.instance?.currentActivity()
        LogUtils.debug(TAG, "${pageName}开始插入view${activity?.javaClass?.name}")
        val isKsVideoDetailActivity = isKsVideoDetailActivity()//快手短视频详情页
        // On any other screen nothing is inserted, and a banner added earlier stays where it was.
        if (isKsVideoDetailActivity) {
            //先移除已插入的view
            mViewRoot?.removeView(mViewWithDrawBxHb)
            mViewRoot = activity?.findViewById<ViewGroup>(android.R.id.content)//当前页面根布局
            // Inflated without a parent, so the layout root's own layout attributes are not
            // applied and addView uses the content view's defaults.
            mViewWithDrawBxHb =
                LayoutInflater.from(activity!!).inflate(R.layout.view_with_draw_bx_hb, null)

            tv_number = mViewWithDrawBxHb?.findViewById(R.id.tv_number)
            animationViewp_money = mViewWithDrawBxHb?.findViewById(R.id.animationViewp_money)

            fl_top = mViewWithDrawBxHb?.findViewById(R.id.fl_top)
            img_close = mViewWithDrawBxHb?.findViewById(R.id.img_close)

            // Closing hides only the top strip; the banner itself stays attached.
            img_close?.setOnClickListener { view -> isShowTop(false) }

            mViewRoot?.addView(mViewWithDrawBxHb)
        }
    }

    /**
     * Shows the money animation one second after the call and hides it one second after RingUtils
     * invokes the callback for ring type 4.
     */
    fun animationViewpShow() {
        if (isKsVideoDetailActivity()) {
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    Log.d("animationViewpShow", "animationViewpShow==" + animationViewp_money)
                    animationViewp_money?.setVisibility(View.VISIBLE)
                    RingUtils.playRingByType(4) {
                        Log.d("animationViewpShow", "View.GONE")

                        Handler(Looper.getMainLooper()).postDelayed(
                            { animationViewp_money?.setVisibility(View.GONE) },
                            1000L
                        )
                    }
                },
                1000L
            )
        }
    }

    /**
     * 显示距离提现剩余广告次数提示
     */
    fun isShowTop(show: Boolean, x: String = "") {
        // Any exception from the formatter or the view updates is printed instead of propagating
        // into the bus observer.
        try {
            if (show) {
                fl_top?.visibility = View.VISIBLE
                tv_number?.text = SpanTextFormatter.format(
                    "距离提现还剩：${x}次广告展示", "${x}次"
                )
            } else {
                fl_top?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * 移除插入到快手页面中的view
     */
    fun removeKsDjView() {
        // Acts only once an app BaseActivity is in front, so a banner on a still-visible detail
        // screen is left alone; clearing mViewRoot lets the next insert start without a parent.
        if (isAppActivity()) {
            LogUtils.debug(TAG, "removeKsDjView")
            mViewRoot?.removeView(mViewWithDrawBxHb)
            mViewRoot = null
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs the check here as well, before any observer has been attached.
        KingDialogManager.instance.checkKingDialog(this)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        LogUtils.debug(TAG, "${pageName}onFragmentFirstVisible")
        updateVideoType()
        // The widget is initialised before createObservers, so bus events that reach
        // getVideoFragment arrive after initDrawWidget has run.
        initDrawWidget()
        context?.let {
            SysNotifyWorkerManager(it).startWork()
        }
        createObservers()
    }


    //停止时重置热启标记
    override fun onStop() {
        super.onStop()
        hotStartKingConfigFlag = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Overwrites the fragment state that the superclass just saved under this key with null.
        outState.putParcelable("android:support:fragments", null)
    }


    override fun onResume() {
        super.onResume()
        // Set on every resume so that a later onVisible may run the dialog check.
        hotStartKingConfigFlag = true
        getVideoFragment()?.onResume()
        //热启状态下通知视频页面隐藏
        if (activity is HotStartBridge) {
            if ((activity as HotStartBridge).inHotState()) {
                getVideoFragment()?.onHiddenChanged(true)
            }
        }
    }

    fun onResumeKsView() {
        if (isKsVideoDetailActivity()) {
            LogUtils.debug(TAG, "onResumeKsView")
        }
    }


    override fun onPause() {
        super.onPause()
        getVideoFragment()?.onPause()
    }

    /**
     * These detail-screen hooks only log.
     */
    fun onPauseKsView() {
        LogUtils.debug(TAG, "onPauseKsView")
    }

    fun onStopKsView() {
        LogUtils.debug(TAG, "onStopKsView")
    }

    fun onDestroyKsView() {
        LogUtils.debug(TAG, "onDestroyKsView")
    }

    override fun onVisible() {
        super.onVisible()
        updateVideoType()
        // The check is skipped while MyApplication.registerAdListener is set, and also before the
        // first onResume or after onStop.
        if (!MyApplication.registerAdListener) {
            if (hotStartKingConfigFlag) {
                KingDialogManager.instance.checkKingDialog(this)
            }
        }
    }

    override fun onHidden() {
        super.onHidden()
        LogUtils.debug("Tag110", "onHidden")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        getVideoFragment()?.onHiddenChanged(hidden)
    }

    open fun updateVideoType() {
        LogUtils.debug(TAG, "pageName=$pageName,VideoType=${Constants.VIDEO_TYPE}")
    }

    /**
     * 去提现
     * 根据 notice_type 弹出对应的提现弹框
     */
    fun openCashDialog(jm: JsonModel) {
        if(isKsVideoDetailActivity()){
        // The foreground activity, not this fragment's host, supplies the fragment manager that
        // the dialogs are shown with.
        val activity = ForegroundActivityTracker.instance?.currentActivity() as FragmentActivity
            // Nothing is shown unless withdraw_allow is 1 and notice_type matches one of the three
            // values; any other type is ignored.
            if (jm.withdraw_allow == 1) {
                if(jm.notice_type == "withdraw_dialog_001"){
                    val dialogTag = "randomTakeCashSelectDialog"
                    val dialog = RandomTakeCashSelectDialog.create(jm, 2)
                    // The dialog is shown only when isHaveDialogShow returns false, and each
                    // variant uses its own tag.
                    if (!dialog.isHaveDialogShow()) {
                        dialog.show(
                            activity.supportFragmentManager,
                            dialogTag
                        )
                    }
                }else if(jm.notice_type == "withdraw_dialog_002"){
                    val dialogTag = "randomTakeCashSelectDialog2"
                    val dialog = RandomTakeCashSelectDialog2.create(jm, 2)
                    if (!dialog.isHaveDialogShow()) {
                        dialog.show(
                            activity.supportFragmentManager,
                            dialogTag
                        )
                    }
                }else if(jm.notice_type == "withdraw_dialog_003"){
                    val dialogTag = "randomTakeCashSelectDialog3"
                    val dialog = RandomTakeCashSelectDialog3.create(jm, 2)
                    if (!dialog.isHaveDialogShow()) {
                        dialog.show(
                            activity.supportFragmentManager,
                            dialogTag
                        )
                    }
                }
            }
        }
    }
}
