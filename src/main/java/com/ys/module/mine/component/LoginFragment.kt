/*
 * The phone-code and WeChat login page. The send-code and login buttons check their fields and
 * then call the user repository, while WeChat login goes through the mine service, whose answer
 * arrives later through WXEntryActivity. The page waits on none of these calls. It observes
 * UserLiveData and leaves as soon as an update finds Constants.IS_TOURIST false.
 */
package com.ys.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.module.mine.R
import com.ys.module.mine.repository.UserInfoRepository
import com.ys.module.mine.service.MineService
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import configs.Constants
import data.UserInfoEntity
import livedata.UserLiveData
import service.IMineService

/** 手机号登录 / 微信登录: the page leaves once a member is signed in. */
@Route(path = "/module_mine/index/login")
class LoginFragment : BaseFragment() {

    /**
     * Built lazily on the first click, listening on the same LiveEventBus user channel that
     * MineService and the other mine pages use.
     */
    private val repository by lazy { UserInfoRepository(LiveEventBus.get(MineService.USER_EVENT, UserInfoEntity::class.java)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.name_toolbar).text = "登录"
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { router.back() }
        val phone = view.findViewById<EditText>(R.id.et_phone)
        val code = view.findViewById<EditText>(R.id.et_code)
        view.findViewById<TextView>(R.id.btn_send_code).setOnClickListener {
            // isBlank treats whitespace-only input as empty; otherwise the trimmed number is sent.
            if (phone.text.isBlank()) toast("请输入手机号") else repository.sendCode(phone.text.toString().trim())
        }
        view.findViewById<TextView>(R.id.btn_phone_login).setOnClickListener {
            // The checks run in order, so with both fields blank only the phone prompt shows.
            when {
                phone.text.isBlank() -> toast("请输入手机号")
                code.text.isBlank() -> toast("请输入验证码")
                else -> repository.phoneLogin(phone.text.toString().trim(), code.text.toString().trim())
            }
        }
        view.findViewById<View>(R.id.btn_wechat_login).setOnClickListener {
            KueRouter.service<IMineService>("/mine/service").wechatLogin()
        }
        // Tied to viewLifecycleOwner, so the observer goes away with the view. If UserLiveData
        // already holds a value, it is delivered on start and a member who is already signed in
        // leaves at once.
        UserLiveData.observe(viewLifecycleOwner, Observer {
            if (!Constants.IS_TOURIST) router.back()
        })
    }
}
