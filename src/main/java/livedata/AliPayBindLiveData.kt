package livedata

/** Alipay bind result: the bound Alipay user id, empty when the bind failed. */
object AliPayBindLiveData : EventLiveData<String>() {
    val liveData: AliPayBindLiveData
        get() = this

    fun postBindResult(alipayUserId: String?) = postValue(alipayUserId ?: "")
}
