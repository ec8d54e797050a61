// Stand-in for the app's backend (test class path only): accounts — tourist, phone and WeChat sign-in,
// binding WeChat / Alipay / phone, the user record, deleting the account, the service QQ.
package standin

import java.security.SecureRandom
import java.time.Duration

object UserEndpoints : EndpointArea {
    private val random = SecureRandom()
    private val codeLifetime: Duration = Duration.ofMinutes(5)
    private val resendAfter: Duration = Duration.ofSeconds(60)

    /** The user record as the app reads it (data.UserInfoEntity's JSON names). */
    fun userJson(account: Account): Map<String, Any?> = linkedMapOf(
        "id" to account.id,
        "token" to account.token,
        "nick_name" to account.nickName,
        "avatar" to account.avatar,
        "phone" to (account.phone ?: ""),
        "wx" to (account.wxOpenId ?: ""),
        "invitation_code" to account.inviteCode,
        "is_real" to account.member,
        "balance" to account.cashYuan,
        "coin" to account.coin,
        "deleted" to if (account.deleted) 1 else 0,
        "ali_pay_user_id" to (account.aliPayUserId ?: ""),
        "need_bind_phone" to false
    )

    private fun validPhone(phone: String?) = phone != null && Regex("1\\d{10}").matches(phone)

    /** Checks and uses up the code sent to [phone]; null when fine, else the refusal. */
    private fun useCode(state: ServerState, phone: String, code: String?): Response? {
        val sent = state.smsCodes[phone] ?: return Response.fail(Codes.REFUSED, "请先获取验证码")
        return when {
            sent.used || Duration.between(sent.sentAt, state.clock.now()) > codeLifetime -> Response.fail(Codes.REFUSED, "验证码已失效")
            sent.code != code?.trim() -> Response.fail(Codes.REFUSED, "验证码错误")
            else -> { sent.used = true; null }
        }
    }

    /** A signed-in member for [udi]: the device's tourist becomes the member, keeping its money and token. */
    private fun memberFor(state: ServerState, udi: String?): Account {
        val account = udi?.let { state.touristOf(it) } ?: state.newAccount(udi ?: "")
        account.member = 1
        return account
    }

    override fun register() {
        Endpoints.register("common/login/temp") { req ->
            val udi = req.str("udi")
            if (udi.isNullOrBlank()) return@register Response.fail(Codes.BAD_PARAMS, "缺少设备标识")
            val account = req.state.touristOf(udi) ?: req.state.newAccount(udi)
            account.activeDates.add(req.state.clock.today())
            Response.ok(userJson(account))
        }

        Endpoints.registerUser("common/user") { _, account -> Response.ok(userJson(account)) }

        Endpoints.register("common/send_code_check") { req ->
            val phone = req.str("phone")
            if (!validPhone(phone)) return@register Response.fail(Codes.BAD_PARAMS, "手机号格式不正确")
            val state = req.state
            val last = state.smsCodes[phone!!]
            if (last != null && Duration.between(last.sentAt, state.clock.now()) < resendAfter) {
                return@register Response.fail(Codes.REFUSED, "验证码发送太频繁，请稍后再试")
            }
            // The code is only stored in state.smsCodes and is not sent by SMS, so a test reads it
            // from there to sign in or bind a phone.
            state.smsCodes[phone] = SmsCode(String.format("%06d", random.nextInt(1000000)), state.clock.now())
            Response.ok(null)
        }

        Endpoints.register("common/login/phone") { req ->
            val phone = req.str("phone")
            if (!validPhone(phone)) return@register Response.fail(Codes.BAD_PARAMS, "手机号格式不正确")
            useCode(req.state, phone!!, req.str("code"))?.let { return@register it }
            val existing = req.state.accountByPhone(phone)
            val account = when {
                existing != null && existing.deleted -> return@register Response.ok(userJson(existing))
                existing != null -> existing.also { it.member = 1 }
                else -> memberFor(req.state, req.str("udi")).also { it.phone = phone }
            }
            account.activeDates.add(req.state.clock.today())
            Response.ok(userJson(account))
        }

        Endpoints.register("common/login/wx") { req ->
            val openId = req.str("open_id")
            // Only checks that open_id and access_token are present; nothing is verified with
            // WeChat, so any non-blank token signs in as the given open id.
            if (openId.isNullOrBlank() || req.str("access_token").isNullOrBlank()) {
                return@register Response.fail(Codes.BAD_PARAMS, "微信授权信息不完整")
            }
            val existing = req.state.accountByWx(openId)
            val account = when {
                existing != null && existing.deleted -> return@register Response.ok(userJson(existing))
                existing != null -> existing.also { it.member = 1 }
                else -> memberFor(req.state, req.str("udi")).also { it.wxOpenId = openId; it.nickName = "微信用户${it.id}" }
            }
            account.activeDates.add(req.state.clock.today())
            Response.ok(userJson(account))
        }

        Endpoints.registerUser("common/bind/wx") { req, account ->
            val openId = req.str("open_id")
            if (openId.isNullOrBlank() || req.str("access_token").isNullOrBlank()) {
                return@registerUser Response.fail(Codes.BAD_PARAMS, "微信授权信息不完整")
            }
            val owner = req.state.accountByWx(openId)
            if (owner != null && owner !== account && !owner.deleted) {
                return@registerUser Response.fail(Codes.REFUSED, "该微信已绑定其他账号")
            }
            account.wxOpenId = openId
            Response.ok(userJson(account))
        }

        Endpoints.registerUser("common/bind/aliPay") { req, account ->
            val authCode = req.str("auth_code")
            if (authCode.isNullOrBlank()) return@registerUser Response.fail(Codes.BAD_PARAMS, "缺少支付宝授权码")
            // Alipay user ids are 16 digits starting 2088; the auth code stands for one user
            val userId = "2088" + String.format("%012d", Math.floorMod(authCode.hashCode().toLong() * 7919L, 1000000000000L))
            val owner = req.state.accounts.values.firstOrNull { it.aliPayUserId == userId && !it.deleted }
            if (owner != null && owner !== account) return@registerUser Response.fail(Codes.REFUSED, "该支付宝已绑定其他账号")
            account.aliPayUserId = userId
            Response.ok(linkedMapOf("ali_pay_user_id" to userId))
        }

        Endpoints.registerUser("common/bind/phone") { req, account ->
            val phone = req.str("phone")
            if (!validPhone(phone)) return@registerUser Response.fail(Codes.BAD_PARAMS, "手机号格式不正确")
            useCode(req.state, phone!!, req.str("code"))?.let { return@registerUser it }
            val owner = req.state.accountByPhone(phone)
            if (owner != null && owner !== account && !owner.deleted) {
                return@registerUser Response.fail(Codes.REFUSED, "该手机号已绑定其他账号")
            }
            account.phone = phone
            Response.ok(userJson(account))
        }

        Endpoints.register("common/contact/qq") { req -> Response.ok(req.state.rules.serviceQq) }

        Endpoints.registerUser("common/user/delete") { req, account ->
            // The account is closed (its token no longer works); the device goes on as a new tourist
            account.deleted = true
            val tourist = req.state.newAccount(account.udi)
            Response.ok(userJson(tourist))
        }
    }
}
