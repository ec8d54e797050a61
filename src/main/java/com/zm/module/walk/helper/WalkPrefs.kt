/*
 * Keeps the walk module's wish, main-task and balance state in shared preferences, each value
 * under a fixed key. Objects are stored as JSON strings and rebuilt with Gson on read. An empty
 * string means not set, so those getters return null. The page index lives only in memory, and
 * calculateProgress combines the stored wish with action statistics.
 */
package com.zm.module.walk.helper

import android.util.Log
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue
import com.zm.common.util.StringUtils
import com.zm.module.walk.data.CherishedDesire
import com.zm.module.walk.data.MainTaskConfig
import configs.sp
import lib.stats.store.ActionTracker

object WalkPrefs {
    fun saveCherishedDesire(json: String) {
        // 存储
        Log.e("addCherishedDesire", json)
        // edit without commit = true applies, so the value is visible in memory at once and
        // written to disk in the background.
        Kue.kue.sp.edit {
            putString("cherished_desire", json)
        }
    }

    fun saveCherishedDesireTime(time: Long) {
        Kue.kue.sp.edit {
            putLong("cherished_desire_time", time)
        }
    }

    fun saveRewardStatus(time: Long) {
        Kue.kue.sp.edit {
            putLong("reward_status", time)
        }
    }

    fun savePageTag(page: Int) {
        Kue.kue.sp.edit {
            putInt("page_tag", page)
        }
    }


    fun saveTaskPrincipalLine(json: String){
        Kue.kue.sp.edit {
            putString("task_principal_line", json)
        }
    }


    fun getCherishedDesire(): CherishedDesire? {
        val string = Kue.kue.sp.getString("cherished_desire", "")
        // An empty string, as written by resetCherishedDesire, yields null just like a missing
        // key.
        if (string != null && string.isNotEmpty()) {
            val user = Gson().fromJson(string, CherishedDesire::class.java)
            return user
        }
        return null
    }

    fun getCherishedDesireTime(): Long {
        return Kue.kue.sp.getLong("cherished_desire_time", 0L)
    }


    fun getUserCurrentMoney(): Double {
        return Kue.kue.sp
            .getString("user_current_money", "0")!!
            .toDouble()
    }


    /**
     * 当前进度游标
     */
    @set:JvmName("putPageIndex") @get:JvmName("readPageIndex") var pageIndex = 0

    /**
     * Held only in memory, so it is 0 after a process restart; the JvmName annotations stop the
     * property accessors clashing with getPageIndex and setPageIndex.
     */
    fun getPageIndex(): Int {
        return pageIndex
    }

    fun getRewardStatus(): Long {
        return Kue.kue.sp.getLong("reward_status", 0L)
    }


    fun getPageTag(): Int {
        return Kue.kue.sp.getInt("page_tag", 0)
    }

    fun hasEnoughMoney(money: Double): Boolean {
        val userCurrentMoney = getUserCurrentMoney()
        return userCurrentMoney >= money
    }


    fun getTaskPrincipalLine(): MainTaskConfig?{
        val string = Kue.kue.sp.getString("task_principal_line", "")
        if (string != null && string.isNotEmpty()) {
            val user = Gson().fromJson(string, MainTaskConfig::class.java)
            return user
        }
        return null
    }

    fun getTaskPrincipalLineWatchVideo(): Int{
        return Kue.kue.sp.getInt("task_principal_line_watch_video", 0)
    }

    /**
     * 读取今日主线任务配置
     */
    fun getTodayTaskPrincipalLineConfig(): List<MainTaskConfig>?{
        val string = Kue.kue.sp.getString("today_task_principal_line_config", "")
        if (string != null && string.isNotEmpty()) {
            // The TypeToken keeps the element type so Gson builds MainTaskConfig items, not maps.
            return Gson().fromJson(string,object : TypeToken<List<MainTaskConfig>>() {}.type)
        }
        return null
    }


    /**
     * 计算心愿进度，保留两位小数
     */
    fun calculateProgress(): Double {
        val db = ActionTracker.getStatistics()
        val cherishedDesire = getCherishedDesire()
        // Requires a stored wish, or the !! throws. For example, a total of 5000000 with up_total
        // 100 gives z1 = 50 / 100 = 0.5.
        val z1 = db.getTotal() / 100000 / cherishedDesire!!.up_total.toDouble()

        var z2 = 0.0
        Log.e("hhhhhh", "" + db.getCount())
        // Later thresholds overwrite earlier ones, so the highest reached wins: count 5 ends at
        // 53.5, and counts below 2 add nothing.
        if (db.getCount() >= 2) z2 = 32.0
        if (db.getCount() >= 4) z2 = 53.5
        if (db.getCount() >= 10) z2 = 65.0
        if (db.getCount() >= 14) z2 = 70.0
        // Result is 30·z1² plus the bonus: z1 = 0.5 and count 5 give 7.5 + 53.5 = 61.0.
        val progress = z1 * (z1 * 30) + z2
        cherishedDesire.progress = StringUtils.getTwoDigit(progress).toDouble()
        return StringUtils.getTwoDigit(progress).toDouble()
    }


    fun resetCherishedDesire() {
        WalkPrefs.saveCherishedDesire("")
        WalkPrefs.savePageTag(0)
        // Posts 1 on the cherished_desire_home bus channel so observers can react to the reset.
        LiveEventBus.get<Int>("cherished_desire_home").post(1)
    }


    fun saveUserCurrentMoney(money: String) {
        Kue.kue.sp.edit {
            putString("user_current_money", money)
        }
    }

    fun saveTaskPrincipalLineWatchVideo(number: Int){
        Kue.kue.sp.edit {
            putInt("task_principal_line_watch_video", number)
        }
    }

    /**
     * 保存今日主线任务配置
     */
    fun saveTodayTaskPrincipalLineConfig(json: String){
        Kue.kue.sp.edit {
            putString("today_task_principal_line_config", json)
        }
    }

    fun setPageIndex(index:Int) {
        this.pageIndex = index
    }

    // The same values read as properties, the form most callers use.
    val instance: WalkPrefs get() = this
    /**
     * Each access calls the getter again, re-reading preferences and building a new object for
     * JSON values.
     */
    val cherishedDesire: CherishedDesire? @JvmName("cherishedDesireValue") get() = getCherishedDesire()
    val cherishedDesireTime: Long @JvmName("cherishedDesireTimeValue") get() = getCherishedDesireTime()
    val userCurrentMoney: Double @JvmName("userCurrentMoneyValue") get() = getUserCurrentMoney()
    val rewardStatus: Long @JvmName("rewardStatusValue") get() = getRewardStatus()
    val pageTag: Int @JvmName("pageTagValue") get() = getPageTag()
    val taskPrincipalLine: MainTaskConfig? @JvmName("taskPrincipalLineValue") get() = getTaskPrincipalLine()
    val taskPrincipalLineWatchVideo: Int @JvmName("taskPrincipalLineWatchVideoValue") get() = getTaskPrincipalLineWatchVideo()
}
