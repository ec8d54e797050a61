// Stand-in for the app's backend (test class path only): the wish reward, once a day per account —
// either the cash packet (common/redCoin/userGetRedCoin with redbagtype redbag012) or the gift sent
// to an address (video/wish/shippingAddress). Both wrap the handlers WalkEndpoints registered.
package standin

import com.google.gson.JsonParser

object WishEndpoints : EndpointArea {
    const val CASH = "redbag012"
    const val GOODS = "wish_goods"

    override fun register() {
        val redCoin = Endpoints.find("common/redCoin/userGetRedCoin") ?: return
        Endpoints.register("common/redCoin/userGetRedCoin") { req ->
            val account = req.account()
            if (req.str("redbagtype") == CASH && account != null && claimedToday(req, account)) {
                Response.fail(Codes.ALREADY_DONE, "今日已领取，请明天再来！")
            } else {
                redCoin(req)
            }
        }

        val shipping = Endpoints.find("video/wish/shippingAddress") ?: return
        Endpoints.register("video/wish/shippingAddress") { req ->
            val account = req.account()
            when {
                account != null && claimedToday(req, account) -> Response.fail(Codes.ALREADY_DONE, "今日已领取，请明天再来！")
                else -> shipping(req).also { answer ->
                    if (account != null && succeeded(answer)) account.claims.add(Claim(GOODS, req.state.clock.now(), 0))
                }
            }
        }
    }

    private fun succeeded(answer: Response): Boolean =
        JsonParser.parseString(answer.body).asJsonObject["error_code"].asInt == 0

    private fun claimedToday(req: Request, account: Account): Boolean {
        val today = req.state.clock.today()
        return account.claimsToday(CASH, today) + account.claimsToday(GOODS, today) > 0
    }
}
