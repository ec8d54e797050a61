package livedata

/** WeChat login result: 0 logging in, 1 logged in, 2 failed. */
object LoginLiveData : EventLiveData<Int>() {
    val liveData: LoginLiveData
        get() = this
}
