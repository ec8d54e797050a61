package com.ys.module.mine.service

import alipay.AlipayAuth
import android.content.Context
import androidx.core.content.edit
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.ys.module.mine.helper.WxApiInitializer
import com.ys.module.mine.repository.UserInfoRepository
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import configs.Constants
import configs.getSp
import data.UserInfoEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.LoginLiveData
import livedata.WithdrawResultLiveData
import service.IMineService

/**
 * The account service the dialogs reach at "/mine/service": WeChat login and bind, Alipay
 * authorization and user updates, over [UserInfoRepository].
 */
@Route(path = "/mine/service")
class MineService : IMineService {

    private val repository by lazy { UserInfoRepository(LiveEventBus.get(USER_EVENT, UserInfoEntity::class.java)) }

    override fun init(context: Context?) {
    }

    override fun initUserTemp(): Boolean = repository.initUserTemp()

    /**
     * Asks WeChat for a login code; WeChat answers through the entry activity ([onWechatAuth]).
     * When WeChat can't be asked the login fails.
     */
    override fun wechatLogin() {
        if (!sendWechatAuth(STATE_LOGIN)) {
            ToastUtils.toast("登录失败，请先安装微信")
            LoginLiveData.liveData.postValue(2)
            WithdrawResultLiveData.postValue(2)
        }
    }

    /** Asks WeChat for a code to bind the signed-in user with; WeChat answers through [onWechatAuth]. */
    override fun wechatBind(type: String) {
        bindType = type
        if (!sendWechatAuth(STATE_BIND)) {
            ToastUtils.toast("绑定失败，请先安装微信")
            WithdrawResultLiveData.postValue(1)
        }
    }

    /** Asks Alipay to authorize the signed-in user; its one-off auth code is bound to Alipay by the server. */
    override fun alipayAuth() {
        AlipayAuth.authorize { repository.alipayAuth(it) }
    }

    /** Keeps [user] as the signed-in user, in SP and in the user database. */
    override fun updateUser(user: UserInfoEntity) {
        userStore.save(user)
        GlobalScope.launch { repository.updateUserDate(user) }
    }

    /** WeChat's answer: its code signs in or binds, as the request asked; a refused login fails. */
    fun onWechatAuth(resp: SendAuth.Resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            if (resp.state == STATE_LOGIN) LoginLiveData.liveData.postValue(2)
            // the withdraw dialogs waiting on it show a failed login (2) or authorization (1)
            WithdrawResultLiveData.postValue(if (resp.state == STATE_LOGIN) 2 else 1)
            return
        }
        if (resp.state == STATE_BIND) repository.bindWechat(resp.code, bindType) else repository.loginByWechat(resp.code)
    }

    private fun sendWechatAuth(state: String): Boolean {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = state
        return WxApiInitializer().sendReq(req)
    }

    /** The signed-in user as configs.Constants reads it: JSON under [Constants.USER_KEY]. */
    class UserStore {
        fun save(user: UserInfoEntity) {
            Kue.kue.getSp().edit { putString(Constants.USER_KEY, Constants.gson.toJson(user)) }
            // the stored user is what the bind fields read from now on
            Constants.BIND_ALIPAY = null
            Constants.BIND_PHONE = null
            Constants.BIND_WX = null
        }
    }

    companion object {
        /** LiveEventBus key of the user the repository answers with. */
        const val USER_EVENT = "user_info"
        const val STATE_LOGIN = "wechat_login"
        const val STATE_BIND = "wechat_bind"

        val userStore = UserStore()

        /** The type of the WeChat bind asked for last. */
        var bindType: String = ""
    }
}
