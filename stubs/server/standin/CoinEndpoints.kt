// Stand-in for the app's backend (test class path only): steps and coins of the walk page — step
// upload, coins for steps, coin bubbles, the page's tasks (task 16: the newcomer coins), its hot
// activities and their coin bubbles, the day's calendar card and the "king" pop-up config. Paths as the
// app's request builders (walk/repository/WalkRequests.kt) name them.
package standin

import kotlin.math.floor

object CoinEndpoints : EndpointArea {

    /** The walk page's server-side settings, per server state. */
    class WalkPage {
        var newcomerCoin = 100
        /** Hot activities: img, link, campaign_id. */
        val activities = mutableListOf(
            linkedMapOf("img" to "", "link" to "https://h5.example/activity/1", "campaign_id" to "1"),
            linkedMapOf("img" to "", "link" to "", "campaign_id" to "2")
        )
        var activityCoin = 30
        /** The king pop-up: status 1 shows it. */
        var king = linkedMapOf<String, Any?>("status" to 0, "img" to "", "link" to "")
    }

    private val pages = java.util.WeakHashMap<ServerState, WalkPage>()

    fun page(state: ServerState): WalkPage = synchronized(pages) { pages.getOrPut(state) { WalkPage() } }

    private const val NEWCOMER_TASK = 16

    /** The day's saved steps (the step packets of WalkEndpoints read them too). */
    fun stepsToday(state: ServerState, account: Account): Long = account.steps[state.clock.today()] ?: 0L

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
            account.bubblesToDouble.clear()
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

        // Takes the coins of a bubble; `double` 1 (after a video) gives a taken bubble's coins once more.
        Endpoints.registerUser("common/coin/add") { req, account ->
            val position = req.int("position") ?: return@registerUser Response.fail(Codes.BAD_PARAMS, "缺少气泡位置")
            val bubbles = bubbles(req.state, account)
            val added = if (req.int("double") == 1) {
                account.bubblesToDouble.remove(position) ?: return@registerUser Response.fail(Codes.ALREADY_DONE, "该气泡已翻倍")
            } else {
                bubbles.remove(position)?.also { account.bubblesToDouble[position] = it }
                    ?: return@registerUser Response.fail(Codes.ALREADY_DONE, "该气泡已领取")
            }
            account.coin += added
            Response.ok(linkedMapOf("coin" to added, "total" to account.coin))
        }

        // Task 16: status 0 while the account has not had its newcomer coins, 1 once it has.
        Endpoints.registerUser("common/task/list") { req, account ->
            val taken = account.lastClaim("newcomer_task") != null
            Response.ok(listOf(linkedMapOf(
                "task_id" to NEWCOMER_TASK,
                "receive_coin_status" to if (taken) 1 else 0,
                "coin" to page(req.state).newcomerCoin
            )))
        }

        Endpoints.register("common/activity/list") { req ->
            Response.ok(linkedMapOf("normal_activity" to page(req.state).activities))
        }

        Endpoints.register("common/activity/coin") { req ->
            Response.ok(page(req.state).activities.map {
                linkedMapOf("campaign_id" to it["campaign_id"], "coin" to page(req.state).activityCoin)
            })
        }

        Endpoints.register("common/calendar/today") { req ->
            val today = req.state.clock.today()
            Response.ok(linkedMapOf("date" to today.toString(), "week" to today.dayOfWeek.value))
        }

        Endpoints.register("common/king/config") { req -> Response.ok(page(req.state).king) }
    }
}
