// Stand-in for the app's backend (test class path only): the walk tab's rewards — red-coin packets,
// the user's packet flags, the "tomorrow" packet, main-line tasks, active days, wish address.
package standin

import java.time.Duration
import java.time.format.DateTimeFormatter
import java.util.Locale

object WalkEndpoints : EndpointArea {

    override fun register() {
        Endpoints.registerUser("common/redCoin/getUserAttr") { req, account ->
            val today = req.state.clock.today()
            Response.ok(linkedMapOf(
                "get_login_coin" to (account.claimsToday("redbag002", today) > 0),
                "get_new_user_coin" to (account.lastClaim("redbag001") != null),
                "is_new" to (account.createdOn == today)
            ))
        }

        // A red-coin packet of the given kind (redbagtype), under that kind's limits.
        Endpoints.registerUser("common/redCoin/userGetRedCoin") { req, account ->
            val state = req.state
            val type = req.str("redbagtype") ?: ""
            val rule = state.rules.redBags[type] ?: return@registerUser Response.fail(Codes.BAD_PARAMS, "红包类型错误")
            val now = state.clock.now()
            val taken = account.claimsToday(type, now.toLocalDate())
            val last = account.lastClaim(type)
            when {
                rule.once && last != null -> return@registerUser Response.fail(Codes.ALREADY_DONE, "该红包已领取")
                taken >= rule.dailyLimit -> return@registerUser Response.fail(Codes.ALREADY_DONE, "今日该红包已领完")
                rule.countdown && last != null && Duration.between(last.at, now).toMinutes() < state.rules.countdownMinutes ->
                    return@registerUser Response.fail(Codes.REFUSED, "倒计时还未结束")
                type == "redbag006" && CoinEndpoints.stepsToday(state, account) < (state.rules.stepPacketSteps.getOrNull(taken) ?: 0L) ->
                    return@registerUser Response.fail(Codes.REFUSED, "今日步数未满${state.rules.stepPacketSteps[taken]}步")
            }
            val units = state.credit(account, type, state.rules.reward(rule.base, taken))
            Response.ok(linkedMapOf("get_icon" to units.toString(), "money" to account.cashYuan))
        }

        // "Tomorrow" packet: money put aside today (add, after a video) can be taken from the next day.
        Endpoints.registerUser("common/tomorrow/info") { req, account ->
            val today = req.state.clock.today()
            val due = account.tomorrowPots.filterKeys { it < today }.values.sum()
            Response.ok(linkedMapOf(
                "can_receive" to if (due > 0) 1 else 0,
                "can_receive_money" to (if (due > 0) due else account.tomorrowPots[today] ?: 0L).toDouble()
            ))
        }

        Endpoints.registerUser("common/tomorrow/add") { req, account ->
            val state = req.state
            val today = state.clock.today()
            val adds = account.claimsToday("tomorrow_add", today)
            if (adds >= state.rules.tomorrowDailyAdds) return@registerUser Response.fail(Codes.ALREADY_DONE, "今日明日红包已攒满")
            val units = state.rules.reward(state.rules.tomorrowAddBase, adds)
            account.tomorrowPots[today] = (account.tomorrowPots[today] ?: 0L) + units
            account.claims.add(Claim("tomorrow_add", state.clock.now(), 0))
            Response.ok(linkedMapOf("money" to units.toDouble(), "can_receive_money" to account.tomorrowPots[today]!!.toDouble()))
        }

        Endpoints.registerUser("common/tomorrow/receive") { req, account ->
            val state = req.state
            val today = state.clock.today()
            val dueDays = account.tomorrowPots.keys.filter { it < today }
            val due = dueDays.sumOf { account.tomorrowPots[it]!! }
            if (due <= 0) return@registerUser Response.fail(Codes.REFUSED, "明天再来领取吧")
            dueDays.forEach { account.tomorrowPots.remove(it) }
            state.credit(account, "tomorrow", due)
            Response.ok(linkedMapOf("money" to due.toDouble()))
        }

        // Main-line video tasks: for active day d, tasks d-1, d-2, ..., the last one numbered d-99;
        // active_days 1000001 stands for any day. The app picks the tasks of its active day.
        Endpoints.register("video/mainTaskConfig") { req ->
            val rules = req.state.rules
            val date = req.state.clock.today().format(DateTimeFormatter.ISO_LOCAL_DATE)
            val appId = req.header("app-id")?.toIntOrNull() ?: 0
            val list = ArrayList<Map<String, Any?>>()
            for (day in 1..rules.mainTaskDays) {
                for (k in 1..rules.mainTasksPerDay) {
                    val number = if (k == rules.mainTasksPerDay) "$day-99" else "$day-$k"
                    list.add(task(day * 100 + k, appId, day, number, 5 * k + day, 0.3 * k, date))
                }
            }
            list.add(task(1000001, appId, 1000001, "1000001", 15, 0.3, date))
            Response.ok(list)
        }

        Endpoints.registerUser("common/user/active_days") { _, account ->
            Response.ok(linkedMapOf("active_days" to account.activeDates.size))
        }

        // The address a wish's gift is sent to (xyjl: the wish, uxm name, udh phone, udz address, ubz note).
        Endpoints.registerUser("video/wish/shippingAddress") { req, account ->
            val name = req.str("uxm")?.trim()
            val phone = req.str("udh")?.trim()
            val address = req.str("udz")?.trim()
            if (name.isNullOrEmpty() || phone.isNullOrEmpty() || address.isNullOrEmpty()) {
                return@registerUser Response.fail(Codes.BAD_PARAMS, "请填写完整的收货信息")
            }
            val state = req.state
            val record = ShippingAddress(state.addresses.size + 1, account.id, req.int("xyjl"), name, phone, address, req.str("ubz"), state.clock.now())
            state.addresses.add(record)
            Response.ok(record.id.toString())
        }
    }

    private fun task(id: Int, appId: Int, day: Int, number: String, videos: Int, yuan: Double, date: String) = linkedMapOf(
        "id" to id,
        "app_id" to appId,
        "active_days" to day,
        "task_number" to number,
        "task_count" to videos,
        "withdraw_cash" to String.format(Locale.ROOT, "%.1f", yuan),
        "withdraw_coefficient" to "0.25",
        "updated_at" to date,
        "created_at" to date
    )
}
