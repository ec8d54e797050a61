package com.ys.module.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.module.mine.repository.UserInfoRepository
import com.ys.module.mine.service.MineService
import data.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.LiveDataHelper

/** The user pages' account state: the signed-in user, the service QQ and logging out. */
class UserInfoViewModel : ViewModel() {

    private val repository by lazy { UserInfoRepository(LiveEventBus.get(MineService.USER_EVENT, UserInfoEntity::class.java)) }
    private val contractQQ = MutableLiveData<String>()

    /** Makes a tourist when nobody is signed in on this device, then refreshes the user from the server. */
    fun requestUserInfo() {
        GlobalScope.launch(Dispatchers.IO) {
            repository.initUser()
            repository.getAliPayUserData(false)
        }
    }

    /** Logs the member out; the device goes on as a new tourist. */
    fun p() = repository.logOutToTourist()

    /** Loads the service QQ into [j]. */
    fun i() {
        GlobalScope.launch(Dispatchers.IO) {
            contractQQ.postValue(repository.getContractQQ())
        }
    }

    fun j(): LiveData<String> = contractQQ

    /** Login state changes: true when a member signed in, false when the app went back to a tourist. */
    fun l(): LiveData<Boolean> = LiveDataHelper.statusLiveData
}
