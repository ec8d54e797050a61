/*
 * Holds the signed-in user's account as one app-wide LiveData, fed only by refresh(); instance and
 * coinInfo both return this same object.
 */
package livedata

import androidx.lifecycle.MutableLiveData
import com.zm.common.Kue
import configs.get
import configs.getErrorCode
import configs.getHttp
import data.UserInfoEntity

/** The signed-in user's account (coins and balance), fetched again on refresh(). */
object CoinInfoLiveData : MutableLiveData<UserInfoEntity>() {

    val instance: CoinInfoLiveData
        get() = this

    val coinInfo: CoinInfoLiveData
        get() = this

    fun refresh() {
        Kue.kue.getHttp().post {
            url = "common/user"
            synch = false
            then {
                if (it.getErrorCode() == 0) {
                    // A non-zero errorCode or a body that parses to null posts nothing, so
                    // observers keep the last account they had.
                    it.get(UserInfoEntity::class.java)?.let { user -> postValue(user) }
                }
            }
        }
    }
}
