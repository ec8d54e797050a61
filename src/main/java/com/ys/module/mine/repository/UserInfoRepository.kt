/*
 * Manages the local account for this module: it calls the app backend and WeChat's OAuth endpoint
 * to create tourist accounts, log in by phone or WeChat, bind Alipay, phone or WeChat, and delete
 * the account. Most responses follow one path: the body is parsed into UserInfoEntity, saved to
 * MineService.userStore, written to the user table through userInfoDao, then posted to the
 * injected observable and to global LiveData holders. Logins mark every stored row offline before
 * inserting the new user, while tourist creation and deletion empty the table first. Results reach
 * the UI only through these LiveData posts, toasts and Constants fields.
 */
package com.ys.module.mine.repository

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.android.sdk.report.BaseReportSDK
import com.jeremyliao.liveeventbus.core.Observable
import com.ys.module.mine.component.DeleteTipsDialog
import com.ys.module.mine.livadata.PhoneLoginFailLiveData
import com.ys.module.mine.service.MineService
import com.zm.common.BaseActivity
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import com.zm.common.util.ToastUtils
import com.zm.sdk.launcher.LauncherTracker
import configs.Constants
import configs.get
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import configs.getSp
import data.BaseEntity
import data.UserInfoEntity
import helpers.AnalyticsTracker
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.AliPayBindLiveData
import livedata.CoinInfoLiveData
import livedata.LiveDataHelper
import livedata.LoginLiveData
import livedata.UserLiveData
import livedata.WxBindStateLiveData
import selviria.device.DeviceRepository
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import service.IQueryBalanceService
import timber.log.Timber

/**
 * Holds the observable that receives each user produced by a login, tourist creation or deletion.
 * Requests come in two kinds: asynchronous ones, whose then and catch blocks post results, and
 * ones with synch set to true, whose response is returned from post and used on the calling
 * thread.
 */
class UserInfoRepository(private val liveData: Observable<UserInfoEntity>) {
    private val queryBalanceService: IQueryBalanceService = ARouter.getInstance().navigation(IQueryBalanceService::class.java)
    /**
     * Resolved on first use, so the database helper is not touched until a method needs the user
     * table; updateUserDate fetches the same database through the helper directly.
     */
    val database: UserDatabase by lazy { UserDatabaseHelper.getInstance().userDatabase }
    /**
     * One dialog instance is created per repository and reused by every showDeleteDialog call,
     * which is why that method dismisses it first when it is still attached.
     */
    private val deleteDialog = DeleteTipsDialog.newInstance()

    /**
     * 获取并保存用户信息
     */
    internal fun getAliPayUserData(isSendBindMsg: Boolean) {
        //从服务器获取用户信息
        Kue.kue.getHttp().post {
            baseURL = "https://api.example/"
            url = "common/user"
            synch = false
            // Only a zero error code stores the user; any other code skips saving, yet the bind
            // message below is still posted, so a caller asking for it gets a result from this
            // branch.
            then {
                if (it.getErrorCode() == 0) {
                    val userInfoEntity = it.get(UserInfoEntity::class.java)
                    MineService.userStore.save(userInfoEntity)
                    updateUserDate(userInfoEntity)
                }
                /*收到需要登录并绑定支付宝的消息去登录绑定*/
                if (isSendBindMsg) {
                    // Posts whatever Constants.BIND_ALIPAY currently holds, which alipayAuth may
                    // have set before calling here; an empty value reaches observers unchanged.
                    AliPayBindLiveData.liveData.postBindResult(Constants.BIND_ALIPAY)
                }
            }
            catch {
                // A failed request reports an empty string so observers waiting for the bind
                // outcome are not left without a result.
                if (isSendBindMsg) {
                    AliPayBindLiveData.liveData.postBindResult("")
                }
            }
        }
    }

    /**
     * 生成一个游客用户并记录到本地
     */

    private fun initTourist(): Boolean {
        // With synch set to true the response is returned from post, so the tourist request runs
        // on the caller's thread and initUser, initUserTemp and logOutToTourist wait for it.
        val result = Kue.kue.getHttp().post {
            baseURL = "https://api.example/"
            url = "common/login/temp"
            synch = true
            data = mapOf("udi" to Constants.UDI)
        }
        // Returns true only when a response came back and parsed into a user; a null response or
        // parse result falls through to false without touching the store or database.
        result?.get(UserInfoEntity::class.java)?.let {
            // member 0 marks a tourist; logOutToTourist compares against member 1 to decide
            // whether a logout is needed.
            it.member = 0
            it.online = 1
            MineService.userStore.save(it)
            // The table is emptied before inserting, so the new tourist is the only stored user,
            // whichever account was there before.
            database.userInfoDao().deleteAll()
            database.userInfoDao().insert(it)
            liveData.post(it)
            LiveDataHelper.statusLiveData.postStatus(false)
            UserLiveData.stateLiveData.postValue(0)

            // Pending WeChat invitation reward: it is retried only when both a stored invitation
            // string and the refresh flag exist.
            val needRefresh = Kue.kue.getSp().getBoolean("refreshRWXI", false) //获取是否需要恢复微信邀请的key
            val invitationCode = Kue.kue.getSp().getString("invitationCode", "")
            if (!invitationCode.isNullOrEmpty()) {
                // The stored string must be JSON; a malformed value throws JSONException, which
                // initUser catches but initUserTemp passes to its caller.
                val rwxi = JSONObject(invitationCode)
                if (needRefresh) {
                    // The flag is cleared before the coroutine starts, so the reward is attempted
                    // once even if the request later fails.
                    Kue.kue.getSp().edit {
                        putBoolean("refreshRWXI", false)
                    }
                    GlobalScope.launch {
                        val rwxiResult: BaseEntity? = postRewardWXInvitation(rwxi)
                        if (rwxiResult != null) {
                            // Only a zero error code refreshes the coin balance and sets
                            // refreshFlags; other codes are just logged.
                            if (rwxiResult.errorCode != null && rwxiResult.errorCode == 0) {
                                CoinInfoLiveData.coinInfo.refresh()
                                Kue.kue.getSp().edit { putBoolean("refreshFlags", true) }
                            }
                            Timber.tag("OpenInstall").d("获取返回参数:" + rwxiResult.errorCode + " & " + rwxiResult.errorMessage)
                        }
                    }
                }
            } else {
                // With no stored invitation the flag is reset, so a leftover flag cannot trigger a
                // later retry.
                Kue.kue.getSp().edit {
                    putBoolean("refreshRWXI", false)
                }
            }
            return true
        }
        return false
    }

    /**
     * 显示删除弹窗
     */
    internal fun showDeleteDialog() {
        // Any exception from showing the fragment, for instance when the activity state is already
        // saved, is swallowed so a login callback does not crash here.
        try {
            // Showing a fragment that is already added throws, so a dialog still attached from an
            // earlier call is dismissed first.
            if (deleteDialog.isAdded) {
                deleteDialog.dismissAllowingStateLoss()
            }
            deleteDialog.setTips("该账号已注销，如有疑问请联系在线客服")
            deleteDialog.show(BaseActivity.activity.supportFragmentManager, "shoesAddition")
        } catch (e: Throwable) {
        }
    }


    /**
     * 刷新用户信息
     */

    internal fun updateUserDate(userInfoEntity: UserInfoEntity) {
        // Example: if the online row has id 5 and the server returns id 7, every row is deleted
        // before 7 is inserted; with no online user the comparison is null against the id, which
        // also clears the table unless that id is null.
        val userDatabase = UserDatabaseHelper.getInstance().userDatabase
        //判断是否为当前登录用户
        if (userDatabase.userInfoDao().getOnlineUser()?.id != userInfoEntity.id) {
            //当前登录用户不是请求用户,应该删除掉之前的所有数据
            userDatabase.userInfoDao().deleteAll()
        }
        //保存用户信息到数据库
        userDatabase.userInfoDao().insert(userInfoEntity)
    }

    /**
     * 支付宝绑定授权
     * @param authCode from aliPay
     */
    fun alipayAuth(authCode: String) {
        Kue.kue.getHttp().post {
            baseURL = "https://api.example/"
            url = "common/bind/aliPay"
            data = mapOf("auth_code" to authCode)
            synch = false
            then {
                try {
                    // On success the id from data.ali_pay_user_id is stored before the user
                    // refresh, and the bind result is posted straight away rather than after that
                    // refresh.
                    if (it.getErrorCode() == 0) {
                        val data = JSONObject(it.data).getJSONObject("data")
                        if (data.has("ali_pay_user_id")) {
                            Constants.BIND_ALIPAY = data.getString("ali_pay_user_id")
                        }
                        // false keeps getAliPayUserData from posting a second bind result, since
                        // the next line already posts one.
                        getAliPayUserData(false)
                        AliPayBindLiveData.liveData.postBindResult(Constants.BIND_ALIPAY)
                    } else {
                        //请求支付宝结果出错,再请求用户信息
                        getAliPayUserData(true)
                    }
                    // Logged for both outcomes, after the chosen branch has started its request.
                    LogUtils.debug("----------->", "--------->支付宝授权成功，获取绑定支付宝id = ${Constants.BIND_ALIPAY}==${it.data}")
                } catch (e: Exception) {
                    e.printStackTrace()
                    AliPayBindLiveData.liveData.postBindResult("")
                }
            }
            catch {
                it.printStackTrace()
                AliPayBindLiveData.liveData.postBindResult("")
            }
        }
    }

    /**
     * Blocking request that returns the parsed response, or null when post yields nothing; the
     * number is kept in Constants.BIND_PHONE only when the error code is exactly 0, so a null code
     * leaves it unchanged.
     */
    fun bindPhoneNumber(phoneNumber: String, code: String): BaseEntity?  = Kue.kue.getHttp().post {
        baseURL = "https://api.example/"
        url = "common/bind/phone"
        synch = true
        data = mapOf(
            "udi" to Constants.UDI,
            "phone" to phoneNumber,
            "code" to code
        )
    }?.get(BaseEntity::class.java).also {
        if (it != null && it.errorCode != null) {
            if (it.errorCode == 0) {
                Constants.BIND_PHONE = phoneNumber
            }
        }
    }

    /**
     * Exchanges a WeChat OAuth code for openid and access_token at WeChat's oauth2 access_token
     * endpoint, then hands them to sendToServerForBind with the given type.
     */
    fun bindWechat(code: String, type: String) {
        val url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=$code&grant_type=authorization_code".toHttpUrlOrNull()
        // toHttpUrlOrNull returns null for an unparsable URL, and the !! turns that into a
        // NullPointerException before any request is sent.
        val builder = url!!.newBuilder()
        val client = OkHttpClient()
        val request = Request.Builder().url(builder.build()).get().build()
        val call = client.newCall(request)
        // OkHttp runs these callbacks on its own background thread, so the blocking bind request
        // below does not run on the main thread.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                ToastUtils.toast("绑定失败，请求微信错误")
            }

            override fun onResponse(call: Call, response : Response) {
                try {
                    response.body?.let {
                        // A WeChat error reply has no openid, so getString throws JSONException
                        // and the catch below only logs it.
                        val jsonObject = JSONObject(it.string())
                        // The logged copy has access_token removed; the original object still
                        // holds it for the lines below.
                        LogUtils.debug("微信提现","===jsonObject"+JSONObject(jsonObject.toString()).apply { remove("access_token") })
                        val openId = jsonObject.getString("openid")
                        val accessToken = jsonObject.getString("access_token")
                        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                            // The bind runs before the Constants fields are set, so they hold the
                            // new openid and token only after it returns; a non-numeric type
                            // throws inside sendToServerForBind and ends in the catch below.
                            sendToServerForBind(openId, accessToken,type)
                            Constants.WX_OPENID = openId
                            Constants.WX_ACCESS_TOKEN = accessToken
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtils.debug("微信提现","===jsonObject"+e.message)
                }
            }
        })
    }
    /**
     * 获取专属客服QQ
     * @return QQ
     */
    fun getContractQQ(): String = Kue.kue.getHttp().get {
        baseURL = "https://api.example/"
        url = "common/contact/qq"
        synch = true
    }.let {
        // A null response or non-zero error code returns the fixed fallback string; a success body
        // without a data string throws JSONException to the caller.
        if (it != null && it.getErrorCode() == 0) {
            JSONObject(it.data).getString("data")
        } else {
            "qq:100000"
        }
    }

    /**
     * get user info
     */


    fun getUserInfo(): LiveData<UserInfoEntity> {
        // A fresh LiveData per call shadows the constructor's observable, which this method never
        // posts to; a failure posts null so observers can stop waiting.
        val liveData = MutableLiveData<UserInfoEntity>()
        Kue.kue.getHttp().post {
            baseURL = "https://api.example/"
            url = "common/user"
            then {
                val user = it.get(UserInfoEntity::class.java)
                liveData.postValue(user)
            }
            catch {
                liveData.postValue(null)
            }
        }
        return liveData
    }

    /**
     * 初始化一个用户在本地
     */
    fun initUser() {
        try {
            // A tourist is created only when no online user is stored, so repeated calls keep an
            // existing account; any failure, including from initTourist, is printed and ignored.
            if (database.userInfoDao().getOnlineUser() == null) {
                // 数据库内没有当前用户
                initTourist()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike initUser, always creates a new tourist and lets exceptions reach the caller,
     * returning whether the tourist was stored.
     */
    fun initUserTemp(): Boolean {
        return initTourist()
    }
    /**
     * 退出登录到游客
     */
    fun logOutToTourist() {
        // Runs on GlobalScope so the blocking request in initTourist leaves the caller's thread;
        // nothing is returned and errors are only printed.
        GlobalScope.launch {
            try {
                val user = database.userInfoDao().getOnlineUser()
                // Tourists have member 0, so logging out a tourist or an empty table does nothing.
                if (user != null && user.member == 1) {
                    // 当前是用户登录状态
                    // 这时候才需要退出到游客身份
                    // 先清空当前用户的本地缓存
                    database.userInfoDao().deleteByUid(Constants.UID)
                    // 生成一个新的游客用户存入本地，并返回
                    initTourist()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same code exchange as bindWechat, but the tokens go to sendToServer for login; 0 is posted
     * to LoginLiveData before the request starts and each failure here posts 2.
     */
    fun loginByWechat(code: String) {
        val url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=$code&grant_type=authorization_code".toHttpUrlOrNull()
        val builder = url!!.newBuilder()
        val client = OkHttpClient()
        val request = Request.Builder().url(builder.build()).get().build()
        val call = client.newCall(request)
        //登录中
        LoginLiveData.liveData.postValue(0)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("loginByWechat", e.message)
                ToastUtils.toast("登录失败，请求微信错误")
                //登录
                LoginLiveData.liveData.postValue(2)
            }

            override fun onResponse(call: Call, response : Response) {
                try {
                    response.body?.let {
                        val jsonObject = JSONObject(it.string())
                        val openId = jsonObject.getString("openid")
                        val accessToken = jsonObject.getString("access_token")
                        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                            // sendToServer posts 1 or 2 to LoginLiveData once the backend answers,
                            // so this branch posts nothing itself.
                            sendToServer(openId, accessToken)
                            Constants.WX_OPENID = openId
                            Constants.WX_ACCESS_TOKEN = accessToken
                        } else {
                            ToastUtils.toast("登录失败，微信openId或accessToken为null")
                            //登录
                            LoginLiveData.liveData.postValue(2)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.toast("登录失败，微信数据解析失败")
                    //登录
                    LoginLiveData.liveData.postValue(2)
                }
            }
        })
    }
    /**
     * 手机号登录
     * @param phoneNumber 手机号
     * @param safeCode 验证码
     */
    fun phoneLogin(phoneNumber: String, safeCode: String) {
        // Asynchronous phone login: observers of the injected observable receive a user on both
        // success and server-side failure, but a network failure only shows a toast.
        Kue.kue.getHttp().post {
            baseURL = "https://api.example/"
            url = "common/login/phone"
            data = mapOf(
                "phone" to phoneNumber,
                "code" to safeCode,
                "udi" to Constants.UDI
            )
            then {
                try {
                    var user: UserInfoEntity
                    // On failure an empty entity carries the error code and message set below, so
                    // observers read the outcome from the same stream as a successful login.
                    if (it.getErrorCode() != 0) {
                        // 登录失败了,弹窗提示用户登录失败
                        user = UserInfoEntity()
                        AnalyticsTracker.report("user_action",
                                listOf("null", "Login_phone_fail", "null", "null"))
                        ToastUtils.toast("登录失败，${it.getErrorMessage()}")
                    } else {
                        // 登录成功
                        user = it.get(UserInfoEntity::class.java)
                        // Deleted accounts stop here: the fail flag and dialog are shown, and no
                        // user is stored or posted.
                        if (user.deleted == 1) {
                            PhoneLoginFailLiveData.liveData.postValue(true)
                            //账号存在，但是被删除了
                            showDeleteDialog()
                            return@then
                        }
                        //注册登录后台
                        DeviceRepository.registerApp()
                        user.member = 1
                        user.online = 1
                        // Every stored row is marked offline before the new user is inserted with
                        // online 1, so getOnlineUser finds this account next.
                        database.userInfoDao().setAllUserOffline()
                        database.userInfoDao().insert(user)
                        MineService.userStore.save(user)
                        AnalyticsTracker.report("user_action",
                                listOf("null", "Login_phone_success", "null", "null"))
                        ToastUtils.toast("登录成功")
                    }
                    user.errorCode = it.getErrorCode()
                    user.errorMessage = it.getErrorMessage()
                    liveData.post(user)
                    UserLiveData.stateLiveData.postValue(0)
                    // The logged-in status is raised only for code 0; a failure leaves it as it
                    // was.
                    if (it.getErrorCode() == 0) {
                        LiveDataHelper.statusLiveData.postStatus(true)
                    }
                } catch (e: Exception) {
                    Log.e("----------->", "--------->error = ${e.toString()}")
                    e.printStackTrace()
                }
            }
            catch {
                it.printStackTrace()
                ToastUtils.toast("登录失败，网络错误")
            }
        }
    }

    /**
     * 发送验证码
     * @param phoneNumber 手机号
     */
    fun sendCode(phoneNumber: String) {
        // No then or catch block is given, so neither the result nor an error reaches the caller.
        Kue.kue.getHttp().post {
            baseURL = "https://api.example/"
            url = "common/send_code_check"
            data = mapOf("phone" to phoneNumber)
        }
    }

    /**
     * e.g.将微信登录认证返回的openId & accessToken发送到服务端
     */
    fun sendToServer(openId: String, accessToken: String) {
        Kue.kue.getHttp().post {
            baseURL = "https://api.example/"
            url = "common/login/wx"
            data = mapOf(
                "open_id" to openId,
                "access_token" to accessToken,
                "udi" to Constants.UDI
            )
            then {
                // Code 1000 posts a blank user with need_bind_phone set so the UI can ask for a
                // phone number, and reports the login as failed with 2.
                if (it.getErrorCode() == 1000) {
                    //需要绑定手机号
                    val user = UserInfoEntity("", "", "")
                    user.need_bind_phone = true
                    liveData.post(user)
                    LiveDataHelper.statusLiveData.postStatus(false)
                    ToastUtils.toast("登录失败，${it.getErrorMessage()}")
                    LoginLiveData.liveData.postValue(2)
                    return@then
                } else if (it.getErrorCode() == 0) {
                    try {
                        val user = it.get(UserInfoEntity::class.java)
                        // A deleted account posts 2 and shows the dialog without saving or posting
                        // the user.
                        if (user.deleted == 1) {
                            LoginLiveData.liveData.postValue(2)
                            //账号存在，但是被删除了
                            showDeleteDialog()
                            return@then
                        }
                        //注册登录后台
                        DeviceRepository.registerApp()
                        user.online = 1
                        user.member = 1
                        MineService.userStore.save(user)
                        // need_bind_phone is reset to false before the database insert and the
                        // post below.
                        user.need_bind_phone = false
                        database.userInfoDao().setAllUserOffline()
                        database.userInfoDao().insert(user)
                        LiveDataHelper.statusLiveData.postStatus(true)
                        liveData.post(user)
                        UserLiveData.stateLiveData.postValue(0)
                        //登录成功
                        LoginLiveData.liveData.postValue(1)

                        BaseReportSDK.onOneEvent("wxqx", "dl", emptyList())
                        LauncherTracker.tracker.track(604)
                        ToastUtils.toast("登录成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.toast("登录失败，数据解析失败")
                        LoginLiveData.liveData.postValue(2)
                    }
                } else {
                    ToastUtils.toast("登录失败，${it.getErrorMessage()}")
                    LoginLiveData.liveData.postValue(2)
                }
            }
            catch {
                it.printStackTrace()
                LoginLiveData.liveData.postValue(2)
            }
        }
    }

    /**
     * 将微信登录认证返回的openId & accessToken发送到服务端进行绑定返回用户数据
     */
    fun sendToServerForBind(openId: String, accessToken: String,type: String) : BaseEntity? {
        // Blocking bind request; the body is parsed as UserInfoEntity and kept as BaseEntity, and
        // type must be a decimal integer string or toInt throws NumberFormatException.
        val result: BaseEntity? = Kue.kue.getHttp().post {
            baseURL = "https://api.example/"
            url = "common/bind/wx"
            synch = true
            data = mapOf(
                "udi" to Constants.UDI,
                "open_id" to openId,
                "access_token" to accessToken,
                "type" to type.toInt()
            )
        }?.get(UserInfoEntity::class.java)

        // Constants.BIND_WX is set only for error code 0.
        if (result != null && result.errorCode != null) {
            if (result.errorCode == 0) {
                Constants.BIND_WX = openId
            }
        }
        // The result is posted even when null, so observers must handle a missing response; the
        // events below are reported for every attempt whatever the outcome.
        WxBindStateLiveData.liveData.postValue(result)

        BaseReportSDK.onOneEvent("wxqx", "bd", emptyList())
        LauncherTracker.tracker.track(603)

        return result
    }

    fun userDelete(){
        // Asynchronous deletion: the returned user becomes a tourist marked isDelete, and the
        // steps below mirror initTourist, including the invitation retry. No catch block is given,
        // so a failed request reports nothing here.
        Kue.kue.getHttp().post {
            baseURL = "https://api.example/"
            url = "common/user/delete"
            then {
                // The reply is parsed and stored whatever its error code, replacing every stored
                // row.
                val user = it.get(UserInfoEntity::class.java).apply {
                    member = 0
                    online = 1
                    isDelete = true
                }
                MineService.userStore.save(user)
                database.userInfoDao().deleteAll()
                database.userInfoDao().insert(user)
                LiveDataHelper.statusLiveData.postStatus(false)
                liveData.post(user)
                UserLiveData.stateLiveData.postValue(0)

                val needRefresh = Kue.kue.getSp().getBoolean("refreshRWXI", false) //获取是否需要恢复微信邀请的key
                val invitationCode = Kue.kue.getSp().getString("invitationCode", "")
                if (!invitationCode.isNullOrEmpty()) {
                    val rwxi = JSONObject(invitationCode)
                    if (needRefresh) {
                        Kue.kue.getSp().edit {
                            putBoolean("refreshRWXI", false)
                        }
                        GlobalScope.launch {
                            val rwxiResult: BaseEntity? = postRewardWXInvitation(rwxi)
                            if (rwxiResult != null) {
                                if (rwxiResult.errorCode != null && rwxiResult.errorCode == 0) {
                                    CoinInfoLiveData.coinInfo.refresh()
                                    Kue.kue.getSp().edit { putBoolean("refreshFlags", true) }
                                }
                                Timber.tag("OpenInstall").d("获取返回参数:" + rwxiResult.errorCode + " & " + rwxiResult.errorMessage)
                            }
                        }
                    }
                } else {
                    Kue.kue.getSp().edit {
                        putBoolean("refreshRWXI", false)
                    }
                }
            }
        }
    }
    @Suppress("UNUSED_PARAMETER")
    fun postRewardWXInvitation(rwxi: JSONObject): BaseEntity? {
        return null
    }
}
