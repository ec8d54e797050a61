// Stand-in for the app's backend (test class path only): what the app asks for as it starts — the
// posts that name no path (token check, review state, initial steps, server time, push ids), the
// video config and the home shortcuts.
package standin

import java.time.format.DateTimeFormatter

object StartEndpoints : EndpointArea {
    private val cidKeys = listOf("getui_cid", "oppo_cid", "vivo_cid", "huawei_cid", "xm_cid")

    override fun register() {
        // MainRepository's posts without a url (getToken, getReviewState, initStep, getAsyTime,
        // getJGSwitch, getNavTabs, postCompetitor, uploadCID) all reach the base URL itself. One
        // answer serves them: error_code 0 only for a valid token, and data holding every field they
        // read. The tab list needs an array, so getNavTabs falls back to its stored tabs.
        Endpoints.registerUser("") { req, account ->
            val state = req.state
            for (key in cidKeys) req.str(key)?.takeIf { it.isNotBlank() }?.let { account.cids[key] = it }
            val now = state.clock.now()
            Response.ok(linkedMapOf(
                "state" to state.rules.reviewState,
                "init_step" to (account.steps[now.toLocalDate()] ?: 0L),
                "time" to state.clock.epochMillis() / 1000,
                "timestamp" to state.clock.epochMillis(),
                "date" to now.format(DateTimeFormatter.ISO_LOCAL_DATE),
                "datetime" to now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "timezone" to state.clock.zone.id
            ))
        }

        Endpoints.register("video/config") { req ->
            val rules = req.state.rules
            Response.ok(linkedMapOf(
                "free_for_several" to rules.freeForSeveral,
                "unlock_for_several" to rules.unlockForSeveral,
                "countdown_red_coin_time" to rules.countdownMinutes
            ))
        }

        // Launcher shortcuts (path chosen here: the app's ShortCutsRequest is missing): an int id
        // (the `shortcutId` extra) and the `push` url the app opens; only jobs still open today.
        Endpoints.registerUser("common/short_cuts") { req, account ->
            val state = req.state
            val today = state.clock.today()
            val list = ArrayList<Map<String, Any?>>()
            if (account.lastSignDate != today) list.add(shortcut(1, "签到领现金", "/module_walk/index"))
            if (account.claimsToday("red_packet", today) < state.rules.redPacketDailyLimit) {
                list.add(shortcut(2, "看视频领红包", "/module_walk/index"))
            }
            if (account.cash > 0) list.add(shortcut(3, "提现", "/module_mine/index"))
            Response.ok(list)
        }
    }

    private fun shortcut(id: Int, name: String, url: String) = linkedMapOf("id" to id, "name" to name, "url" to url)
}
