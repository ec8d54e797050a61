// Stand-in for the app's backend (test class path only): the sport screens' step rank list.
package standin

object SportEndpoints : EndpointArea {
    override fun register() {
        // Today's step rank of every live account, most steps first; "step" is the caller's own count.
        Endpoints.register("sport/rank") { req ->
            val state = req.state
            val today = state.clock.today()
            val ranked = state.accounts.values.filter { !it.deleted }
                .sortedByDescending { it.steps[today] ?: 0L }
            Response.ok(linkedMapOf(
                "step" to (req.account()?.steps?.get(today) ?: 0L),
                "list" to ranked.map {
                    linkedMapOf("user_name" to it.nickName, "head_img" to it.avatar, "step" to (it.steps[today] ?: 0L))
                }
            ))
        }
    }
}
