/*
 * Reads the unlock configuration through MainRepository on a background coroutine and copies its
 * two optional integer limits into SaveVideoUtils, where later code can read them.
 */
package com.ys.peaswalk.viewmodule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.agile.frame.network.NetworkApi
import com.ys.peaswalk.api.VideoApiService
import com.ys.peaswalk.repository.MainRepository
import com.ys.peaswalk.utils.SaveVideoUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class TtVideoViewModel : ViewModel() {
    private val apiService by lazy {
        NetworkApi.instance.getApi(VideoApiService::class.java, "https://backend.example/")
    }

    fun receiveRewardPrepose(restlt: () -> Unit) {
        viewModelScope.launch {
        }
    }

    fun receiveReward(restlt: () -> Unit) {
        viewModelScope.launch {
        }
    }


    /**
     * 从解锁配置中读取免费次数和解锁次数
     */
    fun fetchUnlock() {
        // GlobalScope ties this job to the process rather than to the view model, so clearing the
        // view model does not cancel the fetch.
        GlobalScope.launch {
            try {
                // A null configuration ends the coroutine and leaves both limits as they were.
                val unlockJson = MainRepository.getUnlock() ?: return@launch
                // Only text starting with an opening brace is parsed; any other reply changes
                // nothing.
                if (unlockJson.startsWith("{")) {
                    val json = JSONObject(unlockJson)
                    // try get data object
                    if (json.has("data")) {
                        val data = json.getJSONObject("data")
                        // free_for_several -> pageLimit
                        if (data.has("free_for_several")) {
                            // Each key is applied as soon as it is read, so a failure part-way
                            // keeps earlier updates: with free_for_several 3 and a non-integer
                            // unlock_for_several, pageLimit becomes 3, getInt throws into the
                            // empty catch, and secondaryLimit keeps its old value.
                            val free = data.getInt("free_for_several")
                            SaveVideoUtils.pageLimit = free
                        }
                        // unlock_for_several -> secondaryLimit
                        if (data.has("unlock_for_several")) {
                            val threshold = data.getInt("unlock_for_several")
                            SaveVideoUtils.secondaryLimit = threshold
                        }
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }
}
