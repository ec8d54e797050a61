/*
 * Holds process-wide turntable state: a list of per-position counts expanded from a JSON config
 * cached in MMKV, a saved index, a per-day number, and two lists of ad ids read in rotation.
 * configslist stays empty until initConfigs runs, and each call rebuilds it. Day-keyed lookups put
 * the current date as a yyyy-MM-dd prefix on the MMKV key, so they read a different entry after
 * midnight. The ad getters never advance their indexes; they only reset an index to zero once it
 * has run past its list.
 */
package com.zm.common.util

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.zm.common.bean.TurnTableEntity
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date

object TurnTablConfigUtils {
    /**
     * Loaded from the "curIndexTime" MMKV key by initConfigs; nothing here writes it back.
     */
    var curIndex = 0
    var curAdvertFBIndex = 0
    var curAdvertLQIndex = 0
    val advertsLq = listOf("in_lq_video", "in_lq2_video", "in_lq3_video", "in_lq4_video", "in_lq5_video", "in_lq6_video", "in_lq7_video", "in_lq8_video", "in_lq9_video", "in_lq10_video", "in_lq11_video", "in_lq12_video", "in_lq13_video", "in_lq14_video", "in_lq15_video")
    val advertsFb = listOf("in_fb_video", "in_fb2_video", "in_fb3_video", "in_fb4_video", "in_fb5_video")

    /**
     * Holds one entry per expanded position, counted from 0 in config order, not from a range's
     * start value.
     */
    val configslist = mutableListOf<Int>()
    var configs: MutableList<TurnTableEntity>? = null

    @SuppressLint("SimpleDateFormat")
    private fun getDateFormat(): SimpleDateFormat? {
        if (null == SIMPLE_DATE_FORMAT.get()) {
            SIMPLE_DATE_FORMAT.set(SimpleDateFormat())
        }
        return SIMPLE_DATE_FORMAT.get()
    }

    private val SIMPLE_DATE_FORMAT = ThreadLocal<SimpleDateFormat?>()

    fun getCurrentDay(): String {
        getDateFormat()!!.applyPattern("yyyy-MM-dd")
        val date = Date(System.currentTimeMillis())
        return getDateFormat()!!.format(date)
    }


    @SuppressLint("SuspiciousIndentation")
    fun initConfigs() {
        try {

            // When the stored string is empty, configs keeps its earlier value, which may be null
            // or the result of a previous call.
            var strConfig = MMKV.defaultMMKV().decodeString("TurnTablConfigUtils", "")
            curIndex = MMKV.defaultMMKV().decodeInt("curIndexTime", 0)

            if (!StringUtils.isEmpty(strConfig)) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // TurnTableEntity objects rather than maps.
                val turnType: Type = object : TypeToken<ArrayList<TurnTableEntity>>() {}.type
                configs = Gson().fromJson(strConfig, turnType)
            }


            LogUtils.debug("SKKK", getCurrentDay().toString() +"获取到到服务器内容："+strConfig)

            // Expand each [start, end] range into one count entry per index
            configslist.clear()
            configs?.forEach {
                // The range is inclusive: start 1, end 3, count 5 adds [5, 5, 5]. A range whose
                // end is below its start adds nothing.
                for (start in it.start..it.end) {
                    configslist.add(it.count)
                }
            }


            LogUtils.debug("SKKK", "展开后："+configslist)

        } catch (e: Exception) {
        }


    }

    /**
     * Returns today's stored value, using 10 when the key is absent or holds 0.
     */
    fun getNewTurnNum(): Int {
        var res = MMKV.defaultMMKV().decodeInt(getCurrentDay() + "NewTurnTablConfig", 0)
        if (res == 0) {
            res = 10
        }
        return res

    }

    /**
     * True in exactly the case where getNewTurnNum falls back to 10, that is when today's value is
     * absent or 0.
     */
    fun initNewConfigs(): Boolean {
        var res = MMKV.defaultMMKV().decodeInt(getCurrentDay() + "NewTurnTablConfig", 0)
        return res == 0

    }


    /**
     * Returns the id at the current index among the 15 LQ ids; at index 15 or above it resets the
     * index to 0 and returns the first id.
     */
    fun getAdvertLQBYIndex(): String {
        LogUtils.debug("SKKK", "getAdvertLQBYIndexd当前LQ广告index："+curAdvertLQIndex)
        if (curAdvertLQIndex < advertsLq.size) {
            val content =advertsLq[curAdvertLQIndex]
            LogUtils.debug("SKKK", "getAdvertLQBYIndexd当前LQ广告内容："+content)

            return content
        }
        curAdvertLQIndex = 0
        return advertsLq[curAdvertLQIndex]
    }

    /**
     * Uses the same wraparound for the 5 FB ids: an index of 5 or more resets to 0.
     */
    fun getAdvertFBBYIndex(): String {
        LogUtils.debug("SKKK", "getAdvertFBBYIndex当前FB广告index："+curAdvertFBIndex)

        if (curAdvertFBIndex < advertsFb.size) {
            val content =advertsFb[curAdvertFBIndex]

            LogUtils.debug("SKKK", "getAdvertFBBYIndex当前FB广告内容："+content)

            return content
        }
        curAdvertFBIndex = 0
        return advertsFb[curAdvertFBIndex]
    }

}
