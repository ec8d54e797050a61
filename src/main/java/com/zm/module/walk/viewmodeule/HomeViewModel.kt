/*
 * Backs the walk home screen with a set of network actions and a throttled step save. Each request
 * method launches a coroutine in viewModelScope and calls the lazily built WalkTaskApi. An
 * error_code of 0 sends the response data either to a LiveData the screen observes or to a
 * caller's callback. Any other code toasts the server's error_message, and thrown exceptions go to
 * onFailure. saveStep shares lastSaveTime across calls to limit how often WalkRepository is
 * written.
 */
package com.zm.module.walk.viewmodeule

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zm.common.util.LogUtils
import com.zm.common.util.ToastUtils
import com.zm.module.walk.data.HomeChangeEntity
import com.zm.module.walk.data.Money
import com.zm.module.walk.data.TomorrowAddEntity
import com.zm.module.walk.data.TomorrowInfoEntity
import com.zm.module.walk.data.UserAttEntity
import com.zm.module.walk.data.UserGetRedCoinEntity
import com.zm.module.walk.http.BaseTokenApi
import com.zm.module.walk.http.WalkTaskApi
import com.zm.module.walk.repository.WalkRepository
import http.request.form.params.FormParamsBuilder
import kotlinx.coroutines.launch
import com.jeremyliao.liveeventbus.LiveEventBus

class HomeViewModel : ViewModel() {

    /**
     * Five fixed entries, all created with the third argument false; the last one uses full-width
     * question marks for both text fields.
     */
    val stepOptions = mutableListOf(
        HomeChangeEntity("66步", "3", false),
        HomeChangeEntity("188步", "6", false),
        HomeChangeEntity("288步", "9", false),
        HomeChangeEntity("399步", "12", false),
        HomeChangeEntity("？步", "？", false),
    )
    var message: MutableLiveData<String> = MutableLiveData()

    var userAtt: MutableLiveData<UserAttEntity> = MutableLiveData()
    var tomorrowInfo: MutableLiveData<TomorrowInfoEntity> = MutableLiveData()
    var money: MutableLiveData<Money> = MutableLiveData()
    var tomorrowAdd: MutableLiveData<TomorrowAddEntity> = MutableLiveData()
    /**
     * The API is built on first use only; SYNCHRONIZED makes racing callers share a single
     * instance.
     */
    private val apiService: WalkTaskApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BaseTokenApi.instance.getApi(WalkTaskApi::class.java, "https://api.walk.example/")
    }

    fun fetchUserAtt() {
        viewModelScope.launch {
            // Wrapping the suspend call in runCatching routes network or parsing exceptions into
            // onFailure instead of letting them escape the coroutine.
            runCatching {
                apiService.getUserAttr()
            }.onSuccess { response ->
                if (response.error_code == 0) {
                    userAtt.postValue(response.data)
                } else {
                    ToastUtils.toast(response.error_message)
                }
            }.onFailure { e ->
                Log.d("error", "e=$e")
            }
        }
    }

    fun reportAddress(
        xyjl: Int,
        name: String?,
        iphone: String?,
        adress: String?,
        desc: String?,
        result: (b: Boolean) -> Unit
    ) {
        // The result callback fires exactly once: true only for error_code 0, false for a server
        // error or any exception, including one thrown while building the form body.
        viewModelScope.launch {
            runCatching {
                val body = FormParamsBuilder()
                    .add("xyjl", xyjl)
                    .add("uxm", name)
                    .add("udh", iphone)
                    .add("udz", adress)
                    .add("ubz", desc)
                    .build()
                apiService.submitShippingAddress(body)
            }.onSuccess { response ->
                if (response.error_code == 0) {
                    result.invoke(true)
                } else {
                    result.invoke(false)
                    ToastUtils.toast(response.error_message)
                }
            }.onFailure {
                // On an exception there is no toast or log, so any message to the user is left to
                // the caller.
                result.invoke(false)
            }
        }
    }

    /**
     * Starting at 0 means the first saveStep call always passes the interval check.
     */
    private var lastSaveTime = 0L
    private var saveInterval = 60 * 1000L

    // Persists the step count at most once per saveInterval
    fun saveStep(step: Long, newStep: Long) {
        // The comparison is strict, so with a save at t=100000 ms, calls at 150000 and 160000 are
        // dropped and one at 160001 saves. Dropped calls are not queued, so the latest count waits
        // for the next call after the window.
        if (System.currentTimeMillis() - lastSaveTime > saveInterval) {
            // The timestamp is taken before the repository write, so a failing write still blocks
            // saves for the next minute.
            lastSaveTime = System.currentTimeMillis()
            LogUtils.tag("AboutStep").i("保存步数 origin = $step , newStep = $newStep")
            WalkRepository.saveStep(step, newStep)
        }
    }

    fun addTomorrow(isVideo: Boolean = false) {
        viewModelScope.launch {
            runCatching {
                apiService.addTomorrow()
            }.onSuccess { response ->
                if (response.error_code == 0) {
                    tomorrowAdd.postValue(response.data)
                    // postValue delivers on a later main-thread turn, so observers of tomorrowAdd
                    // already see this isVideoAdded value.
                    isVideoAdded = isVideo
                } else {
                    ToastUtils.toast(response.error_message)
                    isVideoAdded = false
                }
            }.onFailure { e ->
                Log.d("error", "e=$e")
                isVideoAdded = false
            }
        }
    }

    /**
     * It holds its value between calls and is reset to false on any server error or exception from
     * addTomorrow.
     */
    var isVideoAdded = false
    fun fetchTomorrowInfo() {
        viewModelScope.launch {
            runCatching {
                apiService.getTomorrowInfo()
            }.onSuccess { response ->
                if (response.error_code == 0) {
                    tomorrowInfo.postValue(response.data)
                } else {
                    ToastUtils.toast(response.error_message)
                }
            }.onFailure { e ->
                Log.d("error", "e=$e")
            }
        }
    }

    fun receiveTomorrow() {
        viewModelScope.launch {
            runCatching {
                apiService.receiveTomorrowMoney()
            }.onSuccess { response ->
                if (response.error_code == 0) {
                    money.postValue(response.data)
                } else {
                    ToastUtils.toast(response.error_message)
                }
            }.onFailure { e ->
                Log.d("error", "e=$e")
            }
        }
    }

    fun receiveRedCoin(type: String, callback: (UserGetRedCoinEntity?) -> Unit) {
        viewModelScope.launch {
            runCatching {
                val body = FormParamsBuilder().add("redbagtype", type).build()
                apiService.userGetRedCoin(body)
            }.onSuccess { response ->
                if (response.error_code == 0) {
                    // On success, response.data is handed to the caller as is, and the callback
                    // type allows it to be null.
                    callback.invoke(response.data)
                } else {
                    ToastUtils.toast(response.error_message)
                }
            }.onFailure { e ->
                Log.d("error", "e=$e")
            }
        }
    }

    /**
     * Unlike receiveRedCoin, the callback also runs with null on a server error or an exception,
     * so callers always get exactly one answer.
     */
    fun receiveRedCoinNotifyFailure(type: String, callback: (UserGetRedCoinEntity?) -> Unit) {
        viewModelScope.launch {
            runCatching {
                val body = FormParamsBuilder().add("redbagtype", type).build()
                apiService.userGetRedCoin(body)
            }.onSuccess { response ->
                if (response.error_code == 0) {
                    callback.invoke(response.data)
                } else {
                    ToastUtils.toast(response.error_message)
                    callback.invoke(null)
                }
            }.onFailure { e ->
                Log.d("error", "e=$e")
                callback.invoke(null)
            }
        }
    }

    /** Reloads what the home page shows after an ad: the tomorrow packet and the balance. */
    fun refresh() {
        // This only launches the request and returns, so the bus event below is posted before the
        // new info arrives.
        fetchTomorrowInfo()
        // The balance is not fetched here; it is left to whatever subscribes to the sync_money
        // channel.
        LiveEventBus.get<Any>("sync_money").post(1)
    }
}
