/*
 * Hosts the app's bottom-navigation shell. Tab definitions come from MainViewModel; each becomes a
 * router-built child fragment shown or hidden inside main_pager. mFragments, menuIds and lastIndex
 * hold the shared tab state. setFragmentPosition, the selection listener, switchFragment,
 * getBottomNavigationFragment and the lifecycle callbacks all read them, and the callbacks also
 * start and end page tracking. The fragment also routes push intents and the sticky PUSHGO event,
 * replays a saved route on every resume, and handles the back press with a dialog or a double
 * press that sends the app home. Event-bus messages drive tab changes, the withdraw dialog and the
 * bottom notice animation.
 */
package com.ys.peaswalk.component

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.MyApplication
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.bugly.beta.Beta
import com.ys.peaswalk.R
import com.ys.peaswalk.data.NavTabEntity
import com.ys.peaswalk.viewmodule.MainViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.ImmersiveModeUtil
import com.zm.common.Kue
import com.zm.common.TabFragment
import com.zm.common.badgenumber.BadgeNumberManager
import com.zm.common.bean.JsonModel
import com.zm.common.livedata.HotStartLiveData
import com.zm.common.livedata.OnActivityResultLiveData
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.IsInstallApp
import com.zm.common.util.LogUtils
import com.zm.common.util.ToastUtils
import com.zm.common.util.TurnTablConfigUtils
import com.zm.common.util.WidgetProviderUtils
import com.zm.common.util.ZMThreadUtils
import com.zm.lib.skinmanager.ZMSkinManager
import com.zm.lib.skinmanager.skinitem.Skinnable
import com.zm.module.walk.component.GameH5Activity
import com.zm.module.walk.helper.AnimationHelper
import com.zm.module.walk.helper.WalkPrefs
import com.zm.sdk.launcher.LauncherTracker
import component.BackDialog
import component.RandomTakeCashSelectDialog3
import configs.APP_MAIN
import configs.Constants
import configs.getSp
import configs.pushJumpRouterByUrl
import datareport.ReportUtils
import datareport.DataReporter
import helpers.DataReportHelper
import helpers.UserActionReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import livedata.CashMoneyLiveData
import livedata.CoinInfoLiveData
import repository.PageTrackRepository
import service.ITaskFragment
import service.OnBottomNavigationSelected
import utils.RingUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Registered with ARouter under /app/index.
 */
@Route(path = "/app/index")
class MainFragment : BaseFragment() {

    /**
     * Rebuilt each time navTabs emits; the previous instance is removed from the skin manager
     * first, and again in onDestroyView.
     */
    lateinit var mainSkinnable: Skinnable
    /**
     * Assigned in click(); the is_click_draw_money observer animates it, so click() must run
     * before that observer fires.
     */
    lateinit var bottomNoticeView : ConstraintLayout
    var index = 0
    var name = ""
    /**
     * Scoped to the activity, so review mode and the stored extra fragment are shared with other
     * fragments of the same activity.
     */
    private val viewModel: MainViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MainViewModel::class.java)
    }

    private var locationTime: Long = 0
    private val REQUEST_CODE_LOCATION: Int = 200
    /**
     * Position in mFragments of the tab currently shown; -1 until the first switch.
     * setFragmentPosition ignores a request for this same position.
     */
    private var lastIndex = -1

    /**
     * Filled in navTabs order, but only with tabs whose router fragment is non-null; each navTabs
     * emission appends to it.
     */
    private var mFragments = arrayListOf<Fragment>()
    /**
     * A LinkedHashMap keyed by tab index. getBottomNavigationFragment and switchFragment count its
     * entries in insertion order to get a position.
     */
    private var menuIds = mutableMapOf<Int, String>()
    /**
     * Keys are tab paths without the query string. The navTabs observer uses getValue, which
     * throws for a path missing from this map.
     */
    private val menuIcons = mapOf(
        "/module_walk/index" to R.drawable.skin_code_10000_src,
        "/module_news/index" to R.drawable.skin_code_10001_src,
        "/module_task/index" to R.drawable.skin_code_10002_src,
        "/module_task/page" to R.drawable.skin_code_10003_src,
        "/module_ks_video/index" to R.drawable.skin_code_10003_src,
        "/module_task/active" to R.drawable.skin_code_10004_src,
        "/module_mine/index" to R.drawable.skin_code_10005_src,
        "/module_walk/home_task_game_h5" to R.drawable.skin_code_10006_src,
        "/module_walk/cherished_desire" to R.drawable.skin_code_10007_src,
        "/module_walk/cherished_desire_reward" to R.drawable.skin_code_10007_src,
        "/module_walk/xybmreward" to R.drawable.skin_code_10007_src
    )
    /**
     * Menu item ids for positions 0 to 3; tab i uses menuIndexs[i].
     */
    private val menuIndexs = listOf(
        R.id.navigation_0,
        R.id.navigation_7,
        R.id.navigation_6,
        R.id.navigation_4
    )

    private var locationAble = false
    val TAG = "MainFragment"
    private var cityId = ""
    var showWithDrawDialogTime = 0L

    /**
     * Set by the sticky qid-change event and read-and-reset when navigation_0 is selected. The
     * walk-only event is therefore posted once per change.
     */
    private var QIDIsChanged = AtomicBoolean(false)

    /**
     * Scans the menu for the selected item and passes its menu position to setFragmentPosition as
     * the mFragments index. Only the "心愿单" title sets review mode true, which becomes isWish.
     * Returning true lets the item become selected.
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            RingUtils.playPsychonauts()
            val bottomNavigation = requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            val menu = bottomNavigation.menu
            val size = menu.size()
            for (i in 0 until size) {
                val menuItem = menu.getItem(i)
                if (item.itemId == menuItem.itemId) {
                    Log.d("switchFragment", item.toString() + " ==3==qie")
                    reportSwitchTab(item.toString())
                    if (item.toString() == "心愿单") {
                        viewModel.setReviewMode(true)
                        setFragmentPosition(i,viewModel.getReviewMode())
                    } else {
                        viewModel.setReviewMode(false)
                        setFragmentPosition(i,viewModel.getReviewMode())
                    }
                    if (item.itemId == R.id.navigation_0 && consumerQIDIsChanged()) {
                        LiveEventBus.get("key_myapplication_qid_change_only_walkfragment", Boolean::class.java)
                            .post(true)
                    }
                }
            }
            // Selecting the "球球" tab also posts game_pro_load, with this fragment as the payload.
            if (item.toString() == "球球") {
                LiveEventBus.get<Any>("game_pro_load").post(this@MainFragment)
            }
            true
        }

    private fun consumerQIDIsChanged(): Boolean {
        return QIDIsChanged.getAndSet(false)
    }

    /**
     * Called from onResume, so a saved route is retried every time the shell resumes.
     */
    private fun delayRouterPush() {
        // Runs on the main thread (it switches tabs and shows dialogs) and is not bound to the
        // fragment's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            delayRouterPushTask()
        }
    }

    /**
     * Non-cancelable; it is queued in the "main" dialog pool with priority 2 rather than shown
     * directly, so the pool decides when it appears.
     */
    private fun showDialog() {
        BackDialog.newInstance().apply {
            isCancelable = false
        }.let { dialog ->
            DialogPoolManager.create("main").put(
                DialogPool.PriorityDialog(
                    dialog,
                    "back",
                    this@MainFragment.childFragmentManager,
                    2
                )
            )
        }
    }

    /**
     * Compares the current time with a per-UID timestamp stored under onBackPress_<UID>. The
     * default of 0 means the dialog shows until that key holds a time in the future.
     */
    private fun isShowDialog(): Boolean {
        val onBackTime = getSp(Kue.kue).getLong("onBackPress_" + Constants.UID, 0)
        if (System.currentTimeMillis() > onBackTime) {
            return true
        }
        return false
    }

    private var lastBackPressed: Long = 0
    override fun onBackPressed(): Boolean {
        //点击返回按钮上报
        UserActionReporter.report("user_action", listOf("mysterious_box", "back", "null", "null"))
        val currentFragment = KueRouter.getChildCurrentFragment(KueRouter.getCurrentFragment())
        LogUtils.debug("VideoFragment", "====" + currentFragment?.javaClass?.name)
        // The KS video child gets the back press first and can consume it.
        if (currentFragment is KsVideoFragment) {
            if (currentFragment.onBackPressed()) {
                LogUtils.debug("VideoFragment", "====焦点交由子fragment处理")
                return true
            }
        }
        // The badge is set to 1 before either the dialog or the exit path runs.
        addBadgeNumber()
        if (isShowDialog()) {
            showDialog()
            return true
        }
        // Double press within 5000 ms. Example: a press at t shows the toast and stores t; a press
        // at t+3000 goes home; a press at t+6000 shows the toast again. The method always returns
        // true.
        if (System.currentTimeMillis() - lastBackPressed < 5000) {
            super.onBackPressed()
            // After super, a HOME intent sends the app to the background instead of finishing it.
            val home = Intent(Intent.ACTION_MAIN)
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        } else {
            val toast = Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.BOTTOM, 0, 300)
            toast.show()
            lastBackPressed = System.currentTimeMillis()
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posted to the main dispatcher, so it runs after onCreate returns; the activity is
        // checked before use.
        GlobalScope.launch(Dispatchers.Main) {
            if (activity != null) {
                ImmersiveModeUtil.quitFullScreen(requireActivity())
                ImmersiveModeUtil.setStatusBarTransparent(requireActivity())
                ImmersiveModeUtil.setStatusBarDarkMode(requireActivity(), true)
            }
        }
        // Called in onCreate so the sticky PUSHGO observer exists from the start.
        pushGO()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Runs first so bottomNoticeView is assigned before the sticky is_click_draw_money
        // observer below can deliver.
        click()
        LogUtils.tag("MainFragment").i("onFragmentFirstVisible")
        if (!Constants.DYNAMIC_REVIEW_STATE)
            BadgeNumberManager.from(context).setBadgeNumber(0)
        Beta.checkUpgrade(false, false)
        LiveEventBus.get("key_myapplication_qid_change", Boolean::class.java)
            .observeSticky(this, Observer {
                LogUtils.tag("qidChange").i("MainFragment qid changed  OperateManager.loadConfig()")
                QIDIsChanged.set(true)
            })
        // Its result returns through OnActivityResultLiveData with BATTERY_REQUEST_CODE, handled
        // further down.
        activity?.let { LauncherTracker.requestIgnoreBatteryOptimizations(it, BATTERY_REQUEST_CODE) }
        LogUtils.tag("MainFragment")
            .i("dialog sort : 用户协议已展示过，请求广告权限，定位权限，设置壁纸")
        if (MyApplication.isColdStart()) {
            ZMThreadUtils.runDelayInSubThread(3 * 1000L) { }
            ReportUtils.reportLaunch()
        }
        if (activity != null) {
            val window = BaseActivity.activity.window
            window.decorView.background =
                ColorDrawable(ContextCompat.getColor(requireActivity(), R.color.light_white))
            ImmersiveModeUtil.quitFullScreen(requireActivity())
            ImmersiveModeUtil.setStatusBarTransparent(requireActivity())
            ImmersiveModeUtil.setStatusBarDarkMode(requireActivity(), true)
        }
        if (TurnTablConfigUtils.initNewConfigs()) {
            //获取转盘新配置
            viewModel.initNewTurnTableConfig()
        }
        //检测支付宝是否安装
        LogUtils.debug("SKKK", "支付宝：" + IsInstallApp.checkAliPayInstalled(MyApplication.getInstance()))
        // For each tab, the query string is parsed into params and stripped to get the path, and
        // the router builds the fragment. Only non-null fragments get a title, an icon, visibility
        // and a slot in mFragments. Example: "/module_task/index?x=1" yields the path
        // "/module_task/index" plus its params.
        viewModel.navTabs.observe(this, Observer<List<NavTabEntity>?> { navTabs ->
            val bottomNavigation = requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            val menu = bottomNavigation.menu
            navTabs?.forEachIndexed { i, navTab ->
                val params = router.getMapByUri(navTab.path)
                val path = navTab.path.split("?")[0]
                val fragment = router.getFragment(path, params)
                fragment?.run {
                    menuIds[i] = path

                    val menuItem = menu.findItem(menuIndexs[i])
                    menuItem.setTitle(navTab.name)
                    menuItem.setIcon(menuIcons.getValue(path))
                    menuItem.isVisible = true
                    mFragments.add(this)
                }
            }
            //皮肤支持
            if (::mainSkinnable.isInitialized) {
                ZMSkinManager.getInstance().removeSkinnable(mainSkinnable)
            }
            mainSkinnable = MainMenuSkinnable(
                requireView().findViewById(R.id.bottom_navigation),
                navTabs,
                menuIndexs,
                menuIcons
            )
            ZMSkinManager.getInstance().addSkinnable(mainSkinnable)


            // Second pass: game_h5 tabs are preloaded into the pager, and a news tab sets
            // Constants.KK.
            navTabs?.forEachIndexed { index, navTab ->
                LogUtils.e("TaskFragment", "path=${navTab.path}")
                if (navTab.path.startsWith("/module_task/index") ||
                    navTab.path.startsWith("/module_task/active")
                ) {
                }
                if (navTab.path.startsWith("/module_walk/home_task_game_h5")) {
                    preLoadFragment(index)

                }
                if (navTab.path.startsWith("/module_news/index")) {
                    Constants.KK = true
                }
            }
            //注册 BottomNavigationView 选中监听
            requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
                .setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
            // 初始化 BottomNavigationView 和触发第一个 Fragment
            val view = requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            // Setting the selected id fires the listener above, which shows position 0.
            view.selectedItemId = menuIndexs[0]
            // Saved as the tab count; the wish tab branches on the wish cursor (page tag) instead.
            WalkPrefs.setPageIndex(mFragments.size)
        })
        // A null tint list makes the menu draw the icons in their own colours.
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).itemIconTintList =
            null
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            .setItemTextColor(
                ZMSkinManager.getInstance().getSkinResources()?.getColorStateList(requireContext(), R.color.skin_main_tab_color)
            )

        // Loaded only after the observer is attached, so the first emission builds the tabs.
        viewModel.loadNavTabs()

        viewModel.shareQrcode.observe(this, Observer { })

        viewModel.triggerShareCode()

        // Only results carrying BATTERY_REQUEST_CODE trigger the background-running check.
        OnActivityResultLiveData.observe(this, Observer { activityResult ->
            LogUtils.debug(
                "BatteryTag",
                "onActivityResult requestCode=" + activityResult.requestCode + ",resultCode=" + activityResult.resultCode
            )
            if (activityResult.requestCode == BATTERY_REQUEST_CODE) {
                activity?.let { LauncherTracker.checkBackgroundRunning(it) }
            }
        })
        //监听热启
        HotStartLiveData.observe(this, Observer<Boolean> {
            LogUtils.debug("BatteryTag", "热启 去执行后台运行弹窗相关逻辑")
            activity?.let { LauncherTracker.checkBackgroundRunning(it) }
        })
        // Each cash update refreshes coin info; the refresh call below starts the first one.
        CashMoneyLiveData.observe(this, Observer {
            CoinInfoLiveData.refresh()
        })
        CashMoneyLiveData.refresh()

        // Sticky tab position. The switch is done directly, and setting selectedItemId also fires
        // the selection listener.
        LiveEventBus.get("tab_update", Int::class.java).observeSticky(this, Observer {
            setFragmentPosition(it,false)
            val view = requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            view.selectedItemId = menuIndexs[it]
        })
        LiveEventBus.get("show_with_draw_dialog", Double::class.java)
            .observeSticky(this, Observer {
                // The 5-second window is measured from the last time the withdraw dialog was
                // actually shown, which dialogShowCallback records.
                if (System.currentTimeMillis() - showWithDrawDialogTime < 5000) { // 5 秒点击间隔
                    ToastUtils.toast("点击频率过快！")
                    return@Observer
                }
                showWithDrawDialog(it)
            })
        LiveEventBus.get("is_click_draw_money", Int::class.java).observeSticky(this, Observer {
            // Value 1 slides the notice in and 2 slides it out; any other value is ignored.
            if (it!=1&&it!=2) {
                return@Observer
            }
            if (it==1){
                context?.let { it1 ->
                    RingUtils.playCommonMusic(10017)
                    AnimationHelper.viewHandMovementInOut(
                        bottomNoticeView,
                        R.anim.view_slide_bottom_in,
                        true,it1)
                    DataReporter.reportEvent("sy","txnt","s")
                }
            }
            if (it==2){
                context?.let { it1 ->
                    AnimationHelper.viewHandMovementInOut(
                        bottomNoticeView,
                        R.anim.view_slide_bottom_out,
                        false,it1)
                    DataReporter.reportEvent("sy","txnt","cs")
                }
            }
        })
    }
      private fun click() {
          // Tapping the notice selects the last tab. Example: with 4 fragments it shows position 3
          // and selects menuIndexs[3], navigation_4.
          view?.findViewById<ConstraintLayout>(R.id.bottom_notice_view)?.let {
              bottomNoticeView = it
      }
          bottomNoticeView.setOnClickListener {
             if (mFragments.size > 0) {
                  setFragmentPosition(mFragments.size - 1, false)
                  val view =
                      requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
                  view.selectedItemId = menuIndexs[mFragments.size - 1]
              }
              DataReporter.reportEvent("sy","txnt","ck")
      }
    }

    private fun preLoadFragment(position: Int) {
        // Adds the fragment to main_pager without hiding or showing it, then flags a
        // GameH5Activity to preload. The removal goes through its own transaction, committed
        // before the add.
        val transaction = this.childFragmentManager.beginTransaction()
        var fragment = mFragments[position]
        if (!fragment.isAdded) {
            LogUtils.e("TaskFragment", "preLoadFragment")
            val trans = childFragmentManager.beginTransaction()
            trans.remove(fragment!!).commit()
            transaction.add(R.id.main_pager, fragment!!)
        }
        if (fragment is GameH5Activity) {
            fragment.proLoad = true
        }
        transaction.commitAllowingStateLoss()
    }


    /**
     * isWish：是否是点心愿单标签
     */
    private fun setFragmentPosition(position: Int,isWish:Boolean = false) {
        // Only IndexOutOfBoundsException is caught and logged, such as a position past the end of
        // mFragments.
        try {
            if (lastIndex == position) {
                return
            }
            val transaction = childFragmentManager.beginTransaction()
            var fragment: Fragment?
            val pageIndex = WalkPrefs.getPageTag()
            val cherishedDesire = WalkPrefs.getCherishedDesire()
            val xybm = cherishedDesire?.number
            val desire = WalkPrefs.getCherishedDesire()
            val wishprogress = desire?.progress
            //目前是三个页面
            if (viewModel.getCherishedRewritten() && isWish && pageIndex >= 0) {
                when (pageIndex) {
                    0 -> {
                        val lastFragment = viewModel.getFragment()
                        if (lastFragment != null) {
                            transaction.hide(lastFragment)
                        }
                        fragment = mFragments[position]
                    }

                    1 -> {
                        fragment =
                            router.getFragment(
                                "/module_walk/cherished_desire_reward",
                                mapOf("closeType" to 1)
                            )
                        viewModel.setFragment(fragment)
                    }

                    2 -> {
                        fragment = router.getFragment(
                            "/module_walk/xybmreward",
                            mapOf("xybm" to xybm.toString(), "closeType" to 1)
                        )
                        viewModel.setFragment(fragment)
                    }

                    else -> {
                        fragment = null
                    }
                }
            } else {
                // A normal switch hides any wish page stored earlier before showing the tab
                // fragment.
                val lastFragment = viewModel.getFragment()
                if (lastFragment != null) {
                    transaction.hide(lastFragment)
                }
                fragment = mFragments[position]
            }

            val lastFragment =
                if (lastIndex >= 0) mFragments[lastIndex] else null
            // Hides every added fragment except the target, so at most the target stays visible
            // after commit.
            mFragments.filter { it !== fragment && it.isAdded }
                .forEach { transaction.hide(it) }
            Log.d("switchFragment", "$position ==3==$fragment")
            // Updated before the commit, so a repeated call for the same position returns early.
            lastIndex = position
            //切换fragment前上报结束上一个
            lastFragment?.let {
                transaction.hide(it)
                if (it is TabFragment) {
                    PageTrackRepository.endPage(it.getPageName())
                }
            }
            // A fragment not yet added is removed in a separate committed transaction, then added
            // to main_pager in the main one.
            if (fragment?.isAdded != true) {
                val trans = childFragmentManager.beginTransaction()
                trans.remove(fragment!!).commitAllowingStateLoss()
                transaction.add(R.id.main_pager, fragment!!)
            }
            transaction.show(fragment!!)
            // commitAllowingStateLoss does not throw when the switch happens after state has been
            // saved.
            transaction.commitAllowingStateLoss()
            //切换结束上报
            if (fragment is TabFragment) {
                PageTrackRepository.startPage(fragment.getPageName())
            }

            val menuId = menuIds[position]
            // Task tabs are refreshed on every switch to them and must implement ITaskFragment.
            if (null != menuId && (menuId.startsWith("/module_task/index") || menuId.startsWith("/module_task/active"))
            ) {
                (fragment as ITaskFragment).refresh()
            }
        } catch (e: IndexOutOfBoundsException) {
            Log.e(TAG, e.toString())
        }
    }

    fun reportSwitchTab(tabName: String) {
        // Chooses the report by tab title; "看看" and unknown titles report nothing.
        when (tabName) {
            "看看" -> {

            }

            "动动" -> {
                DataReporter.reportWalkTab("ds")

            }

            "赚赚" -> {
                DataReporter.reportEarnTab("ds")

            }

            "我的" -> {
                DataReporter.reportMineTab("ds")
            }

            else -> {
            }
        }

    }

    /**
     * The first resume skips restarting tab tracking; setFragmentPosition starts it when the first
     * tab is shown.
     */
    private var isFirstResume = true
    override fun onPause() {
        super.onPause()
        // Pairs with onResume: tracking for the current tab and for main_page ends here.
        val lastFragment =
            if (lastIndex >= 0) mFragments[lastIndex] else null
        //结束上一个fragment
        (lastFragment as? TabFragment)?.let {
            PageTrackRepository.endPage(it.getPageName())
        }
        PageTrackRepository.endPage("main_page")
        RingUtils.releaseSidePlayer()
    }

    override fun onHidden() {
        super.onHidden()
        // 结束主fragment
        PageTrackRepository.endPage("main_page")
    }

    override fun onVisible() {
        super.onVisible()
        //开始主fragment
        PageTrackRepository.startPage("main_page")
        Constants.currentIsNormalPage = true
        LogUtils.debug("LAUNCHER","当前已进入用户版界面")
        ReportUtils.setLauncherMode(false)
    }
    override fun onResume() {
        super.onResume()
        Constants.currentIsNormalPage = true
        delayRouterPush()
        if (!Constants.DYNAMIC_REVIEW_STATE) {
            BadgeNumberManager.from(context).setBadgeNumber(0)
        }
        if (!isFirstResume) {
            val lastFragment =
                if (lastIndex >= 0) mFragments[lastIndex] else null
            (lastFragment as? TabFragment)?.let {
                PageTrackRepository.startPage(it.getPageName())
            }
        }

        isFirstResume = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards the hidden state to the current tab, only when lastIndex points inside
        // mFragments.
        if (mFragments.size > lastIndex && lastIndex != -1) {
            mFragments[lastIndex].onHiddenChanged(hidden)
        }
    }

    //把桌面应用消息数字提醒设为 1
    fun addBadgeNumber() {
        Log.d("TST==", Build.MANUFACTURER.toString())
        BadgeNumberManager.from(context).setBadgeNumber(1)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    internal fun getBottomNavigationFragment(path: String): Fragment? {
        // Counts menuIds entries until one matches the path and returns the fragment at that
        // count. It falls back to the first fragment when none matches, and returns null when
        // there are no tabs. Example: {0:/module_walk/index, 1:/module_task/index} with
        // "/module_task/index" gives mFragments[1].
        if (mFragments.isEmpty()) {
            return null
        }
        var fragment = mFragments[0]
        var i = 0;
        for ((_, value) in menuIds) {
            if (value == path) {
                fragment = mFragments[i]
                break;
            } else {
                i++;
            }
        }
        return fragment
    }


    internal fun switchFragment(path: String): Fragment? {
        // Same search as getBottomNavigationFragment. On a match it first forwards to APP_MAIN if
        // another fragment is current, then selects the item, which fires the listener to show it.
        // With no match, no tab changes and the first fragment is returned.
        if (mFragments.isEmpty()) {
            return null
        }
        var fragment = mFragments[0]
        Log.d("switchFragment", "$path ====qie")
        var i = 0;
        for ((_, value) in menuIds) {
            if (value == path) {
                //防止不是mainFragment
                if (KueRouter.getCurrentFragment() !== this) {
                    KueRouter.forward(APP_MAIN)
                }

                view?.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.run {
                    selectedItemId = menuIndexs[i]
                }

                fragment = mFragments[i]

                break;
            } else {
                i++;
            }
        }
        return  fragment
    }

    override fun onStart() {
        super.onStart()
        // Foreground and background timestamps are reported under use_time_3m and use_time_once,
        // paired with onStop.
        DataReportHelper.report("device", "app_foreground")
        DataReportHelper.report(
            "read",
            "use_time_3m",
            "app_foreground",
            System.currentTimeMillis().toString()
        )
        DataReportHelper.report(
            "read",
            "use_time_once",
            "app_foreground",
            System.currentTimeMillis().toString()
        )
    }

    override fun onStop() {
        super.onStop()
        DataReportHelper.report(
            "read",
            "use_time_3m",
            "use_time_3m",
            System.currentTimeMillis().toString()
        )
        DataReportHelper.report(
            "read",
            "use_time_once",
            "app_background",
            System.currentTimeMillis().toString()
        )
        DataReportHelper.report("device", "app_background")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the "main" dialog pool that showDialog and showWithDrawDialog fill.
        DialogPoolManager.destroy("main")
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the removals in the navTabs observer; the view-bound skinnable goes away with
        // the view.
        if (::mainSkinnable.isInitialized) {
            ZMSkinManager.getInstance().removeSkinnable(mainSkinnable)
        }
    }


    // 推送跳转
    fun pushGO() {
        GlobalScope.launch(Dispatchers.Main) {
            // Handles the launching intent. A shortcut click is reported unless the extra holds
            // its -1 default.
            val shortcutId = activity?.intent?.getIntExtra("shortcutId", -1)
            if (shortcutId != -1) {
                UserActionReporter.report(
                    "user_action",
                    listOf("shortcut", "shortcut_click", "null", "null", shortcutId.toString())
                )
            }
            // A push URL forwards to APP_MAIN when needed and routes through the /main/service
            // service. The extra and the Constants intent fields are then cleared so the URL is
            // not routed again.
            val pushGO = activity?.intent?.getStringExtra("push")
            LogUtils.tag("KueRouter").d("main PUSHGO = $pushGO")
            if (!pushGO.isNullOrEmpty()) {
                if (KueRouter.getCurrentFragment() !== this@MainFragment) {
                    router.forward(APP_MAIN)
                }
                val service = KueRouter.service("/main/service") as? OnBottomNavigationSelected
                if (service != null) {
                    pushJumpRouterByUrl(service, pushGO)
                }
                activity?.intent?.removeExtra("push")
                Constants.intentKey = "none"
                Constants.intentValue = ""

            }
            delay(1000)
            LiveEventBus.get("login", Boolean::class.java).observeSticky(this@MainFragment, Observer<Boolean> { })
        }
        // Sticky, so an intent posted before registration is still delivered. Unlike the launch
        // intent, it does not forward to APP_MAIN first.
        LiveEventBus.get("PUSHGO", Intent::class.java).observeSticky(this, Observer<Intent> { intent ->
            val shortcutId = intent.getIntExtra("shortcutId", -1)
            if (shortcutId != -1) {
                UserActionReporter.report(
                    "user_action",
                    listOf("shortcut", "shortcut_click", "null", "null", shortcutId.toString())
                )
            }
            val pushGO = intent.getStringExtra("push")
            LogUtils.tag("startTrack").d("MainFragment observeSticky SP.PUSHGO = $pushGO")
            if (!pushGO.isNullOrEmpty()) {
                val service = KueRouter.service("/main/service") as? OnBottomNavigationSelected
                if (service != null) {
                    pushJumpRouterByUrl(service, pushGO)
                }
                activity?.intent?.removeExtra("push")
                Constants.intentKey = "none"
                Constants.intentValue = ""
            }
        })
    }

    /**
     * Shared by the battery-optimization request and the OnActivityResultLiveData filter.
     */
    private val BATTERY_REQUEST_CODE = 5

    fun showWidget() {
        // The first call, where the flag defaults to true, clears the flag and asks to add the
        // widget. Later calls ask only when no widget provider is found.
        if (getSp(Kue.kue).getBoolean("first_widget_tips", true)) {
            val editor = getSp(Kue.kue).edit()
            editor.putBoolean("first_widget_tips", false)
            editor.apply()
            LogUtils.tag("WidgetProviderUtils").i("====1=====")
            context?.let { WidgetProviderUtils.setWidgetToHome(it) }
        } else if (!WidgetProviderUtils.checkHasWidgetProvider(context)) {
            LogUtils.tag("WidgetProviderUtils").i("else====1=====")
            context?.let { WidgetProviderUtils.setWidgetToHome(it) }
        }
    }
    private fun onPermissionRequested() {
        LogUtils.tag(TAG).i("权限请求 流程结束 设置widget 设置墙纸")
    }

    private fun setDataAndRefresh(name: String, cityId: String) {
        this.name = name
        this.cityId = cityId
    }

    /**
     * 点击提现弹出提现入口弹窗
     */
    private fun  showWithDrawDialog(money: Double){
        // The amount is wrapped in a JsonModel for the withdraw selection dialog, created with
        // type 2.
        val cashInfo = JsonModel()
        cashInfo.withdraw_amount = money
        val withDrawDialog = RandomTakeCashSelectDialog3.create(cashInfo, 2)
        // Returns without queuing when the pool already holds this tag or when fragmentManager is
        // null. The show time is recorded only once the pool actually shows the dialog.
        DialogPoolManager.create("main")
            .also { if (it.isHaveQueueDialog("RandomTakeCashSelectDialog3")) return }
            .put(
                DialogPool.PriorityDialog(
                    withDrawDialog,
                    "RandomTakeCashSelectDialog3",
                    fragmentManager ?: return
                ).also { dialog ->
                    dialog.dialogShowCallback = {
                        showWithDrawDialogTime = System.currentTimeMillis()
                    }
                },
            )
    }

}
