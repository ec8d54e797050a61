// Stand-in for the app's backend (test class path only): the day's scratch cards — free ones open
// at once, video and box ones once unlocked (add); each pays once (receive).
package standin

object ScratchEndpoints : EndpointArea {

    private fun cardsOfToday(state: ServerState, account: Account): List<ScratchCard> {
        val today = state.clock.today()
        if (account.scratchDay != today) {
            account.scratchDay = today
            account.scratchCards.clear()
            state.rules.scratchLayout.forEach { account.scratchCards.add(ScratchCard(it, unlocked = it == "free")) }
        }
        return account.scratchCards
    }

    override fun register() {
        // The cards still to scratch today; status 1 open, 0 still locked.
        Endpoints.registerUser("common/scratch/info") { req, account ->
            val items = cardsOfToday(req.state, account).filter { !it.received }
                .map { linkedMapOf("type" to it.type, "status" to if (it.unlocked) 1 else 0) }
            Response.ok(linkedMapOf("items" to items))
        }

        Endpoints.registerUser("common/scratch/add") { req, account ->
            val type = req.str("type")
            if (type.isNullOrEmpty()) return@registerUser Response.fail(Codes.BAD_PARAMS, "参数错误")
            val card = cardsOfToday(req.state, account).firstOrNull { it.type == type && !it.received && !it.unlocked }
                ?: return@registerUser Response.fail(Codes.ALREADY_DONE, "没有可解锁的刮刮卡")
            card.unlocked = true
            Response.ok(linkedMapOf("type" to card.type, "status" to 1))
        }

        Endpoints.registerUser("common/scratch/receive") { req, account ->
            val state = req.state
            val type = req.str("type")
            if (type.isNullOrEmpty()) return@registerUser Response.fail(Codes.BAD_PARAMS, "参数错误")
            val cards = cardsOfToday(state, account).filter { it.type == type && !it.received }
            if (cards.isEmpty()) return@registerUser Response.fail(Codes.ALREADY_DONE, "今日刮刮卡已刮完")
            val card = cards.firstOrNull { it.unlocked } ?: return@registerUser Response.fail(Codes.REFUSED, "请先解锁刮刮卡")
            card.received = true
            val kind = "scratch:$type"
            val base = state.rules.scratchBase[type] ?: state.rules.minReward
            val units = state.credit(account, kind, state.rules.reward(base, account.claimsToday(kind, state.clock.today())))
            Response.ok(linkedMapOf("money" to units.toDouble()))
        }
    }
}
