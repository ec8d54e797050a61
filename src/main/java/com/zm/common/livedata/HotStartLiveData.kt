package com.zm.common.livedata

import androidx.lifecycle.MutableLiveData

/** true when the app comes back to the foreground (a hot start), false when it goes to the background. */
object HotStartLiveData : MutableLiveData<Boolean>()
