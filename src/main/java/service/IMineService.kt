/*
 * Declares a router service for user-account actions: temporary user setup, WeChat and Alipay
 * login or binding, and user updates.
 */
package service

import com.zm.common.router.KueRouterService
import data.UserInfoEntity

interface IMineService :KueRouterService{
   fun initUserTemp():Boolean
   fun wechatLogin()
   fun alipayAuth()
   fun wechatBind(type: String)
   fun updateUser(user: UserInfoEntity)
}
