// Stand-in for the app's backend (test class path only): withdrawals — the options list, applying
// (by option id, by amount, from the new-user or turntable cash, v2 with level), the level table and
// the withdrawal news ticker.
package standin

import java.time.format.DateTimeFormatter
import kotlin.math.roundToLong

object WithdrawEndpoints : EndpointArea {

    private fun available(state: ServerState, account: Account): List<Rules.Option> {
        val usedOnce = state.withdrawalsOf(account).map { it.source }.toSet()
        return state.rules.withdrawOptions.filter { it.type != 1 || "option:${it.id}" !in usedOnce }
    }

    /**
     * The common part of `withdraw/apply` and `apply/v2`: checks the payee account is bound, takes
     * the money from where the request says, records the withdrawal.
     */
    private fun apply(req: Request, account: Account, level: Int?): Response {
        val state = req.state
        val channel = req.int("type")
        when (channel) {
            1 -> if (account.wxOpenId.isNullOrEmpty()) return Response.fail(Codes.NOT_BOUND, "请先绑定微信")
            2 -> if (account.aliPayUserId.isNullOrEmpty()) return Response.fail(Codes.NOT_BOUND, "请先绑定支付宝")
            else -> return Response.fail(Codes.BAD_PARAMS, "提现方式错误")
        }
        val optionId = req.int("id") ?: 0
        val amount = req.double("amount")
        val fen: Long
        val source: String
        when {
            req.int("withdraw_type") == 4 -> {
                fen = account.newUserCashFen
                if (fen <= 0) return Response.fail(Codes.BALANCE_LOW, "暂无可提现的新人红包")
                account.newUserCashFen = 0
                source = "new_user_cash"
            }
            req.int("withdraw_type") == 5 -> {
                fen = account.luckyCashFen
                if (fen < state.rules.luckyWithdrawMinFen) {
                    return Response.fail(Codes.BALANCE_LOW, "满${Money.fenToYuan(state.rules.luckyWithdrawMinFen)}元可提现")
                }
                account.luckyCashFen = 0
                source = "lucky_turntable_cash"
            }
            optionId > 0 -> {
                val option = state.rules.withdrawOptions.firstOrNull { it.id == optionId }
                    ?: return Response.fail(Codes.BAD_PARAMS, "提现档位不存在")
                if (option !in available(state, account)) return Response.fail(Codes.ALREADY_DONE, "该档位仅限提现1次")
                fen = (option.yuan * 100).roundToLong()
                if (account.cash < Money.fenToUnits(fen)) return Response.fail(Codes.BALANCE_LOW, "余额不足")
                account.cash -= Money.fenToUnits(fen)
                source = "option:${option.id}"
            }
            amount != null -> {
                fen = amount.roundToLong()
                if (fen <= 0) return Response.fail(Codes.BAD_PARAMS, "提现金额错误")
                if (account.cash < Money.fenToUnits(fen)) return Response.fail(Codes.BALANCE_LOW, "余额不足")
                account.cash -= Money.fenToUnits(fen)
                source = "balance"
            }
            else -> return Response.fail(Codes.BAD_PARAMS, "缺少提现金额")
        }
        val withdrawal = state.recordWithdrawal(account, fen, channel, source, level)
        return Response.ok(linkedMapOf(
            "id" to withdrawal.id,
            "amount" to Money.fenToYuan(fen),
            "status" to withdrawal.status,
            "balance" to account.cashYuan
        ))
    }

    override fun register() {
        Endpoints.registerUser("ciCommon/red_ci/withdraw/list") { req, account ->
            Response.ok(available(req.state, account).map {
                linkedMapOf("id" to it.id, "money" to it.yuan, "type" to it.type, "name" to it.name,
                    "label" to it.label, "bottom_label" to it.bottomLabel)
            })
        }

        Endpoints.registerUser("ciCommon/red_ci/withdraw/apply") { req, account -> apply(req, account, null) }

        Endpoints.registerUser("ciCommon/red_ci/withdraw/apply/v2") { req, account ->
            val level = req.int("level") ?: return@registerUser Response.fail(Codes.BAD_PARAMS, "缺少等级")
            apply(req, account, level)
        }

        Endpoints.register("ciCommon/red_ci/withdraw/level_conf") { req ->
            Response.ok(req.state.rules.levels.map {
                linkedMapOf("level" to it.level, "active_days" to it.activeDays, "max_amount" to it.maxYuan)
            })
        }

        // Latest withdrawals of everyone, newest first (names masked), for the news ticker and barrage.
        Endpoints.register("ciCommon/red_ci/withdraw/message") { req ->
            val time = DateTimeFormatter.ofPattern("HH:mm")
            Response.ok(req.state.withdrawals.asReversed().take(20).map {
                linkedMapOf("name" to it.name, "headimgurl" to it.avatar, "money" to Money.fenToYuan(it.fen),
                    "time" to it.at.format(time))
            })
        }
    }
}
