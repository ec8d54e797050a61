// Stand-in for the app's backend (test class path only): the registry of endpoints, one file per area.
package standin

/** An area's endpoints; its [register] adds them to [Endpoints]. */
interface EndpointArea {
    fun register()
}

object Endpoints {
    /** Every area the stand-in serves, each in its own file. */
    private val areas: List<EndpointArea> = listOf(
        StartEndpoints,
        UserEndpoints,
        CashEndpoints,
        WithdrawEndpoints,
        LuckyEndpoints,
        WalkEndpoints,
        ScratchEndpoints,
        SignEndpoints,
        CoinEndpoints,
        FeedbackEndpoints,
        SportEndpoints,
        WishEndpoints
    )

    private val handlers = LinkedHashMap<String, (Request) -> Response>()

    /** Adds a handler for [path] (matched without a leading slash). */
    fun register(path: String, handler: (Request) -> Response) {
        handlers[path.trimStart('/')] = handler
    }

    /** Like [register], but the caller must be signed in; the handler gets the caller's account. */
    fun registerUser(path: String, handler: (Request, Account) -> Response) = register(path) { req ->
        val account = req.account()
        if (account == null) {
            Response.fail(Codes.NOT_LOGGED_IN, "请先登录")
        } else {
            account.activeDates.add(req.state.clock.today())
            handler(req, account)
        }
    }

    val paths: Set<String> get() = handlers.keys

    fun find(path: String): ((Request) -> Response)? = handlers[path.trimStart('/')]

    @Synchronized
    internal fun ensureRegistered() {
        if (handlers.isEmpty()) areas.forEach { it.register() }
    }
}
