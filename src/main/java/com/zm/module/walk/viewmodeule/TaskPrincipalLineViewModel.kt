/*
 * Loads the day's main-line walk tasks and publishes them through taskConfigList. loadTaskConfig
 * first requests the active-days count, then the task config, and restarts the whole sequence on
 * failure while the shared retryCount is below 3. After that it falls back to the list cached in
 * WalkPrefs or to one built-in default task. The list is filtered by active day, optionally
 * trimmed in penultimate mode, then posted and written back as the new cache. The remaining
 * methods reset stored prefs and view state or read values from StrategyPersistentManager.
 */
package com.zm.module.walk.viewmodeule

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zm.module.walk.data.ActiveDays
import com.zm.module.walk.data.MainTaskConfig
import com.zm.module.walk.helper.WalkPrefs
import com.zm.module.walk.http.BaseTokenApi
import com.zm.module.walk.http.WalkTaskApi
import com.zm.module.walk.http.asyncRequest
import com.zm.module.walk.widget.DecimalFormatter
import strategy.persistence.manager.StrategyPersistentManager
import kotlinx.coroutines.launch

class TaskPrincipalLineViewModel : ViewModel() {
    private val apiService: WalkTaskApi by lazy {
        BaseTokenApi.instance.getApi(WalkTaskApi::class.java, "https://api.example/")
    }

    var taskConfigList: MutableLiveData<MutableList<MainTaskConfig>> = MutableLiveData()

    var taskIndex: Int = 0
    var queryConditionDays: Int = 0
    var penultimateMode: Boolean = false
    var taskNumber: String = ""
    var penultimateTaskNumber: String = ""
    var retryCount: Int = 0
    var selectedTask: MainTaskConfig? = null
    var lastTaskOnly: Boolean = false
    var activeDays: Int = 0

    fun loadTaskConfig() {
        viewModelScope.launch {
            var activeDaysObj: ActiveDays? = null
            try {
                val activeDaysResponse = asyncRequest {
                    apiService.getActiveDays()
                }.await()
                activeDaysObj = activeDaysResponse.data
            } catch (e: Exception) {
                // Once retries run out, the error is swallowed and activeDaysObj stays null, so
                // the filter below keeps nothing and the cached or default list is used.
                if (retryCount < 3) {
                    retryCount++
                    loadTaskConfig()
                    return@launch
                }
            }

            var listData: MutableList<MainTaskConfig>? = null

            // After three failed attempts, fall back to the cached config or a built-in default task
            try {
                val response = asyncRequest {
                    apiService.getMainTaskConfig()
                }.await()

                if (response.error_code == 0) {
                    listData = response.data
                } else {
                    // A non-zero error_code is handled like an exception, and failures from either
                    // request count toward the same limit of three retries.
                    if (retryCount >= 3) {
                        listData = if (getCachedTasks().size > 0) getCachedTasks() else createDefaultTasks()
                        Log.e("config", Gson().toJson(listData))
                    } else {
                        retryCount++
                        loadTaskConfig()
                        return@launch
                    }
                }
            } catch (e: Exception) {
                if (retryCount < 3) {
                    retryCount++
                    loadTaskConfig()
                    return@launch
                } else {
                    listData = if (getCachedTasks().size > 0) getCachedTasks() else createDefaultTasks()
                    Log.e("config", Gson().toJson(listData))
                }
            }

            listData?.let {
                val newData = mutableListOf<MainTaskConfig>()
                val lastTaskList = mutableListOf<MainTaskConfig>()

                for (index in it.indices) {
                    // Keeps tasks whose active_days equals the server's value, or equals 1000001,
                    // which matches any day: with server value 5, tasks marked 5, 6 and 1000001
                    // keep the first and third. activeDays is only updated when some task matches.
                    if (activeDaysObj != null && (activeDaysObj!!.active_days == it[index].active_days || it[index].active_days == 1000001)) {
                        activeDays = activeDaysObj!!.active_days
                        newData.add(it[index])
                    }
                }

                // No task for the day (or no active days): use the cached list or the default task.
                if (newData.isEmpty()) newData.addAll(if (getCachedTasks().size > 0) getCachedTasks() else createDefaultTasks())

                // newData cannot be empty here because the fallback list always holds at least one
                // task. lastTaskOnly keeps only the final task and always records its number.
                // Otherwise the whole list is kept, and the number is recorded only if the last
                // task is "<activeDays>-99", e.g. "5-99".
                if (penultimateMode) {
                    if (lastTaskOnly) {
                        lastTaskList.add(newData[newData.size - 1])
                    } else {
                        for (index in newData.indices) {
                            lastTaskList.add(newData[index])
                        }
                    }

                    if (lastTaskOnly) {
                        penultimateTaskNumber = lastTaskList[lastTaskList.size - 1].task_number
                    } else if (lastTaskList.isNotEmpty() && lastTaskList[lastTaskList.size - 1].task_number == "$activeDays-99") {
                        penultimateTaskNumber = lastTaskList[lastTaskList.size - 1].task_number
                    }

                    Log.e("taskObjectPenultimateNumber", penultimateTaskNumber)

                    newData.clear()
                    newData.addAll(lastTaskList)
                }

                // The posted list is also saved as today's cache, so a later load that fails falls
                // back to this exact list.
                taskConfigList.postValue(newData)

                val taskConfigCache = Gson().toJson(newData)
                WalkPrefs.instance.saveTodayTaskPrincipalLineConfig(taskConfigCache)
            }
        }
    }

    fun getCachedTasks(): MutableList<MainTaskConfig> {
        // An empty list is returned when nothing is cached, so callers test its size to choose the
        // default task instead.
        val cache: MutableList<MainTaskConfig>? = WalkPrefs.instance.getTodayTaskPrincipalLineConfig()?.toMutableList()
        return if (cache != null && cache.isNotEmpty()) {
            cache
        } else {
            mutableListOf()
        }
    }

    fun createDefaultTasks(): MutableList<MainTaskConfig> {
        val list = mutableListOf<MainTaskConfig>()
        // Bonus is amount / 100000 × 3.75 at one decimal, floored at 0.1; amount 200000 gives 2 ×
        // 3.75 = 7.5.
        var stepBonus = DecimalFormatter.instance.formatOneDecimal(StrategyPersistentManager.queryCondition().amount / 100000 * 3.75).toDouble()
        if (stepBonus < 0.1) stepBonus = 0.1
        list.add(MainTaskConfig(1000001, 253, 1000001, "9999", 15, "${stepBonus}", "0.25", "", ""))
        return list
    }

    /**
     * Wiping the cached config means the next failed load falls through to createDefaultTasks.
     */
    fun clear() {
        WalkPrefs.instance.saveTaskPrincipalLine("")
        WalkPrefs.instance.saveTaskPrincipalLineWatchVideo(0)
        WalkPrefs.instance.saveTodayTaskPrincipalLineConfig("")
    }

    fun loadQueryConditionDays() {
        queryConditionDays = StrategyPersistentManager.queryCondition().conditionDays
    }

    /**
     * Resets in-memory progress and the watch-video counter but keeps the cached task config.
     */
    fun resetTaskState() {
        taskIndex = 0
        selectedTask = null
        WalkPrefs.instance.saveTaskPrincipalLineWatchVideo(0)
    }
}
