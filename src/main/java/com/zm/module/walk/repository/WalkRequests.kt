package com.zm.module.walk.repository

import androidx.lifecycle.MutableLiveData
import com.zm.common.repository.http.okhttp.HttpResponse
import com.zm.common.repository.http.okhttp.KueOkHttpRequest
import com.zm.module.walk.data.ActivityBubbleEntity
import com.zm.module.walk.data.NewActivityAll
import com.zm.module.walk.data.RandomCoin
import com.zm.module.walk.data.WalkMessage
import configs.get
import configs.getArray
import configs.getErrorCode

// The requests WalkRepository sends. Those whose answer the repository reads are synchronous; those
// given a LiveData run in the background and post the parsed data (null on failure) into it.

private fun request(path: String, params: Map<String, Any?> = emptyMap(), sync: Boolean = true) =
    KueOkHttpRequest().apply {
        url = path
        data = params
        synch = sync
    }

private fun <T> postInto(path: String, params: Map<String, Any?>, liveData: MutableLiveData<T>, parse: (HttpResponse) -> T?) =
    request(path, params, false).apply {
        then { response ->
            liveData.postValue(if (response.getErrorCode() == 0) runCatching { parse(response) }.getOrNull() else null)
        }
        catch_ { liveData.postValue(null) }
    }

fun addCoinRequest(position: Int, coin: Int, addDouble: Int) =
    request("common/coin/add", mapOf("position" to position, "coin" to coin, "double" to addDouble))

fun addFloatRedPackageCoinRequest(position: Int) =
    request("common/float_red_package/receive", mapOf("position" to position))

fun getActivityCoinRequest(liveData: MutableLiveData<List<ActivityBubbleEntity>>) =
    postInto("common/activity/bubble", emptyMap(), liveData) { it.getArray(ActivityBubbleEntity::class.java) }

fun canExchangeCoinRequest() = request("common/step/canExchange")

fun exchangeStepRequest(step: Int) = request("common/step/exchange", mapOf("step" to step))

fun getTasksRequest() = request("common/task/list")

fun getCoinListRequest(liveData: MutableLiveData<List<RandomCoin>>) =
    postInto("common/coin/list", emptyMap(), liveData) { it.getArray(RandomCoin::class.java) }

fun getMessageRequest(from: String, liveData: MutableLiveData<WalkMessage>) =
    postInto("common/message", mapOf("from" to from), liveData) { it.get(WalkMessage::class.java) }

fun getNewActivityListRequest(liveData: MutableLiveData<NewActivityAll>) =
    postInto("common/activity/list", emptyMap(), liveData) { it.get(NewActivityAll::class.java) }

/** step: the sensor's count so far today; newStep: the day's total shown to the user. */
fun saveStepRequest(step: Long, newStep: Long) =
    request("common/step/save", mapOf("step" to step, "new_step" to newStep), false)

fun getUserFloatRedPackageRequest() = request("common/float_red_package/list")
