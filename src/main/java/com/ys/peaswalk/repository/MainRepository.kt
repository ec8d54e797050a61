/*
 * Singleton gathering the app's server calls, each in one of a few patterns. Blocking calls return
 * a parsed value or null. Asynchronous calls return a LiveData filled from the reply callback,
 * pass results to a caller callback, or only persist them. The persisted results are the nav tab
 * cache and step values in the Kue preferences and the level config in MMKV. The turntable loaders
 * share the mutable retry counter num, so overlapping calls affect each other.
 */
package com.ys.peaswalk.repository

import android.util.Base64
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ys.peaswalk.data.InitStepModel
import com.ys.peaswalk.data.NavTabEntity
import com.ys.peaswalk.data.ReviewStateEntity
import com.zm.common.Kue
import com.zm.common.bean.NewTrunTableEntyty
import com.zm.common.bean.TurnTableEntity
import com.zm.common.repository.http.okhttp.HttpResponse
import com.zm.common.util.LogUtils
import com.zm.common.util.StringUtils
import com.zm.module.share.data.NewShareQrcodeEntity
import com.tencent.mmkv.MMKV
import configs.Constants
import configs.get
import configs.get2
import configs.getArray
import configs.getErrorCode
import configs.getHttp
import configs.getSp
import data.AsyTimeEntity
import data.CalendarEntity
import data.BaseEntity
import datareport.DataReporter
import java.lang.reflect.Type
import java.nio.charset.Charset
import org.json.JSONObject
import timber.log.Timber
import utils.JsonUtils
import utils.RC4Utils

object MainRepository {

    /**
     * Attempt counter for both turntable loaders; 1 means the next request is a first attempt.
     */
    var num = 1

    /**
     * Returns the entity only for error code 0, where a null code counts as -1; any other code, no
     * response or a parse exception gives null.
     */
    fun getAsyTime(): AsyTimeEntity? {
        Kue.kue.getHttp().post {
            synch = true
        }?.let { response ->
            if ((response.getErrorCode()
                    ?: -1) == 0
            ) {
                return try {
                    response.get2(AsyTimeEntity::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
        return null
    }


    /**
     * The LiveData stays empty until the reply arrives and then gets true only for error code 0;
     * postValue lets the callback deliver from any thread.
     */
    fun getJGSwitch(): LiveData<Boolean> {
        return MutableLiveData<Boolean>().apply {
            Kue.kue.getHttp().post {
                synch = false
                then { response ->
                    this@apply.postValue(response.getErrorCode() == 0)
                }
            }
        }
    }

    /**
     * A server list of three or more tabs is returned and its raw text cached; otherwise the
     * cached text, then Constants.SP_NAV_CONFIG, is used.
     */
    fun getNavTabs(): List<NavTabEntity>? {
        val response = Kue.kue.getHttp().post {
            synch = true
        }
        var array: List<NavTabEntity>? = response?.getArray(NavTabEntity::class.java)
        if (response != null && !array.isNullOrEmpty() && array.size >= 3) {
            Kue.kue.getSp().edit { putString("SP_NAV_CONFIG", response.data) }
        } else {
            // fewer than three tabs from the server: use the cached config, else the built-in one
            val prvTabConfig = Kue.kue.getSp().getString("SP_NAV_CONFIG", "")
            // Example: the server sends 2 tabs and the cache holds 4, so the cached 4 are
            // returned; with 2 or none cached, the built-in list is used.
            array = if (StringUtils.isEmpty(prvTabConfig)) {
                jsonToList(Constants.SP_NAV_CONFIG)
            } else {
                val prvArray = jsonToList(prvTabConfig!!)
                if ((prvArray?.size ?: 0) < 3) jsonToList(Constants.SP_NAV_CONFIG) else prvArray
            }
        }
        return array
    }

    /** The day's calendar card; posted only when the server answers it. */
    fun getYellowCalendar(): LiveData<CalendarEntity> {
        return MutableLiveData<CalendarEntity>().apply {
            Kue.kue.getHttp().post {
                url = "common/calendar/today"
                synch = false
                then { response ->
                    if (response.getErrorCode() == 0) {
                        response.get(CalendarEntity::class.java)?.let { this@apply.postValue(it) }
                    }
                }
            }
        }
    }

    /**
     * Parses the reply without checking its error code; null only when there is no response.
     */
    fun getReviewState(): ReviewStateEntity? {
        val response = Kue.kue.getHttp().post {
            synch = true
        }
        return response?.get(ReviewStateEntity::class.java)
    }

    /**
     * Same pattern as getJGSwitch: true only for error code 0.
     */
    fun getToken(): LiveData<Boolean> {
        return MutableLiveData<Boolean>().apply {
            Kue.kue.getHttp().post {
                synch = false
                then { response ->
                    this@apply.postValue(response.getErrorCode() == 0)
                }
            }
        }
    }

    /**
     * Returns the raw video/config reply text with no error-code check; the return inside run
     * exits getUnlock itself.
     */
    fun getUnlock(): String? {
        return Kue.kue?.getHttp()?.run {
            val response = post {
                url = "video/config"
                synch = true
            }
            return response?.data
        }
    }

    /**
     * On error code 0 the raw level text replaces level_config in the default MMKV; any other
     * reply leaves the stored value unchanged.
     */
    fun initLevel() {
        Kue.kue?.run {
            getHttp()?.post {
                url = "ciCommon/red_ci/withdraw/level_conf"
                synch = false
                then { response ->
                    if ((response.getErrorCode() ?: -1) == 0) {
                        LogUtils.tag("initLevel").d(response.data)
                        MMKV.defaultMMKV().encode("level_config", response.data)
                    }
                }
            }
        }
    }

    /**
     * Only the method's own retries pass isFrom true, so an outside call restarts num at 1, and
     * every attempt reports num. Trace: attempts 1 and 2 fail, so num reaches 3 and a third
     * request goes out; if that fails, the callback is never called and num stays 3.
     */
    fun initNewTurnTableConfig(isFrom: Boolean = false, callback: (NewTrunTableEntyty) -> Unit) {
        if (!isFrom) {
            num = 1
        }
        DataReporter.reportEvent("zpyk", "rr", num.toString())
        Kue.kue?.run {
            getHttp()?.post {
                url = "common/lucky_turntable/conf/v2"
                synch = false
                headers = mapOf("Content-Type" to "application/x-www-form-urlencoded")
                // Any exception, including one thrown by the callback, is swallowed without
                // further calls.
                then { response ->
                    try {
                        val err = response.getErrorCode()
                        if (err == 0) {
                            num = 1
                            callback(response.get(NewTrunTableEntyty::class.java))

                        } else {
                            // retry up to three attempts in total
                            LogUtils.debug("initTurnTableConfig", num.toString())
                            if (num < 3) {
                                num += 1
                                initNewTurnTableConfig(true, callback)

                            }
                        }
                    } catch (ignore: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Implements the reply callback type so initStep can hand it straight to then. Example: a
     * server step of 300 saves 628, 1000 saves 1000, and a missing step saves 628 while the log
     * prints 0.
     */
    private object InitStepCallback : (HttpResponse) -> Unit {
        override fun invoke(response: HttpResponse) {
            response.get(InitStepModel::class.java).also { stepEntity ->
                // the server step is never taken below 628
                stepEntity.initStep?.let {
                    if (it < 628) {
                        stepEntity.initStep = 628
                    }
                }
                // InitStep and StepSum get the same value and InitStepSaveTime the current epoch
                // millis, written in one edit.
                Kue.kue?.getSp()?.edit {
                    putLong("InitStep", stepEntity.initStep?.toLong() ?: 628L)
                    putLong("InitStepSaveTime", System.currentTimeMillis())
                    putLong("StepSum", stepEntity.initStep?.toLong() ?: 628L)
                    LogUtils.tag("AboutStep").d("step from server  = ${stepEntity.initStep ?: 0}")
                }
            }
        }

    }

    /**
     * The outcome is visible only through the preferences InitStepCallback writes.
     */
    fun initStep() {
        Kue.kue?.run {
            getHttp()?.post {
                synch = false
                then(InitStepCallback)
            }
        }
    }

    /**
     * num is not reset on entry, so a count left at 3 by initNewTurnTableConfig makes the first
     * failure final. After three failed attempts the callback gets null and num returns to 1.
     */
    fun initTurnTableConfig(callback: (List<TurnTableEntity>?) -> Unit) {
        Kue.kue?.run {
            getHttp()?.post {
                url = "common/lucky_turntable/conf"
                synch = false
                headers = mapOf("Content-Type" to "application/x-www-form-urlencoded", "app-id" to Constants.APPID)
                then { response ->
                    try {
                        val err = response.getErrorCode()
                        if (err == 0) {
                            num = 1
                            callback(response.getArray(TurnTableEntity::class.java))

                        } else {
                            LogUtils.debug("initTurnTableConfig", num.toString())
                            if (num < 3) {
                                num += 1
                                initTurnTableConfig(callback)
                            } else {
                                num = 1
                                callback(null)
                            }
                        }
                    } catch (ignore: Exception) {
                        // If the callback itself threw on success, it is called again here with
                        // null; runCatching keeps a second throw inside.
                        Timber.e(ignore)
                        runCatching { callback(null) }
                    }
                }
            }
        }
    }

    /**
     * Takes a JSON object string and converts the array under its data key. JSONObject throws on
     * non-object text and get throws when data is missing, and neither is caught here.
     */
    fun jsonToList(str: String): List<NavTabEntity>? {

        val type: Type = object : TypeToken<List<NavTabEntity>>() {}.type
        val jsonObj = JSONObject(str)
        val dataArrayString = jsonObj.get("data").toString()
        //使用Gson将json字符串解析为实体类
        return Gson().fromJson<Any>(dataArrayString, type) as? List<NavTabEntity>
    }

    fun newShareCode(): LiveData<NewShareQrcodeEntity> {
        return MutableLiveData()
    }

    /**
     * On error code 0, the reply's data field is Base64-decoded, RC4-decrypted under a fixed key,
     * read as UTF-8 JSON and returned as a map. Every other outcome returns null, but only
     * exceptions from decoding are logged.
     */
    fun postCompetitor(): Map<String, Any>? {
        try {
            Kue.kue.getHttp().post {
                synch = true
            }?.let {
                if (it.getErrorCode() == 0) {
                    try {
                        val str = it.data
                        val obj = JSONObject(str)
                        if (obj.has("data")) {
                            // "data" holds Base64-encoded RC4 ciphertext of a JSON object
                            val base64EncodedString = obj.getString("data")
                            if (!base64EncodedString.isNullOrBlank() && base64EncodedString.isNotEmpty()) {
                                val decodedBytes = Base64.decode(base64EncodedString.toByteArray(), Base64.NO_WRAP)
                                val decryptedBytes = RC4Utils("RC4_KEY_PLACEHOLDER".toByteArray()).decrypt(decodedBytes)
                                return JsonUtils.toMap(JSONObject(String(decryptedBytes, Charset.forName("UTF-8"))))
                            }
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun postRewardWXInvitation(rwxi: JSONObject): BaseEntity? {
        return null
    }

    /**
     * Form params start with Constants.UDI and add each vendor push id found non-empty in
     * preferences. Example: with only GETUI_CID and XM_CID stored, the params are udi, getui_cid
     * and xm_cid; the reply is only logged.
     */
    fun uploadCID() {
        val bindMap = mutableMapOf("udi" to Constants.UDI)
        // let runs without a safe call even when the preferences are null; isNullOrEmpty then
        // skips the entry.
        Kue.kue?.getSp()?.getString("GETUI_CID", "").let {
            if (!it.isNullOrEmpty()) {
                bindMap["getui_cid"] = it
                Timber.tag("uploadCID").d("getui_cid:$it")
            }
        }

        Kue.kue?.getSp()?.getString("OPPO_CID", "").let {
            if (!it.isNullOrEmpty()) {
                bindMap["oppo_cid"] = it
                Timber.tag("uploadCID").d("oppo_cid:$it")
            }
        }

        Kue.kue?.getSp()?.getString("VIVO_CID", "").let {
            if (!it.isNullOrEmpty()) {
                bindMap["vivo_cid"] = it
                Timber.tag("uploadCID").d("vivo_cid:$it")
            }
        }

        Kue.kue?.getSp()?.getString("HUAWEI_CID", "").let {
            if (!it.isNullOrEmpty()) {
                bindMap["huawei_cid"] = it
                Timber.tag("uploadCID").d("huawei_cid:$it")
            }
        }
        Kue.kue?.getSp()?.getString("XM_CID", "").let {
            if (!it.isNullOrEmpty()) {
                bindMap["xm_cid"] = it
                Timber.tag("uploadCID").d("xm_cid:$it")
            }
        }
        Kue.kue?.getHttp()?.post {
            params = bindMap
            synch = false
            then { response ->
                Timber.tag("uploadCID").d(response.data)
            }
        }
    }
}
