package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class StandInServerTest {
    private val client = OkHttpClient()
    private lateinit var base: String
    private var token = ""

    @Before
    fun setUp() {
        StandInServer.reset()
        base = StandInServer.start()
    }

    @After
    fun tearDown() = StandInServer.stop()

    private fun post(path: String, json: String = "{}"): JsonObject {
        val request = Request.Builder().url(base + path).header("token", token)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        return client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    @Test
    fun startRewardWithdrawAndRefusals() {
        assertEquals(base, System.getProperty("api.base"))

        // start: a tourist account for the device
        val login = post("common/login/temp", """{"udi":"device-1"}""")
        assertEquals(0, login["error_code"].asInt)
        token = login["data"].asJsonObject["token"].asString
        val account = StandInServer.state.account!!
        assertEquals(token, account.token)

        // a video red packet raises the balance by what the answer says
        val packet = post("video/cashRedPacket/receiveReward", """{"ver":"1.0.0","qid":"lpq"}""")
        val units = packet["data"].asJsonObject["red_packet"].asString.toLong()
        assertTrue(units > 0)
        assertEquals(units, account.cash)

        // signing in pays once a day; the second sign-in of the day is refused
        assertEquals(0, post("common/signIn/saveSignIn")["error_code"].asInt)
        val again = post("common/signIn/saveSignIn")
        assertNotEquals(0, again["error_code"].asInt)
        assertTrue(again["error_message"].asString.isNotEmpty())
        assertTrue(again["data"].isJsonNull)

        // a WeChat withdrawal needs WeChat bound, then lowers the balance by the amount (fen)
        val before = account.cash
        assertEquals(Codes.NOT_BOUND, post("ciCommon/red_ci/withdraw/apply", """{"type":1,"amount":10.0}""")["error_code"].asInt)
        assertEquals(0, post("common/bind/wx", """{"open_id":"o-1","access_token":"a-1","type":2}""")["error_code"].asInt)
        assertEquals(0, post("ciCommon/red_ci/withdraw/apply", """{"type":1,"amount":10.0}""")["error_code"].asInt)
        assertEquals(before - 10 * Money.UNITS_PER_FEN, account.cash)
        assertEquals(10L, StandInServer.state.withdrawalsOf(account).single().fen)

        // more than the balance is refused and changes nothing
        assertEquals(Codes.BALANCE_LOW, post("ciCommon/red_ci/withdraw/apply", """{"type":1,"amount":100000.0}""")["error_code"].asInt)
        assertEquals(before - 10 * Money.UNITS_PER_FEN, account.cash)

        // form bodies and a leading slash work too; an unknown token is refused
        val form = FormBody.Builder().add("redbagtype", "redbag002").build()
        val call = Request.Builder().url(base + "common/redCoin/userGetRedCoin").header("token", token).post(form).build()
        client.newCall(call).execute().use { assertEquals(0, JsonParser.parseString(it.body!!.string()).asJsonObject["error_code"].asInt) }
        assertEquals(0, post("/common/user/active_days")["error_code"].asInt)
        token = "nobody"
        assertEquals(Codes.NOT_LOGGED_IN, post("video/ci/getRedCi")["error_code"].asInt)
    }
}
