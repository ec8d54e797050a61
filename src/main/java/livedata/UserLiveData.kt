package livedata

/** Tells the user pages that the signed-in user changed (login, logout, account deleted). */
object UserLiveData : EventLiveData<Int>() {
    val stateLiveData: UserLiveData
        get() = this
}
