/*
 * Shows the user's balance next to two three-column grids of withdrawal amounts, and decides
 * whether the withdraw button may open the withdrawal dialog. On first visibility it requests user
 * info, then sets up balance observers, buttons and both grids, all of which need the inflated
 * view. Tapping an option stores its amount in money only if the saved balance covers it, and
 * makes it the one selection across both grids. The withdraw button checks cash, the countdown, a
 * five-second throttle and a non-zero money, in that order. Every dialog is queued in the "main"
 * dialog pool, and a tag that is already queued is not added again.
 */
package com.ys.module.mine.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.module.mine.R
import com.ys.module.mine.adapter.WithDrawAdapter
import com.ys.module.mine.helper.createQuickWithdrawOptions
import com.ys.module.mine.helper.createWithdrawOptions
import com.ys.module.mine.model.WithDrawEntity
import com.ys.module.mine.viewmodel.UserInfoViewModel
import com.zm.common.Kue
import com.zm.common.TabFragment
import com.zm.common.bean.JsonModel
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.ToastUtils
import component.RandomTakeCashSelectDialog3
import component.XYScrollView
import configs.sp
import data.CashInfo
import datareport.DataReporter
import feature.analytics.behavior.ActionTracker
import java.math.BigDecimal
import kotlin.math.abs
import livedata.CashMoneyLiveData
import livedata.CoinInfoLiveData
import livedata.LiveDataHelper
import utils.NormalAdDialogUtils
import utils.RingUtils

/**
 * 提现主页面
 */
@Route(path = "/module_mine/index")
class MineFragment : TabFragment() {

    /**
     * Created on first use; this fragment only calls requestUserInfo on it.
     */
    private val viewModel: UserInfoViewModel by lazy { UserInfoViewModel() }

    /**
     * Selected option amount at one decimal place; it stays 0.0 until a tap passes the balance
     * check.
     */
    private var money: Double = 0.0 //提现金额
    /**
     * Written from three places: the saved string in initUser, CashMoneyLiveData, and the
     * "user_current_money" event.
     */
    private var cash: Float = 0f //用户余额

    /**
     * Both lists are replaced in initList, and the click handlers look up entries by adapter
     * position.
     */
    private var topList: ArrayList<WithDrawEntity> = arrayListOf() //顶部提现集合
    private var bottomList: ArrayList<WithDrawEntity> = arrayListOf() //底部提现集合

    /**
     * Stamped when the withdrawal dialog is actually shown, not when it is queued, so the 5000 ms
     * throttle counts from display.
     */
    var showWithDrawDialogTime = 0L

    override fun getPageName(): String {
        return "wd_page"
    }

    /**
     * Limits createAd to the first two onVisible calls in this fragment's life.
     */
    private var showCount = 0;
    /**
     * initUser, initView and initList all call requireView, so they run here after onCreateView
     * has inflated the layout.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        viewModel.requestUserInfo()
        initUser()
        initView()
        initList()
        LiveEventBus.get("no_with_draw_cp_ad", String::class.java).observe(this, Observer {
            // The event's string payload is handed on with the scroll view.
            NormalAdDialogUtils.showChaPingAd(this, requireView().findViewById<XYScrollView>(R.id.sv_xy), it)
        })
        LiveEventBus.get<Any>("user_current_money").observe(viewLifecycleOwner,Observer{
            // Re-reads the saved string instead of using the event value; a non-numeric string
            // makes toFloat throw NumberFormatException.
            cash = Kue.kue.sp.getString("user_current_money", "0").toFloat()
        })
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The "wd"/"s" event is reported on every visibility, but an ad is requested only on the first
     * two, so a third visit reports without an ad.
     */
    override fun onVisible() {
        super.onVisible()
        DataReporter.reportEvent("wd", "s")
        if(showCount < 2){
            // The count rises before createAd, so a call that the 1000 ms guard skips still uses
            // up one of the two tries.
            showCount++;
            LogUtils.tag("MineOnVisibleTest").i("shoucount=$showCount")
            createAd();
        }
    }

    private fun createAd() {
        val current = System.currentTimeMillis()
        // KueRouter.mLastClickTime is shared, so a click stamped elsewhere under 1000 ms ago also
        // skips the ad; abs also covers a clock that moved backwards.
        if (abs(current - KueRouter.mLastClickTime) < 1000) return
        KueRouter.mLastClickTime = System.currentTimeMillis()
        // A null request means nothing is observed; only a successful AdInfo is loaded into
        // frame_ad.
        AdViewFactory.requestAd("in_mine_dialog")
            ?.observe(this, Observer<AdInfo?> {
                it?.let {
                    if (it.success) {
                        AdPoolFactory.loadAd(it, requireView().findViewById<FrameLayout>(R.id.frame_ad))
                    }
                }

            })
    }

    private fun initList() {
        topList = createQuickWithdrawOptions()
        bottomList = createWithdrawOptions()

        val topAdapter = WithDrawAdapter(topList)
        val bottomAdapter = WithDrawAdapter(bottomList)

        topAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Balance comes from the saved string, not from cash. setScale(1) has no rounding
                // mode, so an amount needing rounding makes BigDecimal throw ArithmeticException.
                // With balance "0.3" and option 0.5, the toast shows and money and selection stay
                // as they were.
                val currentMoney =  Kue.kue.sp.getString("user_current_money", "0");

                //首先判断用户当前的钱数是否满足提现
                if (currentMoney.toDouble() >= BigDecimal(topList[position].money).setScale(1).toDouble()) {
                    money = BigDecimal(topList[position].money).setScale(1).toDouble()
                } else {
                    ToastUtils.toast("此特权提现档位尚未解锁！")
                    return
                }
                // The selection can move between grids, so both adapters are refreshed.
                updateList(true, position)
                topAdapter.notifyDataSetChanged()
                bottomAdapter.notifyDataSetChanged()
            }
        })

        bottomAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Same unlock rule as the top grid; a failed check returns before any selection
                // change.
                val currentMoney =  Kue.kue.sp.getString("user_current_money", "0");
                //首先判断用户当前的钱数是否满足提现
                if (currentMoney.toDouble() >= BigDecimal(bottomList[position].money).setScale(1).toDouble()) {
                    money = BigDecimal(bottomList[position].money).setScale(1).toDouble()
                } else {
                    ToastUtils.toast("此特权提现档位尚未解锁！")
                    return
                }
                updateList(false, position)
                topAdapter.notifyDataSetChanged()
                bottomAdapter.notifyDataSetChanged()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_tx).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_vip).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_tx).adapter = topAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_vip).adapter = bottomAdapter
    }

    /**
     * Any LiveDataHelper change refreshes coin info, and one refresh runs at once so the page
     * starts loading without waiting.
     */
    private fun initUser() {
        LiveDataHelper.instance.addObserver(this, Observer {
            CoinInfoLiveData.instance.refresh()
        })

        CoinInfoLiveData.instance.refresh()

        CashMoneyLiveData.instance.observe(this, Observer<CashInfo> {
            it?.let {
                cash = it.money
                requireView().findViewById<AppCompatTextView>(R.id.txt_current_money).text = it.money.toString()
            }

        })
        // Sets cash from the saved string with "0" as the default, so the button check has a value
        // before CashMoneyLiveData delivers.
        cash = Kue.kue.sp.getString("user_current_money", "0").toFloat()
    }

    private fun initView() {

        requireView().findViewById<AppCompatImageView>(R.id.iv_setting).setOnClickListener {
            router.push("/module_mine/index/setting")
        }

        //提现按钮点击
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_tx).setOnClickListener {
            DataReporter.reportEvent("wd", "ck")
            LogUtils.tag("MineFragment").d("点击提现 cash = $cash , money = $money")
            ActionTracker.track()
            LogUtils.tag("MineFragment").d("点击提现")
            // Example: cash 0.8 and money 1.0 queue the type 0 dialog and stop here.
            if (cash < money) {
                LogUtils.tag("MineFragment").d("余额不足 cash = $cash , money = $money")
                showNoWithDrawDialog(0)
                return@setOnClickListener
            }
            // The visible countdown label is the lock: while it shows, the type 1 dialog is
            // queued.
            if (requireView().findViewById<AppCompatTextView>(R.id.tv_with_draw_time).visibility == View.VISIBLE) {
                LogUtils.tag("MineFragment").d("距离提现时间 time = ${requireView().findViewById<AppCompatTextView>(R.id.tv_with_draw_time).text}")
                showNoWithDrawDialog(1)
                return@setOnClickListener
            }

            // Refuses clicks within 5000 ms of the last display of the withdrawal dialog.
            if (System.currentTimeMillis() - showWithDrawDialogTime < 5000) {
                ToastUtils.toast("点击频率过快！")
                return@setOnClickListener
            }

            // A money of 0.0 passes the cash check for any non-negative balance, so nothing
            // selected ends here without feedback.
            if (money == 0.0) {
                return@setOnClickListener
            }
            showWithDrawDialog()
        }


        //提现规则
        requireView().findViewById<AppCompatTextView>(R.id.tv_tx_des).setOnClickListener {
            showWithDrawDesDialog()
        }

        //更新倒计时
        LiveEventBus.get("update_app_use_time", Long::class.java).observe(this, Observer {
            // The value is in milliseconds: 125000 gives 125000/60000%60 = 2 and 125000/1000%60 =
            // 5, shown as "02:05". Whole hours drop out through %60.
            if (it > 0) {
                if (requireView().findViewById<AppCompatTextView>(R.id.tv_with_draw_time).visibility == View.GONE) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_with_draw_time).visibility = View.VISIBLE
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_with_draw_time).text = "%02d:%02d".format(it / 60000 % 60, it / 1000 % 60)
                requireView().findViewById<AppCompatTextView>(R.id.tv_with_draw).text = "提现倒计时"
            } else {
                // The sound plays only for exactly zero; a negative value hides the countdown
                // without it.
                if (it != null && it == 0L) {
                    RingUtils.playCommonMusic(10016)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_with_draw_time).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_with_draw).text = "快去提现吧"
            }

        })

        requireView().findViewById<XYScrollView>(R.id.sv_xy).setOnClickXYListenr(object : XYScrollView.OnClickXYListener() {
            override fun onDispatchTouchEvent(ev: MotionEvent?) {

            }

            override fun onClickXY(x: Int, y: Int) {
            }

        })


    }


    /**
     * The type picks the dialog variant. With a null fragmentManager nothing is queued.
     */
    private fun showNoWithDrawDialog(type: Int) {
        val dialog = NoWithDrawDialog.newInstance(type)
        (DialogPoolManager.create("main")).apply {
            if (!isHaveQueueDialog("NoWithDrawDialog")) {
                fragmentManager?.let { put(DialogPool.PriorityDialog(dialog, "NoWithDrawDialog", it, 1)) }
            }
        }
    }

    /**
     * Same queueing rule as the other dialogs, under its own tag with priority 1.
     */
    private fun showWithDrawDesDialog() {
        val dialog = WithDrawDesDialog.newInstance()
        (DialogPoolManager.create("main")).apply {
            if (!isHaveQueueDialog("WithDrawDesDialog")) {
                fragmentManager?.let { put(DialogPool.PriorityDialog(dialog, "WithDrawDesDialog", it, 1)) }
            }
        }
    }

    /**
     * The selected money goes in as withdraw_amount. No priority is passed, unlike the other two
     * dialogs.
     */
    private fun showWithDrawDialog() {

        val jsonModel = JsonModel()
        jsonModel.setWithdraw_amount(money)

        val dialog = RandomTakeCashSelectDialog3.create(jsonModel, 2)
        (DialogPoolManager.create("main")).apply {
            if (!isHaveQueueDialog("RandomTakeCashSelectDialog3")) {
                fragmentManager?.let {
                    put(DialogPool.PriorityDialog(dialog, "RandomTakeCashSelectDialog3", it).apply {
                        this.dialogShowCallback = {
                            showWithDrawDialogTime = System.currentTimeMillis()
                        }
                    })
                }
            }
        }

    }


    /**
     * Clears every flag in the other list, then sets only the clicked index in this one, leaving
     * one selected entry across both lists.
     */
    private fun updateList(isTop: Boolean, clickPostion: Int) {

        if (isTop) {
            bottomList.forEach {
                it.isSelected = false
            }
            topList.forEachIndexed { index, _ ->
                topList[index].isSelected = index == clickPostion
            }
        } else {
            topList.forEach {
                it.isSelected = false
            }
            bottomList.forEachIndexed { index, _ ->
                bottomList[index].isSelected = index == clickPostion
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
