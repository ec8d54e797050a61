// Stand-in for the app's backend (test class path only): the lucky turntable — its configs, the
// account's new-user and turntable cash (in fen), and taking a spin's or the new-user cash.
package standin

object LuckyEndpoints : EndpointArea {

    private fun luckInfo(state: ServerState, account: Account): Map<String, Any?> = linkedMapOf(
        "new_user_cash" to account.newUserCashFen,
        "lucky_turntable_cash" to account.luckyCashFen,
        "can_withdraw_lucky_turntable_cash" to if (account.luckyCashFen >= state.rules.luckyWithdrawMinFen) 1 else 0,
        "spins_left" to state.rules.luckySpinsPerDay - account.claimsToday("lucky_spin", state.clock.today())
    )

    override fun register() {
        // Spins per day by day of use: day `start`..`end` gives `count` spins.
        Endpoints.register("common/lucky_turntable/conf") { req ->
            Response.ok(req.state.rules.turntableRanges.map { (start, end, count) ->
                linkedMapOf("start" to start, "end" to end, "count" to count)
            })
        }

        Endpoints.register("common/lucky_turntable/conf/v2") { req ->
            Response.ok(linkedMapOf("id" to req.state.rules.luckyConfigId, "count" to req.state.rules.luckySpinsPerDay))
        }

        Endpoints.registerUser("common/lucky_turntable/info") { req, account -> Response.ok(luckInfo(req.state, account)) }

        // type 1: the new-user cash, once per account; type 2: one spin's cash, up to the day's spins.
        Endpoints.registerUser("common/lucky_turntable/receive") { req, account ->
            val state = req.state
            when (req.int("type")) {
                1 -> {
                    if (account.newUserCashGranted) return@registerUser Response.fail(Codes.ALREADY_DONE, "新人红包已领取")
                    account.newUserCashGranted = true
                    account.newUserCashFen += state.rules.newUserCashFen
                    account.claims.add(Claim("lucky_new_user", state.clock.now(), 0))
                }
                2 -> {
                    val spins = account.claimsToday("lucky_spin", state.clock.today())
                    if (spins >= state.rules.luckySpinsPerDay) return@registerUser Response.fail(Codes.ALREADY_DONE, "今日抽奖次数已用完")
                    account.luckyCashFen += maxOf(1L, state.rules.luckySpinBaseFen * 100 / (100 + 25L * spins))
                    account.claims.add(Claim("lucky_spin", state.clock.now(), 0))
                }
                else -> return@registerUser Response.fail(Codes.BAD_PARAMS, "参数错误")
            }
            Response.ok(luckInfo(state, account))
        }
    }
}
