// Stand-in for the app's backend (test class path only): the server's data — accounts, balances,
// claims, withdrawals — and the rules it pays rewards by.
package standin

import java.math.BigDecimal
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.UUID

/**
 * Money: a balance is kept in units of 1/100000 yuan, the unit the app reads red packets and
 * rewards in (`red_packet`, `get_icon`, `money` of tomorrow/scratch: value / 100000 = yuan).
 * Withdrawal requests give fen (`amount` = yuan * 100); balances are shown in yuan.
 */
object Money {
    const val UNITS_PER_YUAN = 100000L
    const val UNITS_PER_FEN = 1000L

    fun yuan(units: Long): BigDecimal = BigDecimal(units).movePointLeft(5).stripTrailingZeros().toPlainString().toBigDecimal()
    fun fenToUnits(fen: Long): Long = fen * UNITS_PER_FEN
    fun yuanToUnits(yuan: Double): Long = Math.round(yuan * UNITS_PER_YUAN)
    fun fenToYuan(fen: Long): BigDecimal = BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString().toBigDecimal()
}

/** The server's clock; tests move it with [advanceDays] / [advance]. */
class Clock {
    var offset: Duration = Duration.ZERO
    val zone: ZoneId = ZoneId.systemDefault()

    fun now(): LocalDateTime = LocalDateTime.now(zone).plus(offset)
    fun today(): LocalDate = now().toLocalDate()
    fun epochMillis(): Long = System.currentTimeMillis() + offset.toMillis()
    fun advance(duration: Duration) { offset = offset.plus(duration) }
    fun advanceDays(days: Long) = advance(Duration.ofDays(days))
}

/** A reward the account took: [kind] is e.g. "red_packet", "redbag003", "sign", "scratch:free". */
class Claim(val kind: String, val at: LocalDateTime, val units: Long)

class Withdrawal(
    val id: Int,
    val accountId: Int?,
    val name: String,
    val avatar: String,
    val fen: Long,
    /** 1 WeChat, 2 Alipay (the `type` of the apply request). */
    val channel: Int,
    /** Where the money came from: "balance", "option:<id>", "new_user_cash", "lucky_turntable_cash". */
    val source: String,
    val level: Int?,
    val at: LocalDateTime,
    var status: String = "审核中"
)

class ScratchCard(val type: String, var unlocked: Boolean, var received: Boolean = false)

class Feedback(val accountId: Int?, val content: String, val type: String?, val contact: String?, val pictures: List<UploadedFile>, val at: LocalDateTime)

class ShippingAddress(val id: Int, val accountId: Int, val wish: Int?, val name: String, val phone: String, val address: String, val note: String?, val at: LocalDateTime)

class SmsCode(val code: String, val sentAt: LocalDateTime, var used: Boolean = false)

class RequestRecord(val path: String, val params: Map<String, String>, val accountId: Int?, val at: LocalDateTime)

class Account(val id: Int, var token: String, val udi: String, val createdOn: LocalDate) {
    var nickName = "用户$id"
    var avatar = ""
    var phone: String? = null
    var wxOpenId: String? = null
    var aliPayUserId: String? = null
    val inviteCode: String = id.toString(36).uppercase()
    /** 1 once signed in by phone or WeChat; 0 for a tourist. */
    var member = 0
    var deleted = false

    /** Cash balance in 1/100000 yuan. */
    var cash = 0L
    var coin = 0
    val claims = ArrayList<Claim>()
    val activeDates = LinkedHashSet<LocalDate>()
    /** Highest step count uploaded per day. */
    val steps = LinkedHashMap<LocalDate, Long>()
    /** Coins taken for steps per day. */
    val stepCoins = LinkedHashMap<LocalDate, Int>()
    val cids = LinkedHashMap<String, String>()

    /** Sign-in: days in the current run (1..7) and the day of the last sign-in / sign-in withdrawal. */
    var signDays = 0
    var lastSignDate: LocalDate? = null
    var signWithdrawDate: LocalDate? = null

    /** Lucky turntable cash, in fen. */
    var newUserCashFen = 0L
    var newUserCashGranted = false
    var luckyCashFen = 0L

    /** "Tomorrow" red packet: money put aside per day, receivable from the next day on. */
    val tomorrowPots = LinkedHashMap<LocalDate, Long>()

    var scratchDay: LocalDate? = null
    val scratchCards = ArrayList<ScratchCard>()

    /** Random-cash activity: 0 not started, 1 running, 3 finished. */
    var randomCashStatus = 0
    var randomCashUnlocks = 0
    var randomCashUnlockDate: LocalDate? = null

    /** Coin bubbles on the walk page: position -> coins waiting there. */
    val bubbles = LinkedHashMap<Int, Int>()
    var bubblesDay: LocalDate? = null
    /** Bubbles taken today and not yet doubled: position -> coins. */
    val bubblesToDouble = LinkedHashMap<Int, Int>()

    val cashYuan: BigDecimal get() = Money.yuan(cash)

    fun claimsToday(kind: String, today: LocalDate): Int = claims.count { it.kind == kind && it.at.toLocalDate() == today }
    fun lastClaim(kind: String): Claim? = claims.lastOrNull { it.kind == kind }
    fun earnedOn(day: LocalDate): Long = claims.filter { it.at.toLocalDate() == day }.sumOf { it.units }
    fun earnedTotal(): Long = claims.sumOf { it.units }
}

/** Reward sizes and limits; tests may change them. Amounts in 1/100000 yuan unless named fen/yuan. */
class Rules {
    /** [countdown]: one claim per [countdownMinutes] (the countdown the app reads from `video/config`). */
    class RedBag(val base: Long, val dailyLimit: Int, val once: Boolean = false, val countdown: Boolean = false)

    /** Each reward of a kind pays less the more of it were taken today, down to [minReward]. */
    fun reward(base: Long, takenToday: Int): Long = maxOf(minReward, base * 100 / (100 + 25L * takenToday))

    var minReward = 100L
    var redPacketBase = 30000L
    var redPacketDailyLimit = 30
    var countdownMinutes = 5
    var redBags = linkedMapOf(
        "redbag001" to RedBag(100000, 1, once = true),          // new-user packet
        "redbag002" to RedBag(20000, 1),                        // daily login packet
        "redbag003" to RedBag(5000, 24, countdown = true),     // countdown packet
        "redbag005" to RedBag(8000, 10),                        // lucky box
        "redbag006" to RedBag(5000, 10),                        // home top packet
        "redbag009" to RedBag(5000, 10),                        // task-list packet
        "redbag010" to RedBag(3000, 20),                        // mini-game packet
        "redbag012" to RedBag(10000, 5)                         // wish reward
    )
    /** Day's steps the n-th home step packet (redbag006) of a day needs: the home page's 66步, 188步, 288步, 399步 cells. */
    var stepPacketSteps = listOf(66L, 188L, 288L, 399L)
    var tomorrowAddBase = 2000L
    var tomorrowDailyAdds = 10
    var scratchLayout = listOf("free", "video", "box", "free")
    var scratchBase = mapOf("free" to 3000L, "video" to 6000L, "box" to 10000L)
    /** Sign-in reward per day of a 7-day run, in yuan. */
    var signCoins = listOf(0.1, 0.2, 0.3, 0.5, 0.6, 0.8, 1.0)
    var useV2Sign = false
    var freeForSeveral = 3
    var unlockForSeveral = 2
    var reviewState = 0
    var newUserCashFen = 88L
    var luckySpinBaseFen = 30L
    var luckySpinsPerDay = 10
    var luckyConfigId = 2
    var luckyWithdrawMinFen = 30L
    var turntableRanges = listOf(Triple(1, 3, 5), Triple(4, 7, 8), Triple(8, 30, 10))
    var randomCashDays = 5
    var randomCashUnlockFen = 100L
    var serviceQq = "qq:100001"
    var coinsPerStep = 0.1
    var bubbleSlots = 3
    var bubbleCoinBase = 20
    var coinsPerYuan = 10000

    class Option(val id: Int, val yuan: Double, val type: Int, val name: String, val label: String?, val bottomLabel: String?)

    /** Withdrawal options of `withdraw/list`; type 1 may be taken once per account. */
    var withdrawOptions = listOf(
        Option(1, 0.3, 1, "0.3元", "新人专享", "仅限1次"),
        Option(2, 1.0, 0, "1元", null, null),
        Option(3, 5.0, 0, "5元", null, null),
        Option(4, 10.0, 0, "10元", null, null),
        Option(5, 20.0, 0, "20元", null, null),
        Option(6, 30.0, 0, "30元", null, null),
        Option(7, 50.0, 2, "50元", "签到专享", null),
        Option(8, 100.0, 3, "100元", "活动专享", null)
    )

    class Level(val level: Int, val activeDays: Int, val maxYuan: Double)

    var levels = listOf(Level(1, 1, 0.3), Level(2, 3, 1.0), Level(3, 7, 5.0), Level(4, 15, 20.0), Level(5, 30, 50.0))

    /** Main-line tasks: for active day d, task k needs `5 * k + d` videos and pays `0.3 * k` yuan. */
    var mainTaskDays = 7
    var mainTasksPerDay = 3
}

class ServerState {
    val clock = Clock()
    val rules = Rules()
    val accounts = LinkedHashMap<Int, Account>()
    val smsCodes = LinkedHashMap<String, SmsCode>()
    val withdrawals = ArrayList<Withdrawal>()
    val feedback = ArrayList<Feedback>()
    val addresses = ArrayList<ShippingAddress>()
    val log = ArrayList<RequestRecord>()
    private var nextAccountId = 10001
    private var nextWithdrawalId = 1

    init {
        // Earlier withdrawals by other users of the service, for the withdrawal news ticker.
        val earlier = listOf("王" to 3000L, "李" to 100L, "张" to 500L, "刘" to 2000L, "陈" to 30L, "杨" to 1000L, "赵" to 50L, "黄" to 500L)
        earlier.forEachIndexed { i, (name, fen) ->
            withdrawals.add(Withdrawal(nextWithdrawalId++, null, name + "**", "", fen, 1 + i % 2, "balance", null,
                clock.now().minusMinutes(30L * (earlier.size - i)), "已到账"))
        }
    }

    /** The one account signed in as a member or tourist, for tests with a single app. */
    val account: Account? get() = accounts.values.lastOrNull { !it.deleted }

    fun accountByToken(token: String): Account? = accounts.values.firstOrNull { it.token == token && !it.deleted }
    fun accountByPhone(phone: String): Account? = accounts.values.lastOrNull { it.phone == phone }
    fun accountByWx(openId: String): Account? = accounts.values.lastOrNull { it.wxOpenId == openId }
    fun touristOf(udi: String): Account? = accounts.values.lastOrNull { it.udi == udi && it.member == 0 && !it.deleted }

    fun newAccount(udi: String): Account {
        val account = Account(nextAccountId++, newToken(), udi, clock.today())
        accounts[account.id] = account
        return account
    }

    fun newToken(): String = UUID.randomUUID().toString().replace("-", "")

    /** Pays [units] into the account's cash balance and records the claim. */
    fun credit(account: Account, kind: String, units: Long): Long {
        account.cash += units
        account.claims.add(Claim(kind, clock.now(), units))
        return units
    }

    fun recordWithdrawal(account: Account, fen: Long, channel: Int, source: String, level: Int?): Withdrawal {
        val masked = account.nickName.take(1) + "**"
        val withdrawal = Withdrawal(nextWithdrawalId++, account.id, masked, account.avatar, fen, channel, source, level, clock.now())
        withdrawals.add(withdrawal)
        return withdrawal
    }

    fun withdrawalsOf(account: Account): List<Withdrawal> = withdrawals.filter { it.accountId == account.id }
}
