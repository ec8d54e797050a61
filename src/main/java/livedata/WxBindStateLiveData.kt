package livedata

import data.BaseEntity
import data.UserInfoEntity

/**
 * WeChat bind result: the user the bind answered with (errorCode 0 on success). The bind request
 * hands its answer over as a BaseEntity; it is the user it parsed, and null when no answer came.
 */
object WxBindStateLiveData : EventLiveData<UserInfoEntity>() {
    val liveData: WxBindStateLiveData
        get() = this

    fun postValue(value: BaseEntity?) = super.postValue(value as UserInfoEntity?)
}
