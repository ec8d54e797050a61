/*
 * Builds the settings screen: login state, cache size and clearing, contact, notification, vibrate
 * and ring switches, profile header and invite code. initView wires every view and then calls
 * initUserInfo, initLoginText and initCacheText in that order. The three switches read and write
 * shared preferences under push_open, vibrate_open and ring_open. Profile data comes from the
 * online user row in the local database through updateUserUI, which runs again whenever
 * UserLiveData or the view model's l() value emits. Disk and database work runs in GlobalScope
 * coroutines, and results are posted back to the main thread only if the fragment view still
 * exists.
 */
package com.ys.module.mine.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ys.module.mine.R
import com.ys.module.mine.helper.CacheCleaner
import com.ys.module.mine.viewmodel.UserInfoViewModel
import com.ys.module.mine.repository.UserDatabaseHelper
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import com.zm.common.util.ScreenUtils
import configs.Constants
import configs.H5
import configs.getSp
import configs.load
import data.UserInfoEntity
import datareport.DataReporter
import helpers.UserActionReporter
import io.reactivex.rxkotlin.subscribeBy
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.UserLiveData
import livedata.WxBindStateLiveData
import timber.log.Timber

/**
 * Registers this fragment under the route path, so other screens can open it with router.push
 * using the same string.
 */
@Route(path = "/module_mine/index/setting")
class SystemSettingFragment : BaseFragment() {
    /**
     * 账号登录注册
     * 退出登录
     */
    private fun initLoginText() {
        // Both the label and the action depend on IS_TOURIST: tourists are sent to the login
        // route, and everyone else triggers p() on the shared view model. This runs again on every
        // l() emission, and setOnClickListener replaces the earlier listener instead of adding
        // another.
        if (Constants.IS_TOURIST) {
            requireView().findViewById<TextView>(R.id.btn_login).text = "登录/注册"
            requireView().findViewById<TextView>(R.id.btn_login).setOnClickListener{
                router.push("/module_mine/index/login")
            }
        } else {
            requireView().findViewById<TextView>(R.id.btn_login).text = "退出登录"
            requireView().findViewById<TextView>(R.id.btn_login).setOnClickListener{
                viewModel.p()
            }
        }
    }

    /**
     * 计算并显示缓存大小
     * 点击清除缓存
     */
    private fun initCacheText() {
        // The default dispatcher measures the activity's cache directory off the main thread, so a
        // large directory does not block the UI.
        GlobalScope.launch{
            val cacheDir = BaseActivity.activity.cacheDir
            val cacheSize = CacheCleaner.getFormattedSize(cacheDir)
            // The result is posted to the main thread. The safe call on view skips the update if
            // the fragment view was destroyed while measuring.
            GlobalScope.launch(Dispatchers.Main){
                view?.findViewById<TextView>(R.id.cache_text)?.text = cacheSize
            }
        }
        // Because initCacheText runs again after each clear, this listener is reassigned each time
        // and does not stack.
        requireView().findViewById<ConstraintLayout>(R.id.clear_cache)
            .setOnClickListener {
                clearCacheAndRefresh()
            }
    }

    private fun clearCacheAndRefresh() {
        // The clear runs in the background, then initCacheText runs again on the main thread to
        // show the new size. The view check matters because initCacheText calls requireView, which
        // throws once the view is gone.
        GlobalScope.launch{
            CacheCleaner.clearCache(BaseActivity.activity)
            GlobalScope.launch(Dispatchers.Main) {
                if (view != null) initCacheText()
            }
        }
    }

    /**
     * 头像
     * 消息
     * 复制
     * 登录信息
     */
    private fun initUserInfo() {
        UserLiveData.observe(this, androidx.lifecycle.Observer {
            updateUserUI()
        })
        // The avatar changes only while the fragment is RESUMED and the entity's errorCode is 0.
        // Any other code, or an update arriving while paused, leaves the image as it is.
        WxBindStateLiveData.observe(this, androidx.lifecycle.Observer { userInfoEntity ->
            if(lifecycle.currentState == Lifecycle.State.RESUMED){
                when(userInfoEntity.errorCode){
                    0->{
                        // Passes dp_45 as the last argument, the same way updateUserUI loads a
                        // remote avatar, so both paths show the image the same way.
                        requireView().findViewById<ImageView>(R.id.image_head_image).load(userInfoEntity.head_img, null, null, dp_45)
                        // Forces a redraw of the avatar view right after the new image is set.
                        requireView().findViewById<ImageView>(R.id.image_head_image).invalidate()
                    }
                }
            }
        })
        // Tourists go to login and signed-in users go to the personal center, the same routing as
        // the user_info row in initView.
        requireView().findViewById<ImageView>(R.id.image_head_image).setOnClickListener {
            if (Constants.IS_TOURIST) {
                router.push("/module_mine/index/login")
            } else {
                router.push("/module_mine/index/mycenter")
            }
        }
        requireView().findViewById<ImageView>(R.id.mine_msg).setOnClickListener {
            UserActionReporter.track("user_action",
                listOf("null","wd_news_click","null","null"))
            router.push("/module_task/page", mapOf("url" to H5.NOTIFICATION))
        }
        requireView().findViewById<TextView>(R.id.btn_copy).setOnClickListener {
            val clipboard = BaseActivity.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is the package name and the content is the invite code, the same
            // value shown by invitationCodeVisibility.
            val clip = ClipData.newPlainText(Constants.PACKAGE_NAME, Constants.INVITE_CODE)
            clipboard.primaryClip = clip
            toast("复制成功")
        }
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener{
            router.push("/module_mine/index/login")
        }
        // Fills the header from stored data right away, instead of waiting for either LiveData to
        // emit.
        updateUserUI()
    }

    /**
     * Assigned in initView before initLoginText runs, so the login button's click handler always
     * finds it set.
     */
    lateinit var viewModel: UserInfoViewModel
    /**
     * 45dp converted to pixels once, when the fragment is built, and passed with every remote
     * avatar load.
     */
    private val dp_45 = ScreenUtils.dpToPxInt(45f)
    /**
     * Counts taps on the app_version row. The contact_us row also reads and resets it, so the two
     * rows share this counter.
     */
    private var toastCount = 0

    /**
     * 联系QQ
     * 离线推送开关
     * 震动开关
     * 响铃开关
     * 个人信息/关于/常见问题/意见反馈
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.name_toolbar).text = "设置"
        requireView().findViewById<TextView>(R.id.app_version_name).text = Constants.VERSION
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener{
            router.back()
        }
        // A long press copies whatever QQ text is showing at that moment, which may already be the
        // value from j().
        requireView().findViewById<TextView>(R.id.qq_text).setOnLongClickListener {
            val clipboard = BaseActivity.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(Constants.PACKAGE_NAME, requireView().findViewById<TextView>(R.id.qq_text).text)
            clipboard.primaryClip = clip
            toast("复制QQ号成功")
            // Returning false reports the long press as not consumed.
            return@setOnLongClickListener false
        }
        // The view model is scoped to BaseActivity.activity, not to this fragment, so any fragment
        // in that activity that asks the same way gets the same instance.
        viewModel = ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
        viewModel.i()
        viewModel.j().observe(this, androidx.lifecycle.Observer {
            requireView().findViewById<TextView>(R.id.qq_text).text = it
        })
        // Each l() emission rebuilds the login button and refreshes the profile header.
        viewModel.l().observe(this, androidx.lifecycle.Observer {
            initLoginText()
            updateUserUI()
        })
        // Push defaults to off when nothing is stored, while vibrate and ring below default to on.
        val isPushOpen: Boolean = getSp(Kue.kue).getBoolean("push_open", false)
        requireView().findViewById<Switch>(R.id.checkIn_notification_switch).isChecked = isPushOpen
        requireView().findViewById<Switch>(R.id.checkIn_notification_switch).setOnCheckedChangeListener { compoundButton, b ->
            val sp = getSp(Kue.kue).edit()
            sp.putBoolean("push_open", b)
            sp.apply()
        }

        val isRingOpen: Boolean = getSp(Kue.kue).getBoolean("vibrate_open", true)
        requireView().findViewById<Switch>(R.id.vibrate_switch).isChecked = isRingOpen
        // Turning the switch off saves false at once. Turning it on saves true only after VIBRATE
        // is granted; if the request is not granted, the stored value stays as it was.
        requireView().findViewById<Switch>(R.id.vibrate_switch).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                (activity as? FragmentActivity)?.let {
                    // If the host activity is not a FragmentActivity, nothing is requested and
                    // nothing is saved.
                    val rxPermissions = RxPermissions(it)
                    val permissions = arrayOf(android.Manifest.permission.VIBRATE)
                    // 只申请尚未授予的权限
                    val deniedPermissions = ArrayList<String>()
                    for (permission in permissions) {
                        if (!rxPermissions.isGranted(permission)) {
                            deniedPermissions.add(permission)
                        }
                    }
                    // If every permission is already granted, true is saved without showing a
                    // request.
                    if (deniedPermissions.isEmpty()) {
                        Timber.tag("Permissions").d("requestPermission onSuccess")
                        Timber.e("requestPermission onSuccess")
                        val sp = getSp(Kue.kue).edit()
                        sp.putBoolean("vibrate_open", true)
                        sp.apply()
                    } else {
                        // requestEach emits one result per requested permission.
                        // buffer(permissions.size) groups them into one list, here a list of one,
                        // so the all-granted check sees every result together.
                        rxPermissions.requestEach(*deniedPermissions.toTypedArray())
                            .buffer(permissions.size)
                            .subscribeBy(
                                onError = { error ->
                                    Timber.tag("Permissions").e(error)
                                },
                                onNext = { results ->
                                    if (results.all { permission -> permission.granted }) {
                                        Timber.tag("Permissions").d("requestPermission onSuccess")
                                        val sp = getSp(Kue.kue).edit()
                                        sp.putBoolean("vibrate_open", true)
                                        sp.apply()
                                    }
                                }
                            )
                    }
                }
            } else {
                val sp = getSp(Kue.kue).edit()
                sp.putBoolean("vibrate_open", false)
                sp.apply()
            }
        }
        // Despite its name, this holds ring_open, where true means ringing is on.
        val noRing: Boolean = getSp(Kue.kue).getBoolean("ring_open", true)
        requireView().findViewById<Switch>(R.id.ring_switch).isChecked = noRing
        requireView().findViewById<Switch>(R.id.ring_switch).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                val sp = getSp(Kue.kue).edit()
                sp.putBoolean("ring_open", true)
                sp.apply()
                // After saving, the new state is reported as "1" when on and "0" when off.
                DataReporter.reportEvent("dd_p", "mu", "1")
            } else {
                val sp = getSp(Kue.kue).edit()
                sp.putBoolean("ring_open", false)
                sp.apply()
                DataReporter.reportEvent("dd_p", "mu", "0")
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.user_info).setOnClickListener{
            if (Constants.IS_TOURIST) {
                router.push("/module_mine/index/login")
            } else {
                router.push("/module_mine/index/mycenter")
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.about_us).setOnClickListener{
            router.push("/module_mine/index/about")
        }
        requireView().findViewById<ConstraintLayout>(R.id.frequently).setOnClickListener{
            router.push("/module_task/page", mapOf("url" to H5.FREQUENTLY_URL))
        }
        requireView().findViewById<ConstraintLayout>(R.id.feedback).setOnClickListener{
            DataReporter.reportFeedbackEntry("ly")
            router.push("/module_walk/feedback")
        }
        // While DYNAMIC_REVIEW_STATE is set, the frequently-asked-questions row is hidden.
        if (Constants.DYNAMIC_REVIEW_STATE) {
            requireView().findViewById<ConstraintLayout>(R.id.frequently).visibility = View.GONE
        }
        requireView().findViewById<ConstraintLayout>(R.id.app_version).setOnClickListener{
            // On the 21st tap, a long toast shows the qid, udi and uid constants plus fixed
            // strings, the same text is copied to the clipboard, and the counter goes back to 0.
            toastCount++
            if (toastCount >= 21) {
                val orderInfo = ("qid:" + Constants.QID + "\n" + "udi:" + Constants.UDI + "\n" + "uid:" + Constants.UID
                        + "\n" + "a:" + "7.0.1.701" + "\n" + "s:" + "3.5.0" + "\n" + "dy:" + "1.1.8"
                        + "\n" + "r:" + "3.0.0" + "\n" + "jp:" + "4.4.5" + "\n" + "jc:" + "3.1.0"
                        + "\n" + "b:" + "1.8.5" + "\n" + "l:" + "1.0.9" + "\n" + "du:" + "3.0.05")
                toast(orderInfo, Toast.LENGTH_LONG)
                val clipboard = BaseActivity.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(Constants.PACKAGE_NAME, orderInfo)
                clipboard.primaryClip = clip
                toastCount = 0
            }
        }

        // Acts only after at least 5 version taps. Exactly 5 passes true to setLogEnable, and 6 to
        // 20 pass false. Then logAuto runs and the counter resets. Example: tap version 5 times,
        // then contact, and true is passed.
        requireView().findViewById<ConstraintLayout>(R.id.contact_us).setOnClickListener{ view: View ->
            if (toastCount >= 5) {
                LogUtils.setLogEnable(view.context, toastCount == 5)
                LogUtils.logAuto(view.context)
                toastCount = 0
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_body_data).setOnClickListener {
            router.push("/module_task/page", mapOf("url" to H5.USER_BMI_URL))
        }
        // Runs last, so viewModel and the static rows are ready before the login button and cache
        // handlers refer to them.
        initUserInfo()
        initLoginText()
        initCacheText()
    }

    /**
     * 显示邀请码布局
     */
    private fun invitationCodeVisibility() {
        // Signed-in users see the code and the copy button. Tourists get empty text and an
        // INVISIBLE button, which keeps its layout space, unlike GONE.
        if (!Constants.IS_TOURIST){
            Timber.tag("INVITE_CODE_BTT").d("INVITE_CODE : " + Constants.INVITE_CODE)
            requireView().findViewById<TextView>(R.id.invitation_code)?.text = "邀请码：" + Constants.INVITE_CODE
            requireView().findViewById<TextView>(R.id.btn_copy)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.invitation_code)?.text = ""
            requireView().findViewById<TextView>(R.id.btn_copy)?.visibility = View.INVISIBLE
        }
    }

    /**
     * 获取在线用户 如果有 把数据显示在UI上
     */
    private fun updateUserUI() {
        // Starts on the main thread, reads the online user on the IO dispatcher, then resumes on
        // the main thread to change views. A null user leaves the UI unchanged.
        GlobalScope.launch(Dispatchers.Main) {
            val userInfoEntity: UserInfoEntity? = withContext(Dispatchers.IO) {
                UserDatabaseHelper.getInstance().userDatabase.userInfoDao().getOnlineUser()
            }
            userInfoEntity?.let {
                activity?.let {
                    // Skipped when the fragment has no activity or the activity is finishing.
                    if (!it.isFinishing) {
                        // Any exception in this block is swallowed, including the one requireView
                        // throws if the view was destroyed during the database read.
                        try {
                            // With no avatar URL, SEX 1 picks the man drawable and any other value
                            // picks the woman drawable.
                            if (userInfoEntity.head_img.isNullOrEmpty()) {
                                if (Constants.SEX == 1) {
                                    requireView().findViewById<ImageView>(R.id.image_head_image)?.load(R.drawable.img_head_man)
                                } else {
                                    requireView().findViewById<ImageView>(R.id.image_head_image)?.load(R.drawable.img_head_woman)
                                }
                            } else {
                                requireView().findViewById<ImageView>(R.id.image_head_image)?.load(userInfoEntity.head_img, null, null, dp_45)
                            }
                            // member 1 hides the tv_login link, and any other value shows it.
                            if (userInfoEntity.member == 1) {
                                requireView().findViewById<TextView>(R.id.tv_login)?.visibility = View.GONE
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_login)?.visibility = View.VISIBLE
                            }
                            requireView().findViewById<TextView>(R.id.txt_username)?.text = userInfoEntity.user_name
                            invitationCodeVisibility()
                        } catch (e: Exception) {

                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_system_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // All view setup happens in this base-class hook, so no views are wired until it runs.
        initView()
    }

}
