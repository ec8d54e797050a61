package com.ys.module.mine.livadata

import livedata.EventLiveData

/** Posted true when a phone login found the account deleted. */
object PhoneLoginFailLiveData : EventLiveData<Boolean>() {
    val liveData: PhoneLoginFailLiveData
        get() = this
}
