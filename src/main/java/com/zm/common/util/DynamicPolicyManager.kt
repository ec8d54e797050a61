/*
 * Supplies ad and withdraw policy data, preferring classes loaded by name through reflection and
 * falling back to the bundled AdPolicy and WithdrawPolicy. The two getters parse a reflected
 * static method's string result into a JsonModel with Gson. The init methods fill the shared
 * fields either from local defaults or from the reflected classes' static fields.
 */
package com.zm.common.util

import android.util.Log
import com.google.gson.Gson
import com.zm.common.bean.JsonModel
import com.zm.policy.AdPolicy
import com.zm.policy.WithdrawPolicy

object DynamicPolicyManager {
    val pm = "cn.zm.dync.policy.DynamicPolicySetting"   //动态策略加载类路径
    val adPm = "cn.zm.dync.policy.DynamicAdPolicySetting"   //动态广告策略加载类路径

    lateinit var ApoAdList: List<String>
    lateinit var actList: List<String>
    var adInterval: Int = 0                  //广告投放的间隔
    var cpa: Float = 0f
    var caInterval: Int = 0
    var unit: String = "美元"                //钱的单位
    var policyVersion: String = "1.0.1"      //策略版本
    var initFlag = false

    /**
     * 获取广告策略
     */
    fun getAdPolicyInfo(urlArgs: Map<String, String>?): JsonModel? {
        try {
            // Calls the static getAdPolicyInfo of the class named in adPm, passing urlArgs as its
            // single Map argument.
            val invokeStaticMethod: Any? = ReflectionUtil.invokeStaticMethod(adPm, "getAdPolicyInfo", listOf(urlArgs).toTypedArray(), Map::class.java)
            // A null result becomes the text "null", which Gson parses to a null model.
            val remoteModel = Gson().fromJson(invokeStaticMethod.toString(), JsonModel::class.java)
            Log.d("Heartbeat==", "invokeStaticMethod>>>>>>$remoteModel")
            // The local fallback is used only while initFlag is false; once it is true a null
            // remote model is returned as is.
            if (!initFlag && remoteModel == null) {   // 反射调用方法如果出错不会走到这里
                val localModel: String? = AdPolicy.getAdPolicyInfo(urlArgs)
                Log.d("Heartbeat==", "localModel>>>>>>$localModel")
                return Gson().fromJson(localModel.toString(), JsonModel::class.java)
            } else {
                return remoteModel;
            }
        } catch (e: Exception) {
            // Any failure, such as a missing class or malformed JSON, falls back to the local
            // policy; if that also throws, the result is null.
            try {
                val localModel: String? = AdPolicy.getAdPolicyInfo(urlArgs)
                return Gson().fromJson(localModel.toString(), JsonModel::class.java)
            } catch (e: Exception) {
                return null
            }
        }
    }

    /**
     * 获取策略信息
     */
    fun getPolicyInfo(urlArgs: Map<String, String>?): JsonModel? {
        try {
            // Same flow as getAdPolicyInfo, but against the class named in pm and the local
            // WithdrawPolicy.
            val invokeStaticMethod: Any? = ReflectionUtil.invokeStaticMethod(pm, "getPolicyInfo", listOf(urlArgs).toTypedArray(), Map::class.java)
            val remoteModel = Gson().fromJson(invokeStaticMethod.toString(), JsonModel::class.java)
            Log.d("Heartbeat==", "invokeStaticMethod>>>>>>$remoteModel")
            if (!initFlag && remoteModel == null) {
                val localModel: String? = WithdrawPolicy.getPolicyInfo(urlArgs)
                Log.d("Heartbeat==", "localModel>>>>>>$localModel")
                return Gson().fromJson(localModel.toString(), JsonModel::class.java)
            } else {
                return remoteModel;
            }
        } catch (e: Exception) {
            try {
                val localModel: String? = WithdrawPolicy.getPolicyInfo(urlArgs)
                return Gson().fromJson(localModel.toString(), JsonModel::class.java)
            } catch (e: Exception) {
                return null
            }
        }
    }

    /**
     * 初始化本地动态参数
     */
    fun initLocalParam() {
        cpa = WithdrawPolicy.unitRatio
        caInterval = WithdrawPolicy.defaultLimit
        unit = WithdrawPolicy.unit        //钱的单位
        policyVersion = WithdrawPolicy.version  //版本
        // Assigns both lateinit lists, which throw if read before they are set.
        ApoAdList = WithdrawPolicy.adPlacementKeys
        actList = WithdrawPolicy.channelCodes
        adInterval = AdPolicy.defaultDegree        //广告投放的间隔
    }

    /**
     * 初始化动态参数
     */
    fun initParam() {
        try {
            // Fields are read in order, and a missing or mistyped value makes the lookup or cast
            // throw; the catch keeps earlier assignments, so if unit fails, cpa and caInterval are
            // updated while the rest keep prior values.
            val withdrawClass = Class.forName(pm)
            cpa = ReflectionUtil.getStaticFieldValue(withdrawClass, "cpa") as Float
            caInterval = ReflectionUtil.getStaticFieldValue(withdrawClass, "caInterval") as Int
            unit = ReflectionUtil.getStaticFieldValue(withdrawClass, "unit") as String
            policyVersion = ReflectionUtil.getStaticFieldValue(withdrawClass, "policyVersion") as String
            actList = ReflectionUtil.getStaticFieldValue(withdrawClass, "actList") as List<String>
            ApoAdList = ReflectionUtil.getStaticFieldValue(withdrawClass, "ApoAdList") as List<String>
            val adPolicy = Class.forName(adPm)
            adInterval = ReflectionUtil.getStaticFieldValue(adPolicy, "adInterval") as Int
        } catch (e: Exception) {
        }
    }

}
