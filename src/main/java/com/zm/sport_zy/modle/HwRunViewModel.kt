package com.zm.sport_zy.modle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zm.common.Kue
import com.zm.sport_zy.bean.RankItem
import com.zm.sport_zy.bean.RankItemBean
import configs.getErrorCode
import configs.getHttp
import org.json.JSONObject

/**
 * The sport screens' shared data: the user's step count (the running screen adds to it) and the
 * day's step rank list from the server ("sport/rank"), in both bean forms the rank screens read.
 */
class HwRunViewModel : ViewModel() {

    private val steps = MutableLiveData<Long>()
    private val rankBeans = MutableLiveData<List<RankItemBean>>()
    private val rankItems = MutableLiveData<List<RankItem>>()
    private var requested = false

    fun stepLiveData(): LiveData<Long> = steps

    fun getUserStep(): LiveData<Long> = steps

    fun updateSteps(step: Long) {
        steps.value = step
    }

    /** The rank list as [RankItem]s; the first read starts the request. */
    fun rankListLiveData(): LiveData<List<RankItem>> {
        if (!requested) startRequest()
        return rankItems
    }

    fun getRankList(): LiveData<List<RankItemBean>> = rankBeans

    fun startRequest() {
        requested = true
        Kue.kue.getHttp().post {
            url = "sport/rank"
            synch = false
            then { response ->
                if (response.getErrorCode() != 0) return@then
                val data = JSONObject(response.data).optJSONObject("data") ?: return@then
                val list: List<RankItemBean> = Gson().fromJson(
                    data.optJSONArray("list")?.toString() ?: "[]",
                    object : TypeToken<List<RankItemBean>>() {}.type
                )
                if (steps.value == null) steps.postValue(data.optLong("step"))
                rankBeans.postValue(list)
                rankItems.postValue(list.map { RankItem(it) })
            }
        }
    }
}
