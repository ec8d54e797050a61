package livedata

import data.BaseEntity
import data.UserInfoEntity

/**
 * WeChat bind result: the user the bind answered with (errorCode 0 on success). The bind request
 * hands its answer over as a BaseEntity: the user it parsed, or null when no answer came, which is
 * not passed on (the observers take the user as non-null).
 */
object WxBindStateLiveData : EventLiveData<UserInfoEntity>() {
    val liveData: WxBindStateLiveData
        get() = this

    fun postValue(value: BaseEntity?) {
        (value as? UserInfoEntity)?.let { super.postValue(it) }
    }
}
