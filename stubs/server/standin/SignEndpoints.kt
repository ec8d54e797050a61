// Stand-in for the app's backend (test class path only): daily sign-in in runs of 7 days. v1 pays the
// day's amount into the balance when signing; v2 signs when its list is asked for and pays the day's
// amount by `signInV2/withdraw`, once a day.
package standin

import java.time.LocalDate

object SignEndpoints : EndpointArea {

    /** Days of the run that still counts today: kept if the last sign-in was today or yesterday. */
    private fun runDays(account: Account, today: LocalDate): Int {
        val last = account.lastSignDate ?: return 0
        return when {
            last == today -> account.signDays
            last == today.minusDays(1) && account.signDays < 7 -> account.signDays
            else -> 0
        }
    }

    /** Signs today; null when already signed today. */
    private fun sign(state: ServerState, account: Account): Int? {
        val today = state.clock.today()
        if (account.lastSignDate == today) return null
        account.signDays = runDays(account, today) + 1
        account.lastSignDate = today
        return account.signDays
    }

    private fun dayYuan(state: ServerState, day: Int): Double = state.rules.signCoins[(day - 1).coerceIn(0, state.rules.signCoins.size - 1)]

    private fun list(state: ServerState, account: Account): LinkedHashMap<String, Any?> {
        val today = state.clock.today()
        return linkedMapOf(
            "coin_list" to state.rules.signCoins,
            "continuity_days" to runDays(account, today),
            "is_today_sign" to (account.lastSignDate == today)
        )
    }

    override fun register() {
        Endpoints.registerUser("common/signIn/signInList") { req, account -> Response.ok(list(req.state, account)) }

        Endpoints.registerUser("common/signIn/saveSignIn") { req, account ->
            val state = req.state
            val day = sign(state, account) ?: return@registerUser Response.fail(Codes.ALREADY_DONE, "今日已签到")
            val yuan = dayYuan(state, day)
            state.credit(account, "sign", Money.yuanToUnits(yuan))
            Response.ok(linkedMapOf("continuity_days" to day, "get_icon" to yuan))
        }

        Endpoints.registerUser("common/signInV2/isUseV2SignIn") { req, _ ->
            Response.ok(linkedMapOf("is_new" to req.state.rules.useV2Sign))
        }

        Endpoints.registerUser("common/signInV2/signInList") { req, account ->
            val state = req.state
            sign(state, account)
            val data = list(state, account)
            data["is_today_withdraw"] = account.signWithdrawDate == state.clock.today()
            Response.ok(data)
        }

        Endpoints.registerUser("common/signInV2/saveSignIn") { req, account ->
            val state = req.state
            val day = sign(state, account) ?: return@registerUser Response.fail(Codes.ALREADY_DONE, "今日已签到")
            Response.ok(linkedMapOf("continuity_days" to day, "get_icon" to dayYuan(state, day)))
        }

        Endpoints.registerUser("common/signInV2/withdraw") { req, account ->
            val state = req.state
            val today = state.clock.today()
            when {
                account.lastSignDate != today -> return@registerUser Response.fail(Codes.REFUSED, "今日还未签到")
                account.signWithdrawDate == today -> return@registerUser Response.fail(Codes.ALREADY_DONE, "今日签到奖励已领取")
            }
            account.signWithdrawDate = today
            val yuan = dayYuan(state, account.signDays)
            state.credit(account, "sign_v2", Money.yuanToUnits(yuan))
            Response.ok(linkedMapOf("continuity_days" to account.signDays, "money" to yuan, "balance" to account.cashYuan))
        }
    }
}
