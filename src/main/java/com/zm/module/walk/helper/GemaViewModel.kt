/*
 * Fetches red-coin task rewards and cash info for the walk module and exposes them to observers.
 * receive suspends on a form-posted request through a lazily built API service and returns an icon
 * string. receiveV2 and refreshCashMoneyInfo instead post through the shared Kue HTTP client and
 * deliver results to LiveData with postValue, which is safe from background callbacks. Observers
 * of taskReceiveData must handle null.
 */
package com.zm.module.walk.helper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import com.zm.module.walk.data.TaskReceive
import com.zm.module.walk.http.BaseTokenApi
import com.zm.module.walk.http.WalkTaskApi
import com.zm.module.walk.http.asyncRequest
import configs.get
import configs.getErrorCode
import configs.getErrorMessage
import configs.http
import data.CashInfo
import lib.http.request.form.FormParamsBuilder

class GemaViewModel : ViewModel() {

    /**
     * The service is created on first use under a lock, so concurrent first calls still build only
     * one instance.
     */
    private val apiService by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
        BaseTokenApi.instance.getApi(WalkTaskApi::class.java,"https://api.walk.example/")
    }

    /**
     * 领取任务的数据
     */
    var taskReceiveData = MutableLiveData<TaskReceive>()

    /**
     * 提现信息
     */
    var cashInfoData = MutableLiveData<CashInfo>()

    /**
     * 获取领取icon
     */
    suspend fun receive(): String {
        val data = asyncRequest<TaskReceive> {
            apiService.receiveRedCoinTask(FormParamsBuilder().add("redbagtype", "redbag010").build())
        }
        val result = data.await()
        // Empty string is returned when the response has no data or no icon.
        return result.data?.get_icon ?: ""
    }

    /**
     * 领取奖励
     */
    fun receiveV2() {
        Kue.kue.http.post {
            url = "common/redCoin/userGetRedCoin"
            data = mapOf("redbagtype" to "redbag010")
            then {
                try {
                    // Error code 0 is the only success path; any other code shows the server
                    // message as a toast and posts null.
                    if (it.getErrorCode() == 0){
                        val data = it.get<TaskReceive>()
                        taskReceiveData.postValue(data)
                    }else{
                        ToastUtils.toast(it.getErrorMessage())
                        taskReceiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    // Parsing failures also post null, so observers get a result for every
                    // completed call.
                    taskReceiveData.postValue(null)
                }
            }
        }
    }

    /**
     * 更新金额
     */
    fun refreshCashMoneyInfo() {
        Kue.kue.http.post {
            url = "video/ci/getRedCi"
            then {
                val data = it.get<CashInfo>()
                // The view model is named explicitly because inside the request builder lambdas
                // `this` is the builder.
                this@GemaViewModel.cashInfoData.postValue(data)
            }
        }
    }
}
