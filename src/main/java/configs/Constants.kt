package configs

import com.google.gson.Gson
import com.zm.common.Kue
import data.UserInfoEntity
import java.util.UUID as JavaUUID

/**
 * App-wide settings. The signed-in user's fields read the user that MineService.userStore saved
 * (SP "user_info"); device ids are made once per install.
 */
object Constants {
    const val VERSION = "1.0.0"
    const val QID = "lpq"
    const val APPID = "lpq"
    const val PACKAGE_NAME = "com.jy.lpq"

    /** Review ("King") flavor of the build: off in this build. */
    const val FLAVOR_IS_KING = false

    /** Built-in bottom navigation, used when neither the server nor SP gives three or more tabs. */
    const val SP_NAV_CONFIG = """{"data":[{"path":"/module_walk/index","name":"首页"},{"path":"/module_ks_video/index","name":"视频"},{"path":"/module_walk/cherished_desire","name":"心愿单"},{"path":"/module_mine/index","name":"我的"}]}"""

    const val USER_KEY = "user_info"

    @JvmField
    val gson = Gson()

    @JvmStatic
    fun getAPPID() = APPID

    private fun user(): UserInfoEntity? = try {
        gson.fromJson(Kue.kue.getSp().getString(USER_KEY, null), UserInfoEntity::class.java)
    } catch (e: Exception) {
        null
    }

    private fun deviceId(key: String): String = Kue.kue.getSp().let { sp ->
        sp.getString(key, null) ?: JavaUUID.randomUUID().toString().also { sp.edit().putString(key, it).apply() }
    }

    val UID: Int get() = user()?.id ?: 0
    val IS_TOURIST: Boolean get() = user()?.member ?: 0 == 0
    val INVITE_CODE: String get() = user()?.inviteCode ?: ""
    val TOKEN: String get() = user()?.token ?: ""
    var BIND_ALIPAY: String? = null
        get() = field ?: user()?.aliPayUserId
    var BIND_PHONE: String? = null
        get() = field ?: user()?.bingPhone
    var BIND_WX: String? = null
        get() = field ?: user()?.bingWx
    var WX_OPENID: String = ""
    var WX_ACCESS_TOKEN: String = ""
    val SEX: Int get() = Kue.kue.getSp().getInt("sex", 0)

    val UDI: String get() = deviceId("udi")
    val UUID: String get() = deviceId("uuid")
    val ANDROID_ID: String get() = deviceId("android_id")
    val IMEI: String get() = ""

    /** Red-packet video progress: seen / needed (never 0: it is a divisor). */
    var RED_PACKET_SEE_SUM = 0
    var RED_PACKET_VIDEO_SUM = 5
    var WITH_DRAW_PROGRESS: Int
        get() = Kue.kue.getSp().getInt("with_draw_progress", 0)
        set(value) = Kue.kue.getSp().edit().putInt("with_draw_progress", value).apply()

    var VIDEO_TYPE = 0
    var KK = false
    var currentIsNormalPage = false
    var intentKey = "none"
    var intentValue = ""

    val DYNAMIC_REVIEW_STATE: Boolean get() = isReviewVersion()

    @JvmStatic
    fun isReviewVersion(): Boolean = Kue.kue.getSp().getBoolean("review_state", false)

    @JvmStatic
    fun saveReviewState(state: Boolean) = Kue.kue.getSp().edit().putBoolean("review_state", state).apply()
}
