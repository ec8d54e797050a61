// Stand-in for the app's backend (test class path only): the cash balance, video red packets and the
// random-cash activity (cash_activity info / receive / popup / popup2).
package standin

object CashEndpoints : EndpointArea {

    /** The balance as data.CashInfo reads it: money in yuan, redCoin in 1/100000 yuan, earnings in yuan. */
    fun cashInfo(state: ServerState, account: Account): Map<String, Any?> = linkedMapOf(
        "money" to account.cashYuan,
        "redCoin" to account.cash,
        "redCoinToday" to Money.yuan(account.earnedOn(state.clock.today())),
        "redCoinTotal" to Money.yuan(account.earnedTotal())
    )

    private fun activity(state: ServerState, account: Account, unlocked: Boolean? = null): Map<String, Any?> {
        val canUnlock = account.randomCashStatus == 1 && account.randomCashUnlockDate != state.clock.today()
        return linkedMapOf(
            "random_cash_status" to account.randomCashStatus,
            "can_unlock_random_cash" to if (unlocked ?: canUnlock) 1 else 0,
            "unlocked_days" to account.randomCashUnlocks,
            "total_days" to state.rules.randomCashDays,
            "money" to account.cashYuan
        )
    }

    override fun register() {
        Endpoints.registerUser("video/ci/getRedCi") { req, account -> Response.ok(cashInfo(req.state, account)) }

        // A rewarded video's red packet: each one of the day pays less, up to a daily number.
        Endpoints.registerUser("video/cashRedPacket/receiveReward") { req, account ->
            val state = req.state
            val taken = account.claimsToday("red_packet", state.clock.today())
            if (taken >= state.rules.redPacketDailyLimit) {
                return@registerUser Response.fail(Codes.ALREADY_DONE, "今日红包已领完，明天再来吧")
            }
            val units = state.credit(account, "red_packet", state.rules.reward(state.rules.redPacketBase, taken))
            Response.ok(linkedMapOf(
                "red_packet" to units.toString(),
                "today_count" to taken + 1,
                "money" to account.cashYuan
            ))
        }

        Endpoints.registerUser("common/cash_activity/info") { req, account -> Response.ok(activity(req.state, account)) }

        // type 1: the first call starts the activity; later calls unlock one day's cash (paid into
        // the balance), at most once a day, until the activity's days are done.
        Endpoints.registerUser("common/cash_activity/receive") { req, account ->
            val state = req.state
            if (req.int("type") != 1) return@registerUser Response.fail(Codes.BAD_PARAMS, "参数错误")
            when (account.randomCashStatus) {
                0 -> {
                    account.randomCashStatus = 1
                    Response.ok(activity(state, account))
                }
                1 -> {
                    val today = state.clock.today()
                    if (account.randomCashUnlockDate == today) {
                        Response.ok(activity(state, account))
                    } else {
                        account.randomCashUnlockDate = today
                        account.randomCashUnlocks++
                        state.credit(account, "random_cash", Money.fenToUnits(state.rules.randomCashUnlockFen))
                        if (account.randomCashUnlocks >= state.rules.randomCashDays) account.randomCashStatus = 3
                        Response.ok(activity(state, account, unlocked = true))
                    }
                }
                else -> Response.fail(Codes.ALREADY_DONE, "活动已完成")
            }
        }

        // The 1-yuan and 0.11-yuan withdrawal offers: shown (status 1) until the account has
        // withdrawn that amount.
        Endpoints.registerUser("common/cash_activity/popup") { req, account ->
            Response.ok(linkedMapOf("status" to offerStatus(req.state, account, 100)))
        }
        Endpoints.registerUser("common/cash_activity/popup2") { req, account ->
            Response.ok(linkedMapOf("status" to offerStatus(req.state, account, 11)))
        }
    }

    private fun offerStatus(state: ServerState, account: Account, fen: Long): Int =
        if (state.withdrawalsOf(account).any { it.fen == fen && it.source == "balance" }) 0 else 1
}
