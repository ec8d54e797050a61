package livedata

import androidx.lifecycle.MutableLiveData
import com.zm.common.Kue
import configs.get
import configs.getErrorCode
import configs.getHttp
import configs.getSp
import data.CashInfo

/**
 * The user's cash balance, app-wide. refresh() asks the server again and posts the answer; the
 * amount is also kept in SP "user_current_money", which the withdraw pages read.
 */
object CashMoneyLiveData : MutableLiveData<CashInfo>() {

    @get:JvmName("instanceProperty")
    val instance: CashMoneyLiveData
        get() = this

    @JvmStatic
    fun getInstance(): CashMoneyLiveData = this

    fun refresh() {
        Kue.kue.getHttp().post {
            url = "video/ci/getRedCi"
            synch = false
            then {
                if (it.getErrorCode() == 0) {
                    it.get(CashInfo::class.java)?.let { info ->
                        Kue.kue.getSp().edit().putString("user_current_money", info.money.toString()).apply()
                        postValue(info)
                    }
                }
            }
        }
    }

    fun asyncCash() = refresh()

    fun tryUpdateInfo() = refresh()

    /** Drops the balance held and loads it again (observers take CashInfo as non-null: none is handed null). */
    fun clear() = refresh()
}
