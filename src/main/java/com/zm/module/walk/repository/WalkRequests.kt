@file:JvmName("WalkRequests")

package com.zm.module.walk.repository

import androidx.lifecycle.MutableLiveData
import com.zm.common.repository.http.okhttp.KueOkHttpRequest
import com.zm.module.walk.data.ActivityBubbleEntity
import com.zm.module.walk.data.NewActivityAll
import com.zm.module.walk.data.RandomCoin
import com.zm.module.walk.data.WalkMessage
import configs.get
import configs.getArray
import configs.getErrorCode

/*
 * The walk page's requests, as WalkRepository sends them. Those whose answer WalkRepository reads are
 * synchronous (run them off the main thread); those given a LiveData are asynchronous and post the
 * parsed "data" into it when the server answers with error_code 0.
 */

private fun request(path: String, params: Map<String, Any?> = mapOf(), sync: Boolean = true) =
    KueOkHttpRequest().apply {
        url = path
        data = params
        synch = sync
    }

private fun <T> KueOkHttpRequest.postInto(target: MutableLiveData<T>, parse: (com.zm.common.repository.http.okhttp.HttpResponse) -> T?) =
    apply {
        synch = false
        then { response ->
            if (response.getErrorCode() == 0) {
                parse(response)?.let { target.postValue(it) }
            }
        }
    }

/** Takes the coins of the bubble at [position]; addDouble 1 after a video doubles them. */
fun addCoinRequest(position: Int, coin: Int, addDouble: Int) =
    request("common/coin/add", mapOf("position" to position, "coin" to coin, "double" to addDouble))

fun addFloatRedPackageCoinRequest(position: Int) =
    request("common/floatRedPackage/receive", mapOf("position" to position))

fun getActivityCoinRequest(liveData: MutableLiveData<List<ActivityBubbleEntity>>) =
    request("common/activity/coin").postInto(liveData) { it.getArray(ActivityBubbleEntity::class.java) }

fun canExchangeCoinRequest() = request("common/step/canExchange")

fun exchangeStepRequest(step: Int) = request("common/step/exchange", mapOf("step" to step))

fun getTasksRequest() = request("common/task/list")

fun getCoinListRequest(liveData: MutableLiveData<List<RandomCoin>>) =
    request("common/coin/list").postInto(liveData) { it.getArray(RandomCoin::class.java) }

fun getMessageRequest(from: String, liveData: MutableLiveData<WalkMessage>) =
    request("common/message", mapOf("from" to from)).postInto(liveData) { it.get(WalkMessage::class.java) }

fun getNewActivityListRequest(liveData: MutableLiveData<NewActivityAll>) =
    request("common/activity/list").postInto(liveData) { it.get(NewActivityAll::class.java) }

/** [step] is the step sensor's count, [newStep] the day's total the page shows. */
fun saveStepRequest(step: Long, newStep: Long) =
    request("common/step/save", mapOf("step" to step, "new_step" to newStep), sync = false)

fun getUserFloatRedPackageRequest() = request("common/floatRedPackage/list")
