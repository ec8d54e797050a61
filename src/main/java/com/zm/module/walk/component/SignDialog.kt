/*
 * A dialog fragment that shows a daily sign-in grid, a reminder checkbox and a withdraw button,
 * and drives the withdraw request. After the view is created, initView attaches observers to
 * SingVM and to app-wide LiveData, then asks the view model for the sign list. Each list emission
 * rebuilds the grid rows, sets withdraw_amount from the current day's entry, wires the withdraw
 * click and re-applies the checkbox, whose stored state decides whether openCalendar or
 * closeCalendar runs behind a calendar-permission check. The withdraw click either calls
 * vm.withdrawV2 and shows an ad, or starts a login or bind through IMineService. Login, bind and
 * result LiveData then lead to showRedPacketProgressDialog, which shows an ad and posts
 * requestWithDraw. The flags mIsWeChatLogin and mIsAdClick carry state between these callbacks.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdView
import ad.AdViewFactory
import ad.repository.AdInfo
import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.android.sdk.report.BaseReportSDK
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.module.walk.R
import com.zm.module.walk.adapter.SignNewAdapter
import com.zm.module.walk.data.SignBean
import com.zm.module.walk.data.SignListV2Entuty
import com.zm.module.walk.viewmodeule.SingVM
import com.zm.sdk.launcher.LauncherTracker
import component.AuthFailDialog
import component.BaseDialogFragment
import component.WithDrawResultDialog
import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import configs.getSp
import datareport.DataReporter
import f.a.b.c_2
import helpers.CalendarReminderHelper
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.random_take_cash_select_layout6.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.AliPayBindLiveData
import livedata.CashMoneyLiveData
import livedata.LoginLiveData
import livedata.WithdrawResultLiveData
import livedata.WxBindStateLiveData
import manager.ATianManager
import app.MyApplication
import magic.oaid.MagicOAID
import selviria.device.Device
import service.IMineService
import timber.log.Timber
import utils.PermissionUtils
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class SignDialog : BaseDialogFragment() {


    /**
     * Assigned only inside the sign list observer; reading it before the first emission throws
     * UninitializedPropertyAccessException, which is why the withdraw click handler that reads it
     * is registered in that same observer.
     */
    lateinit var bean: SignListV2Entuty
    private var mIsWeChatBind = false
    /**
     * Set when a tourist login is started; the LoginLiveData observer continues to the bind step
     * only while this is true, and clears it so later login events do not start another bind.
     */
    private var mIsWeChatLogin: Boolean = false
    /**
     * Guard so showAd requests a single ad at a time; it goes false when a request starts and back
     * to true on every terminal ad outcome.
     */
    private var mIsAdClick = true
    /**
     * Scoped to this fragment through viewModels(), so the observers in initView see results only
     * for this dialog instance.
     */
    val vm: SingVM by viewModels()
    /**
     * Backing list handed to SignNewAdapter; it is cleared and refilled on every list emission
     * rather than replaced.
     */
    var signList: MutableList<SignBean> = mutableListOf()
    /**
     * Sent multiplied by 100 as the request amount, so the default 0.1 gives 10.0; the list
     * observer overwrites it with the coin_list entry for the current day.
     */
    var withdraw_amount=0.1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, for the theme to apply.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The synthetic view properties used later (cb_auto, rv_sign, tv_tx, cl_root_view and so
        // on) resolve against this inflated layout, so they are only usable from onViewCreated
        // onward.
        return inflater.inflate(R.layout.random_take_cash_select_layout6, container, false)
    }

    /**
     * Builds a time that is day days after now at 11:30:00. For example, day = 2 on the 10th gives
     * the 12th at 11:30:00. It passes that time in epoch milliseconds, with the project name as
     * both text arguments, to CalendarReminderHelper.
     */
    fun addCalendarNotify(day: Int) {
        LogUtils.tag("SignDialog").d("addCalendarNotify")
        val currentDate = Date()
        val calendar: Calendar = GregorianCalendar()
        calendar.setTime(currentDate)
        calendar.add(Calendar.DATE, day)
        calendar.set(Calendar.HOUR_OF_DAY, 11)
        // 30分提醒
        calendar.set(Calendar.MINUTE, 30)
        // The millisecond field is not set, so it keeps the value taken from the current time.
        calendar.set(Calendar.SECOND, 0)
        val date: Date = calendar.getTime()
        CalendarReminderHelper.addCalendarEvent(
            KueRouter.getContext(),
            "" + KueRouter.getContext()!!.getString(R.string.project_name) +
                    "", "" + KueRouter.getContext()!!.getString(R.string.project_name) + "",
            date.time,
            10
        )
    }

    // 删除日历提醒
    private fun closeCalendar() {
        // Removes the reminder event once both calendar permissions are usable. If they are
        // already granted, it checks them and deletes at once; otherwise it requests the missing
        // ones and repeats the same check and delete in the result callback.
        try {
            LogUtils.tag("SignDialog").d("closeCalendar")
            val rxPermissions = RxPermissions(this)
            val permissions = arrayOf(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR,
            )

            // Holds only the permissions not yet granted, so the request in the else branch asks
            // just for those.
            val requestPermissions = mutableListOf<String>()
            permissions.forEach {
                if (!rxPermissions.isGranted(it)) {
                    requestPermissions.add(it)
                }
            }
            if (requestPermissions.isEmpty()) {
                Timber.tag("Permissions").d("requestPermission onSuccess")
                Timber.tag("insertCalendar").d("requestPermission onSuccess")
                // All eight conditions must hold, from both RxPermissions and PermissionUtils plus
                // the rationale flags. If any one fails, nothing is deleted and nothing is logged.
                if (rxPermissions.isGranted(android.Manifest.permission.WRITE_CALENDAR)
                    && rxPermissions.isGranted(android.Manifest.permission.READ_CALENDAR)
                    && PermissionUtils.checkSelfPermission(
                        BaseActivity.activity,
                        PermissionUtils.writeCalendarPermission()
                    )
                    && PermissionUtils.checkSelfPermission(
                        BaseActivity.activity,
                        PermissionUtils.readCalendarPermission()
                    )
                    && !rxPermissions.isRevoked(android.Manifest.permission.READ_CALENDAR) &&
                    !rxPermissions.isRevoked(android.Manifest.permission.WRITE_CALENDAR) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        BaseActivity.activity,
                        android.Manifest.permission.READ_CALENDAR
                    ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                        BaseActivity.activity,
                        android.Manifest.permission.WRITE_CALENDAR
                    )
                ) {
                    // 已授权
                    GlobalScope.launch(Dispatchers.Main) {
                        // Launched in GlobalScope on Main, so the delete runs after this method
                        // returns and is not cancelled when the fragment goes away.
                        CalendarReminderHelper.deleteCalendarEvent(
                            KueRouter.getContext(),
                            "" + KueRouter.getContext()!!.getString(R.string.project_name) +
                                    ""
                        );
                    }
                }
            } else {
                // buffer(permissions.size) groups the emitted results into lists of up to that
                // many items, so onNext judges the whole batch at once.
                rxPermissions.r(*requestPermissions.toTypedArray())
                    .buffer(permissions.size)
                    .subscribeBy(
                        onError = {
                            Timber.tag("Permissions").e("requestPermission onError")
                        },
                        onNext = { permission ->
                            permission.forEach {
                                // Granted entries fall through. The first refused entry ends the
                                // whole onNext through return@subscribeBy, so the delete below
                                // runs only when no entry was refused.
                                if (it.granted) {
                                } else if (it.shouldShowRequestPermissionRationale) {
                                    listOf(it.name).forEach {
                                        Timber.tag("insertCalendar").e("requestPermission onFailure$it")
                                    }
                                    // Denied permission without ask never again
                                    Timber.tag("Permissions").e("requestPermission onFailure")
                                    return@subscribeBy
                                } else {
                                    // Refused with no rationale to show, the case the log labels
                                    // never-ask-again; it also stops the handler before any
                                    // delete.
                                    listOf(it.name).forEach {
                                        Timber.tag("insertCalendar").e("requestPermission onFailureWithNeverAsk$it")
                                    }
                                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                                    return@subscribeBy
                                }
                            }

                            Timber.tag("insertCalendar").d("requestPermission onSuccess")


                            if (rxPermissions.isGranted(android.Manifest.permission.WRITE_CALENDAR)
                                && rxPermissions.isGranted(android.Manifest.permission.READ_CALENDAR)
                                && PermissionUtils.checkSelfPermission(
                                    BaseActivity.activity,
                                    PermissionUtils.writeCalendarPermission()
                                )
                                && PermissionUtils.checkSelfPermission(
                                    BaseActivity.activity,
                                    PermissionUtils.readCalendarPermission()
                                )
                                && !rxPermissions.isRevoked(android.Manifest.permission.READ_CALENDAR) &&
                                !rxPermissions.isRevoked(android.Manifest.permission.WRITE_CALENDAR) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(
                                    BaseActivity.activity,
                                    android.Manifest.permission.READ_CALENDAR
                                ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                                    BaseActivity.activity,
                                    android.Manifest.permission.WRITE_CALENDAR
                                )
                            ) {
                                // 已授权
                                GlobalScope.launch(Dispatchers.Main) {
                                    CalendarReminderHelper.deleteCalendarEvent(
                                        KueRouter.getContext(),
                                        "" + KueRouter.getContext()!!.getString(R.string.project_name) +
                                                ""
                                    );
                                }
                            }

                        }
                    )
            }
        } catch (e: Throwable) {
            // Any Throwable is printed and swallowed, including a null context from
            // KueRouter.getContext()!!, so toggling the checkbox cannot crash the dialog.
            e.printStackTrace()
        }
    }

    /**
     * Reads "sign_check_state", which defaults to true when never stored, so reminders start on at
     * first show. It applies that state to the label and the calendar at once, then registers a
     * listener that persists each later change.
     */
    fun initCheckBox(day: Int) {
        val isCheck =
            getSp(Kue.getKue()).getBoolean("sign_check_state", true)
        // Set before the listener below is attached, so this initial assignment does not trigger
        // the listener or write the preference.
        cb_auto.isChecked = isCheck
        if (isCheck) {
            //签到提醒.默认.开
            reportQdtxEvent("", "0")
            tv_auto.setTextColor(Color.parseColor(""))
            tv_auto.setText("开启签到提醒")
            openCalendar(day)

        } else {
            reportQdtxEvent("", "1")
            tv_auto.setTextColor(Color.parseColor(""))
            tv_auto.setText("关闭签到提醒")
            closeCalendar()
        }

        // Each toggle first saves the new state (apply writes asynchronously), then updates the
        // label and adds or removes the reminder.
        cb_auto.setOnCheckedChangeListener { buttonView, isChecked ->
            LogUtils.tag("CheckBox")
                .d("setOnCheckedChangeListener isChecked = $isChecked ")
            val editor = getSp(Kue.getKue()).edit()
            editor.putBoolean("sign_check_state", isChecked)
            editor.apply()
            if (isChecked) {
                reportQdtxEvent("")
                tv_auto.setTextColor(Color.parseColor(""))
                tv_auto.setText("开启签到提醒")
                openCalendar(day)

            } else {
                reportQdtxEvent("")
                tv_auto.setTextColor(Color.parseColor(""))
                tv_auto.setText("关闭签到提醒")
                closeCalendar()

            }
        }

    }

    private fun openCalendar(day: Int) {
        // Same permission flow as closeCalendar. Once access is confirmed, it deletes the existing
        // event and then adds new reminders according to day, which is the current
        // continuity_days.
        try {
            LogUtils.tag("SignDialog").d("openCalendar")
            val rxPermissions = RxPermissions(this)
            val permissions = arrayOf(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR,
            )

            val requestPermissions = mutableListOf<String>()
            permissions.forEach {
                if (!rxPermissions.isGranted(it)) {
                    requestPermissions.add(it)
                }
            }
            if (requestPermissions.isEmpty()) {
                Timber.tag("Permissions").d("requestPermission onSuccess")
                Timber.tag("insertCalendar").d("requestPermission onSuccess")
                if (rxPermissions.isGranted(android.Manifest.permission.WRITE_CALENDAR)
                    && rxPermissions.isGranted(android.Manifest.permission.READ_CALENDAR)
                    && PermissionUtils.checkSelfPermission(
                        BaseActivity.activity,
                        PermissionUtils.writeCalendarPermission()
                    )
                    && PermissionUtils.checkSelfPermission(
                        BaseActivity.activity,
                        PermissionUtils.readCalendarPermission()
                    )
                    && !rxPermissions.isRevoked(android.Manifest.permission.READ_CALENDAR) &&
                    !rxPermissions.isRevoked(android.Manifest.permission.WRITE_CALENDAR) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        BaseActivity.activity,
                        android.Manifest.permission.READ_CALENDAR
                    ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                        BaseActivity.activity,
                        android.Manifest.permission.WRITE_CALENDAR
                    )
                ) {
                    // 已授权
                    GlobalScope.launch(Dispatchers.Main) {
                        // The delete and the adds run in the same coroutine, so the new reminders
                        // are added only after the delete call returns.
                        CalendarReminderHelper.deleteCalendarEvent(
                            KueRouter.getContext(),
                            "" + KueRouter.getContext()!!.getString(R.string.project_name) +
                                    ""
                        )
                        // day 1 adds reminders for tomorrow and the day after, and day 2 adds one
                        // for tomorrow. Any other value adds none, so from day 3 on only the
                        // deletion happens.
                        when {
                            day == 1 -> {

                                addCalendarNotify(1)
                                addCalendarNotify(2)
                            }
                            day == 2 -> {
                                addCalendarNotify(1)
                            }
                        }

                    }
                }
            } else {
                // Same batched request as in closeCalendar; a refusal of either permission skips
                // both the delete and the adds.
                rxPermissions.r(*requestPermissions.toTypedArray())
                    .buffer(permissions.size)
                    .subscribeBy(
                        onError = {
                            Timber.tag("Permissions").e("requestPermission onError")
                        },
                        onNext = { permission ->
                            permission.forEach {
                                // One refused entry returns from the handler, so a partial grant
                                // adds no reminders.
                                if (it.granted) {
                                } else if (it.shouldShowRequestPermissionRationale) {
                                    listOf(it.name).forEach {
                                        Timber.tag("insertCalendar").e("requestPermission onFailure$it")
                                    }
                                    // Denied permission without ask never again
                                    Timber.tag("Permissions").e("requestPermission onFailure")
                                    return@subscribeBy
                                } else {
                                    listOf(it.name).forEach {
                                        Timber.tag("insertCalendar").e("requestPermission onFailureWithNeverAsk$it")
                                    }
                                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                                    return@subscribeBy
                                }
                            }

                            Timber.tag("insertCalendar").d("requestPermission onSuccess")


                            if (rxPermissions.isGranted(android.Manifest.permission.WRITE_CALENDAR)
                                && rxPermissions.isGranted(android.Manifest.permission.READ_CALENDAR)
                                && PermissionUtils.checkSelfPermission(
                                    BaseActivity.activity,
                                    PermissionUtils.writeCalendarPermission()
                                )
                                && PermissionUtils.checkSelfPermission(
                                    BaseActivity.activity,
                                    PermissionUtils.readCalendarPermission()
                                )
                                && !rxPermissions.isRevoked(android.Manifest.permission.READ_CALENDAR) &&
                                !rxPermissions.isRevoked(android.Manifest.permission.WRITE_CALENDAR) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(
                                    BaseActivity.activity,
                                    android.Manifest.permission.READ_CALENDAR
                                ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                                    BaseActivity.activity,
                                    android.Manifest.permission.WRITE_CALENDAR
                                )
                            ) {
                                // 已授权
                                GlobalScope.launch(Dispatchers.Main) {
                                    CalendarReminderHelper.deleteCalendarEvent(
                                        KueRouter.getContext(),
                                        "" + KueRouter.getContext()!!.getString(R.string.project_name) +
                                                ""
                                    )
                                    when {
                                        day == 1 -> {
                                            addCalendarNotify(1)
                                            addCalendarNotify(2)
                                        }
                                        day == 2 -> {
                                            addCalendarNotify(1)
                                        }
                                    }

                                }
                            }

                        }
                    )
            }
        } catch (e: Throwable) {
            // Errors are printed and swallowed, the same as in closeCalendar.
            e.printStackTrace()
        }
    }

    /**
     * Turns the varargs into a list for BaseReportSDK; a call with no params sends an empty list.
     */
    private fun reportQdtxEvent(subEn: String, vararg params: String) {
        val properties = params.toList()
        BaseReportSDK.onOneEvent("", subEn, properties)
    }

    companion object {
        /**
         * Takes no arguments; all displayed data comes from the view model after the view exists.
         */
        fun newInstance() = SignDialog()
    }

    /**
     * 提现
     */
    private fun requestWithDraw(cash_type: Int) {
        // Gets a token asynchronously, then posts the withdraw apply request with that token,
        // cash_type, the device identifiers and withdraw_amount times 100. For example, 0.5 is
        // sent as 50.0.
        ATianManager.getToken {
            getHttp(Kue.getKue()).post{
                url="ciCommon/red_ci/withdraw/apply"
                data= mapOf(
                    "token" to it.toString(), "type" to cash_type,"oaid" to MagicOAID.get(
                        MyApplication.getAppContext()),
                    "imei" to Device.getIMEI() ,
                    "amount" to withdraw_amount*100
                )
                then {
                    // A non-zero error code shows the server message, or an empty toast when there
                    // is none, and leaves the dialog open.
                    if (getErrorCode(it) != 0) {
                        Log.d("", "${it}")
                        //提现结果
                        DataReporter.reportEvent("", "","")
                        ToastUtils.toast(
                            if (!getErrorMessage(it)
                                    .isNullOrEmpty()
                            ) getErrorMessage(it)
                                .toString() else ""
                        )

                    } else {
                        Log.d("", "${it}")

                        // On success, the amount times 100 is truncated to Int before being passed
                        // on, so 0.5 gives 50. The success path then calls vm.withdrawV2 and
                        // closes the dialog.
                        c_2.h(
                            (withdraw_amount * 100).toInt()
                        );
                        //提现结果
                        DataReporter.reportEvent("", "", "")
                        vm.withdrawV2()
                        // The dismissal and toast are posted to the main dispatcher, so this UI
                        // work runs on the main thread whichever thread delivers the response.
                        GlobalScope.launch(Dispatchers.Main) {
                            dismissAllowingStateLoss()
                            ToastUtils.toast("提现申请已提交，请耐心等待")
                        }

                    }
                }
                // A failed request reports "1", shows a toast and does not dismiss the dialog.
                catch_ {
                    //提现结果
                    DataReporter.reportEvent("", "", "1")
                    ToastUtils.toast("")

                }

            }

        }

    }

    /**
     * Requests a video ad for this slot and observes the result with the fragment as lifecycle
     * owner. Every outcome (closed, no ad, timeout or a failed result) resets mIsAdClick and
     * dismisses the dialog.
     */
    fun showAd() {
        if (mIsAdClick) {
            mIsAdClick = false
            val liveData = AdViewFactory.requestAd("in_withdrawdialog006_video")
            liveData?.observe(this, Observer<AdInfo> { info ->
                if (info != null && cl_root_view != null && info.success) {
                    val adContainerView: AdView? =
                        AdPoolFactory.loadAd(
                            info,
                            cl_root_view
                        )
                    // The close, no-ad and timeout callbacks each free the guard, so a later
                    // showAd call can request again.
                    adContainerView?.onAdClose {
                        mIsAdClick = true
                        dismissAllowingStateLoss()
                    }
                    adContainerView?.onNoAD {
                        mIsAdClick = true
                        dismissAllowingStateLoss()
                    }
                    adContainerView?.onTimeOut {
                        mIsAdClick = true
                        dismissAllowingStateLoss()
                    }
                } else {
                    // A missing or unsuccessful result frees the guard and closes the dialog
                    // without loading anything.
                    mIsAdClick = true
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    /**
     * Queues AuthFailDialog.newInstance(1) in the "main" dialog pool at priority 0, unless a
     * dialog tagged "aliPayAuthFailDialog" is already queued. Nothing happens when fragmentManager
     * is null.
     */
    private fun showAuthFail() {
        // show ali authfail dialog
        val authFailDialog = AuthFailDialog.newInstance(1)
        val dialogPoolInstance = DialogPoolManager.create("main")
        if (!dialogPoolInstance.isHaveQueueDialog("aliPayAuthFailDialog")) {
            fragmentManager?.let { manager ->
                dialogPoolInstance.put(
                    DialogPool.PriorityDialog(
                        authFailDialog,
                        "aliPayAuthFailDialog",
                        manager,
                        0
                    )
                )
            }
        }
    }

    /**
     * Starts the ad and then the withdraw request, so the ad is showing while the request runs;
     * any Throwable from either is dropped silently.
     */
    private fun showRedPacketProgressDialog(cash_type: Int) {
        try {
            showAd()
            requestWithDraw(cash_type)
        } catch (e: Throwable) {
        }
    }

    /**
     * Queues a WithDrawResultDialog in the "main" pool; unlike showAuthFail, it does not check for
     * an already queued dialog. The only caller passes (1, 3), so the default of -1 is unused
     * here.
     */
    private fun showWithDrawResult(payType: Int, payResult: Int = -1) {
        fragmentManager?.let { fm ->
            val holdDialog = WithDrawResultDialog.createInstance()
            holdDialog.setPayType(payType)
            holdDialog.setPayResult(payResult)
            val dialogPoolInstance =
                DialogPoolManager.create("main")
            dialogPoolInstance.put(
                DialogPool.PriorityDialog(
                    holdDialog,
                    "WithDrawSuccessDialog",
                    fm,
                    0
                )
            )
        }
    }

    /**
     * Tourists log in first with mIsWeChatLogin set, and the LoginLiveData observer calls this
     * method again after a successful login. Non-tourists go straight to the bind call with "2".
     */
    fun goWeixinCash() {
        if (Constants.IS_TOURIST) {
            mIsWeChatLogin = true
            (KueRouter.service("/mine/service") as IMineService).wechatLogin()
        } else {
            mIsWeChatBind = true
            (KueRouter.service("/mine/service") as IMineService).wechatBind("2")
        }
    }

    /**
     * Only Exception is caught, so Errors thrown by goWeixinCash still propagate.
     */
    fun initCash() {
        try {
            LogUtils.debug("luckInfo", "initCash")
            goWeixinCash()
        } catch (e: Exception) {
        }
    }

    /**
     * Uses a four-column grid in which the cell at position day - 1 (the current day, counted from
     * 0) spans two columns. With day = 3, positions 0, 1 and 2 fill the first row as 1 + 1 + 2.
     * With day = 0, no position matches and every cell spans one.
     */
    fun initRcy(day: Int) {
        val manager = GridLayoutManager(context, 4)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // 跨度比例
            override fun getSpanSize(position: Int): Int {
                return if (position == day -1) {
                    2
                } else {
                    //设置每个Item跨度比，默认是1
                    1
                }
            }
        }
        // Only the layout manager is set here; the list observer attaches the adapter after
        // calling this.
        rv_sign.layoutManager=manager
    }

    /**
     * Attaches every observer first and then calls requestSignListV2, so the list response is
     * handled by the observer registered above it.
     */
    fun initView() {
        //提现窗口曝光
        DataReporter.reportEvent("","","5",withdraw_amount.toString())
        LauncherTracker.track(605);
        close_image.setOnClickListener {
            //提现窗口关闭
            DataReporter.reportEvent("","","5",withdraw_amount.toString())
            dismissAllowingStateLoss()
        }
        tv_tip.setOnClickListener {
            dismissAllowingStateLoss()

        }
        // Each sign result opens GetMoneyTipsDialog with the icon, a flag for continuity_days == 7
        // and the day count, then closes this dialog. The tips dialog is skipped when the fragment
        // has no activity.
        vm.getSignResultV2().observe(this,{reslut->
            BaseReportSDK.onOneEvent(
                "",
                "",
                null
            )
            activity?.supportFragmentManager?.let { it1 ->
                GetMoneyTipsDialog.newInstance(reslut.get_icon.toString(),reslut.continuity_days==7,reslut.continuity_days).show(it1, "GetMoneyTipsDialog")
            }
            dismiss()
        })
        vm.getSignListV2().observe(this,{

            // Cleared first so that repeated emissions do not append duplicate rows.
            signList.clear()
            bean =it
            initRcy(bean.continuity_days)
            // Day numbers are index + 1. itemType is 2 for the current day, 1 for earlier days and
            // 0 for later ones. With continuity_days = 3 and seven coins, the types are 1, 1, 2,
            // 0, 0, 0, 0.
            for ((index,day) in bean.coin_list.withIndex()) {
                signList.add(
                    SignBean(
                        continuity_days = bean.continuity_days,
                        is_today_sign = bean.is_today_sign(),
                        day_value = day.toDouble(),
                        day = index+1,
                        itemType = if (index+1== bean.continuity_days)2 else if (index+1<bean.continuity_days)1 else 0 )
                )
            }
            rv_sign.adapter= SignNewAdapter(signList)
            // Requires 1 <= continuity_days <= coin_list.size, otherwise the index throws; for
            // example, 3 reads coin_list[2].
            withdraw_amount=(bean.coin_list[bean.continuity_days - 1]).toDouble()
            // Re-registered on every emission, replacing the earlier listener. After day 2, it
            // calls withdrawV2 and shows an ad. On days 1 and 2, it starts the login or bind path,
            // but only for a positive amount.
            tv_tx.setOnClickListener {
                //提现
                DataReporter.reportEvent("","","5",withdraw_amount.toString())
                // 是否可以提现
                if(bean.continuity_days>2){
                    vm.withdrawV2()
                    showAd()
                }else{
                    if (withdraw_amount > 0) {
                        initCash()
                    } else {
                        ToastUtils.toast("提现仅支持大于0元")
                    }
                }


            }

            // Runs on every emission, so it re-registers the checkbox listener and re-runs the
            // reminder setup for the new day count.
            initCheckBox(bean.continuity_days)
            // Hides the withdraw button once today's withdrawal has been made.
            if (bean.is_today_withdraw()){
                tv_tx.visibility=View.GONE
            }else{
                tv_tx.visibility=View.VISIBLE
            }
            //签到一次刷新提现信息
            if (bean.continuity_days>2){
                // Refreshes the shared cash value only when continuity_days is greater than 2, the
                // same threshold the withdraw click uses.
                CashMoneyLiveData.refresh()
            }
        })
        vm.requestSignListV2()

        // A non-empty Constants.BIND_ALIPAY means binding succeeded: the dialog closes and a type
        // 2 withdrawal starts. An empty value closes the dialog and queues AuthFailDialog, unless
        // one is already queued.
        AliPayBindLiveData.addObserver(this, Observer<String> {
            if (!StringUtils.isEmpty(Constants.BIND_ALIPAY)) {
                // 绑定支付宝
                DataReporter.reportEvent("","")
                dismissAllowingStateLoss()
                showRedPacketProgressDialog(2)
            } else {
                DataReporter.reportEvent("","ff")
                //dialog because not get alipay when call alipay auth
                dismissAllowingStateLoss()
                val authFailDialog = AuthFailDialog.newInstance()
                val dialogPoolInstance =
                    DialogPoolManager.create("main")
                if (!dialogPoolInstance.isHaveQueueDialog("aliPayAuthFailDialog")) {
                    fragmentManager?.let { manager ->
                        dialogPoolInstance.put(
                            DialogPool.PriorityDialog(
                                authFailDialog,
                                "aliPayAuthFailDialog",
                                manager,
                                0
                            )
                        )
                    }
                }
            }
        })
        // Only a value of 1 while a tourist login is pending continues to the bind step.
        LoginLiveData.observe(this) {
            if (it == 1 && mIsWeChatLogin) {
                mIsWeChatLogin = false
                goWeixinCash()
            }
        }

        // Result 1 leads to the auth-fail dialog and result 2 to the withdraw result dialog with
        // (1, 3); other values are ignored.
        WithdrawResultLiveData.addObserver(this, Observer<Int> {
            when (it) {
                1 -> {
                    dismissAllowingStateLoss()
                    showAuthFail()
                }
                2 -> {
                    dismissAllowingStateLoss()
                    showWithDrawResult(1, 3)
                }
                else -> {}
            }
        })

        WxBindStateLiveData.observe(this) {
            // Bind-state events that arrive while this dialog is not resumed are ignored, so only
            // a bind started from the foreground dialog leads to a type 1 withdrawal.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it.errorCode == 0) {
                    showRedPacketProgressDialog(1)
                }
            }
        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called here, not in onCreateView, because initView touches the synthetic views, which
        // need the created view.
        initView()


    }

    /**
     * Adds nothing beyond the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
