package livedata

/** Withdraw failure reported back to the withdraw dialogs: 1 authorization failed, 2 login failed. */
object WithdrawResultLiveData : EventLiveData<Int>() {
    val liveData: WithdrawResultLiveData
        get() = this
}
