/*
 * A singleton that wraps the walking module's server calls: coin awards, floating red packets,
 * step exchange, tasks, messages, activities, step upload, the sign-in version check and the lucky
 * turntable. Synchronous methods post a request and read the response right away, toasting any
 * non-empty error message along the way. The LiveData methods create an empty MutableLiveData,
 * pass it into the request builder and return it at once. The builder-style posts set synch =
 * false and hand their result to a callback.
 */
package com.zm.module.walk.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zm.common.Kue
import com.zm.common.bean.LuckInfo
import com.zm.common.util.ToastUtils
import com.zm.module.walk.data.ActivityBubbleEntity
import com.zm.module.walk.data.CanExchangeCoin
import com.zm.module.walk.data.FloatRedPackageList
import com.zm.module.walk.data.IsUseSignEntity
import com.zm.module.walk.data.NewActivityAll
import com.zm.module.walk.data.RandomCoin
import com.zm.module.walk.data.TaskEntity
import com.zm.module.walk.data.WalkMessage
import configs.Constants
import configs.get
import configs.getArray
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import configs.getSp
import data.BaseEntity
import data.LuckRedPacket
import org.json.JSONObject
import timber.log.Timber

object WalkRepository {

    /***
     * 加金币
     */
    fun addCoin(position: Int, coin: Int, addDouble: Int = 0): BaseEntity? {
        // A non-empty error message is toasted, both logs run, and the result is the parsed
        // BaseEntity, or null when there is no response.
        val response = Kue.kue.getHttp().post(addCoinRequest(position, coin, addDouble))
        response?.getErrorMessage()?.also {
            if (it.isNotEmpty()) ToastUtils.toast(it)
        }
        Timber.tag("WalkRepository").d(response?.getErrorCode().toString())
        Timber.tag("WalkRepository").d(response?.data)
        return response?.get(BaseEntity::class.java)
    }

    /***
     * 领取悬浮红包金币
     */
    fun addFloatRedPackageCoin(position: Int): Boolean {
        val response = Kue.kue.getHttp().post(addFloatRedPackageCoinRequest(position))
        response?.getErrorMessage()?.also {
            if (it.isNotEmpty()) ToastUtils.toast(it)
        }
        val errorCode = response?.getErrorCode()
        // Success needs an error code that is present and equal to 0, so a null response counts as
        // failure.
        return errorCode != null && errorCode == 0
    }

    fun getActivityCoin(): LiveData<List<ActivityBubbleEntity>> {
        // The LiveData comes back empty, and observers see a value only when the request that was
        // given it sets one.
        return MutableLiveData<List<ActivityBubbleEntity>>().also {
            Kue.kue.getHttp().post(getActivityCoinRequest(it))
        }
    }

    /***
     * 获取可兑换步数
     */
    fun canExchangeCoin(): CanExchangeCoin? {
        return Kue.kue.getHttp().post(canExchangeCoinRequest())?.get(CanExchangeCoin::class.java)
    }

    /***
     * 兑换步数
     */
    fun exchangeStep(step: Int): Int {
        try {
            val response = Kue.kue.getHttp().post(exchangeStepRequest(step))
            response?.getErrorMessage()?.also {
                if (it.isNotEmpty()) ToastUtils.toast(it)
            }
            val errorCode = response?.getErrorCode()
            response?.also {
                // The coin value is read by hand from the raw JSON body, and only when the error
                // code is exactly 0.
                if (errorCode == 0) {
                    if (!response.data.isNullOrEmpty()) {
                        if (response.data.isNotBlank() ==true) {
                            val json = JSONObject(response.data)
                            // An empty array under "data" means there is no coin object, so it
                            // gives 0. For example {"data":{"coin":50}} yields 50, while
                            // {"data":[]} yields 0.
                            if (json.getString("data") == "[]") {
                                return 0
                            }
                            return json.getJSONObject("data").getInt("coin")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        // A non-zero code, a missing or empty body, or any parse exception caught above all end
        // here with 0, the same value as a zero reward.
        return 0
    }

    /***
     * 获取任务列表
     */
    fun getTasks(): List<TaskEntity>? {
        return Kue.kue.getHttp().post(getTasksRequest())?.getArray(
            TaskEntity::class.java
        )
    }

    /***
     * 获取随机金币列表
     */
    fun getCoinList(): LiveData<List<RandomCoin>> {
        return MutableLiveData<List<RandomCoin>>().also {
            Kue.kue.getHttp().post(getCoinListRequest(it))
        }
    }

    fun getMessage(from:String): LiveData<WalkMessage> {
        return MutableLiveData<WalkMessage>().also {
            Kue.kue.getHttp().get(getMessageRequest(from, it))
        }
    }

    fun getNewActivityList(): LiveData<NewActivityAll> {
        return MutableLiveData<NewActivityAll>().also {
            Kue.kue.getHttp().get(getNewActivityListRequest(it))
        }
    }

    /***
     * 上传步数，并清除步数变化标记
     */
    fun saveStep(step: Long, newStep: Long) {
        // A zero step count skips both the upload and the flag reset, so "StepChange" keeps its
        // previous value.
        if (step == 0L) {
            return
        }
        val context = Kue.kue
        context.getHttp().post(saveStepRequest(step, newStep))

        val sp = context.getSp()
        // The flag is cleared without checking the upload's response, so a failed upload still
        // marks the steps as unchanged.
        sp.edit().putBoolean("StepChange", false).apply()
    }

    private var lazyReportTime = 0L

    fun getUserFloatRedPackage(): FloatRedPackageList? {
        return Kue.kue.getHttp().post(getUserFloatRedPackageRequest())?.get(FloatRedPackageList::class.java)
    }
    /***
     * 查询是否使用V2签到
     *
     */
    fun isUseV2Sign(callback: (IsUseSignEntity) -> Unit) {
        Kue.kue.getHttp().post {
            url = "common/signInV2/isUseV2SignIn"
            synch = false
            // The callback runs on every path. A null response also fails the code check, since
            // null is not 0, and yields IsUseSignEntity(false) followed by a toast. An exception
            // yields false as well.
            then { it ->
                try {
                    if (it?.getErrorCode() != 0) {
                        callback(IsUseSignEntity(false))
                        ToastUtils.toast(it?.getErrorMessage())
                    } else {
                        callback(it.get(IsUseSignEntity::class.java))
                    }
                } catch (e: java.lang.Exception) {
                    callback(IsUseSignEntity(false))
                }
            }
        }
    }

    /***
     * 获取幸运转盘信息
     *
     */
    fun loadLuckyInfo(callback: (LuckInfo) -> Unit) {
        Kue.kue.getHttp().post {
            url = "common/lucky_turntable/info"
            // This request sends a form-urlencoded content type and the app id header.
            headers = mapOf("Content-Type" to "application/x-www-form-urlencoded", "app-id" to Constants.APPID)
            synch = false
            then { it ->
                try {
                    // Unlike isUseV2Sign, the callback is called only on code 0. On an error code
                    // or an exception the caller gets no call at all, just a toast or a log.
                    if (it?.getErrorCode() != 0) {
                        ToastUtils.toast(it?.getErrorMessage())
                    } else {
                        callback(it.get(LuckInfo::class.java))
                    }
                } catch (e: java.lang.Exception) {
                    Timber.e(e)
                }
            }
        }
    }
    /***
     * 领取幸运转盘奖励
     *
     */
    fun loadPostLuckyInfo(type: Int, callback: (LuckRedPacket) -> Unit) {
        Kue.kue.getHttp().post {
            url = "common/lucky_turntable/receive"
            headers = mapOf("app-id" to Constants.APPID)
            // The reward type goes in the request data under "type". As in loadLuckyInfo, failures
            // never reach the callback.
            data = mapOf("type" to type)
            synch = false
            then { it ->
                try {
                    if (it?.getErrorCode() != 0) {
                        ToastUtils.toast(it?.getErrorMessage())
                    } else {
                        callback(it.get(LuckRedPacket::class.java))
                    }
                } catch (e: java.lang.Exception) {
                    Timber.e(e)
                }
            }
        }
    }
}
