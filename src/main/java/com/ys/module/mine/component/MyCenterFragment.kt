/*
 * The personal center page. It loads the online user from the local database off the main thread
 * and fills in the head image, name and id. It also lets the user bind a phone with a code and
 * delete the account. Neither the delete nor the send-code request is awaited; the page leaves
 * when UserLiveData next reports with Constants.IS_TOURIST true.
 */
package com.ys.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.module.mine.R
import com.ys.module.mine.repository.UserDatabaseHelper
import com.ys.module.mine.repository.UserInfoRepository
import com.ys.module.mine.service.MineService
import com.zm.common.BaseFragment
import configs.Constants
import configs.load
import data.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.UserLiveData

/** 个人中心: the signed-in user's head, name and id; binding a phone; deleting the account. */
@Route(path = "/module_mine/index/mycenter")
class MyCenterFragment : BaseFragment() {

    private val repository by lazy { UserInfoRepository(LiveEventBus.get(MineService.USER_EVENT, UserInfoEntity::class.java)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_my_center, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.name_toolbar).text = "个人中心"
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { router.back() }
        val phone = view.findViewById<EditText>(R.id.et_phone)
        val code = view.findViewById<EditText>(R.id.et_code)
        view.findViewById<TextView>(R.id.btn_send_code).setOnClickListener {
            if (phone.text.isBlank()) toast("请输入手机号") else repository.sendCode(phone.text.toString().trim())
        }
        view.findViewById<TextView>(R.id.btn_bind_phone).setOnClickListener {
            when {
                phone.text.isBlank() -> toast("请输入手机号")
                code.text.isBlank() -> toast("请输入验证码")
                else -> bindPhone(phone.text.toString().trim(), code.text.toString().trim())
            }
        }
        // The delete's outcome shows up only through the UserLiveData observer below.
        view.findViewById<TextView>(R.id.btn_delete).setOnClickListener { repository.userDelete() }
        // the account was deleted: the device goes on as a tourist
        UserLiveData.observe(viewLifecycleOwner, Observer {
            if (Constants.IS_TOURIST) router.back()
        })
        // Runs in GlobalScope rather than the view's lifecycle, so it completes even if the page
        // has been closed and then writes into the captured view.
        GlobalScope.launch(Dispatchers.Main) {
            val user = withContext(Dispatchers.IO) { UserDatabaseHelper.getInstance().userDatabase.userInfoDao().getOnlineUser() }
                ?: return@launch
            // The image is loaded only for a non-empty URL; otherwise the layout's own image
            // stays.
            if (!user.head_img.isNullOrEmpty()) view.findViewById<ImageView>(R.id.image_head_image).load(user.head_img)
            view.findViewById<TextView>(R.id.txt_username).text = user.user_name
            // For example, id 1024 shows as ID：1024.
            view.findViewById<TextView>(R.id.tv_user_id).text = "ID：${user.id}"
        }
    }

    /** bindPhoneNumber waits for the server, so it runs off the main thread; its answer is shown. */
    private fun bindPhone(phone: String, code: String) {
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) { repository.bindPhoneNumber(phone, code) }
            // An errorCode of 0 reads as success. A null result yields a null errorCode, which is
            // not 0, so the message falls back to 网络错误; errorCode 3 with message X shows 绑定失败，X.
            toast(if (result?.errorCode == 0) "绑定成功" else "绑定失败，${result?.errorMessage ?: "网络错误"}")
        }
    }
}
