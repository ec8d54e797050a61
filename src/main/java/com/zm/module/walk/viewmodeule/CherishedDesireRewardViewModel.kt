/*
 * Holds a LiveData of notice messages from the withdraw message endpoint and a fixed list of three
 * tip strings. On a zero error code, loadBarrage posts at most five parsed messages. It posts null
 * after a server error, which also shows the message as a toast, and after any exception, so
 * observers must handle null.
 */
package com.zm.module.walk.viewmodeule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import com.zm.module.walk.data.NoticeBarrage
import configs.getArray
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp

class CherishedDesireRewardViewModel : ViewModel() {

    val barrage = MutableLiveData<List<NoticeBarrage>>()
    /**
     * This is a mutable list, so callers can change the tips held by this ViewModel.
     */
    val tips: MutableList<String> = ArrayList<String>().apply {
        add("又有人被你超越了\n加油把好礼带回家")
        add("当前用户排名持续上升\n收货指日可待")
        add("用户进度加速已开启\n当前速度超过了98%的人")
    }

    fun loadBarrage(type: Int) {
        getHttp(Kue.kue).post {
            url = "ciCommon/red_ci/withdraw/message"
            data = mapOf("type" to type)
            then {
                try {
                    if (getErrorCode(it) == 0) {
                        val data = getArray(it, NoticeBarrage::class.java).take(5)
                        barrage.postValue(data as MutableList<NoticeBarrage>)
                    } else {
                        ToastUtils.toast(getErrorMessage(it))
                        barrage.postValue(null)
                    }
                } catch (e: Exception) {
                    barrage.postValue(null)
                }
            }
        }
    }

}
