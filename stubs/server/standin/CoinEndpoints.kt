// Stand-in for the app's backend (test class path only): steps and coins of the walk page — step
// upload, coins for steps, coin bubbles. The app's request builders for these are missing, so the
// paths are chosen here: common/step/save, common/step/canExchange, common/step/exchange,
// common/coin/list, common/coin/add.
package standin

import kotlin.math.floor

object CoinEndpoints : EndpointArea {

    private fun stepsToday(state: ServerState, account: Account): Long = account.steps[state.clock.today()] ?: 0L

    /** Coins the day's steps give (one per 1/coinsPerStep steps) less those already taken. */
    private fun exchangeable(state: ServerState, account: Account): Int {
        val earned = floor(stepsToday(state, account) * state.rules.coinsPerStep).toInt()
        return maxOf(0, earned - (account.stepCoins[state.clock.today()] ?: 0))
    }

    /** The day's bubbles: each slot holds coins until taken; a new day fills them again. */
    private fun bubbles(state: ServerState, account: Account): MutableMap<Int, Int> {
        val today = state.clock.today()
        if (account.bubblesDay != today) {
            account.bubblesDay = today
            account.bubbles.clear()
            for (position in 0 until state.rules.bubbleSlots) account.bubbles[position] = state.rules.bubbleCoinBase + 10 * position
        }
        return account.bubbles
    }

    override fun register() {
        // step: the sensor's count, new_step: the day's total the app shows; the highest total counts.
        Endpoints.registerUser("common/step/save") { req, account ->
            val total = req.str("new_step")?.toDoubleOrNull()?.toLong() ?: req.str("step")?.toDoubleOrNull()?.toLong()
                ?: return@registerUser Response.fail(Codes.BAD_PARAMS, "缺少步数")
            if (total < 0) return@registerUser Response.fail(Codes.BAD_PARAMS, "步数错误")
            val today = req.state.clock.today()
            account.steps[today] = maxOf(account.steps[today] ?: 0L, total)
            Response.ok(linkedMapOf("step" to account.steps[today]))
        }

        Endpoints.registerUser("common/step/canExchange") { req, account ->
            val state = req.state
            Response.ok(linkedMapOf(
                "step" to stepsToday(state, account),
                "received" to (account.stepCoins[state.clock.today()] ?: 0),
                "coin" to exchangeable(state, account)
            ))
        }

        Endpoints.registerUser("common/step/exchange") { req, account ->
            val state = req.state
            val coins = exchangeable(state, account)
            if (coins <= 0) return@registerUser Response.fail(Codes.REFUSED, "步数不足，多走走再来吧")
            val today = state.clock.today()
            account.stepCoins[today] = (account.stepCoins[today] ?: 0) + coins
            account.coin += coins
            Response.ok(linkedMapOf("coin" to coins, "total" to account.coin))
        }

        Endpoints.registerUser("common/coin/list") { req, account ->
            Response.ok(bubbles(req.state, account).map { (position, coin) -> linkedMapOf("position" to position, "coin" to coin) })
        }

        // Takes the coins of a bubble; `double` 1 (after a video) doubles them.
        Endpoints.registerUser("common/coin/add") { req, account ->
            val position = req.int("position") ?: return@registerUser Response.fail(Codes.BAD_PARAMS, "缺少气泡位置")
            val coins = bubbles(req.state, account).remove(position)
                ?: return@registerUser Response.fail(Codes.ALREADY_DONE, "该气泡已领取")
            val added = if (req.int("double") == 1 || req.int("addDouble") == 1) coins * 2 else coins
            account.coin += added
            Response.ok(linkedMapOf("coin" to added, "total" to account.coin))
        }
    }
}
