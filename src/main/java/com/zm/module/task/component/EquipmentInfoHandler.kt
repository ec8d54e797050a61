/*
 * Answers a web page's request for device and app details with one JSON string. The string holds
 * the platform, app version, login token, device identifiers, an API base address, the app name
 * and the udi, uid, qid and app-id values from Constants. If a JSONException is thrown, the page
 * gets "0" instead.
 */
package com.zm.module.task.component

import android.util.Log
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import configs.Constants
import configs.TokenHelper
import org.json.JSONException
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object EquipmentInfoHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(ob: Any, callback: WVJBWebView.WVJBResponseCallback<Any>?) {

        try {
            // This is a resource id, not text. It is resolved through BaseActivity.activity, so a
            // current activity must be set before this handler runs.
            val projectname = com.zm.libSettings.R.string.app_name
            Log.e("getEquipmentInformation", "projectname=" + BaseActivity.activity.getString(projectname))
            val jsonObject = JSONObject()
            jsonObject.put("platform", "android")
            jsonObject.put("version", Constants.VERSION)
            jsonObject.put("token", TokenHelper.getToken(BaseApplication.app))
            jsonObject.put("android_device_id", Constants.ANDROID_ID)
            jsonObject.put("android_imei", Constants.IMEI)
            jsonObject.put("android_uuid", Constants.UUID)
            jsonObject.put("apiurl", "https://api.sample.example/")
            jsonObject.put("projectname", BaseActivity.activity.getString(projectname))
            jsonObject.put("udi", Constants.UDI)
            jsonObject.put("uid", Constants.UID)
            jsonObject.put("qid", Constants.QID)
            jsonObject.put("app-id", Constants.APPID)
            // The page receives the serialized string, not the JSONObject itself.
            val information = jsonObject.toString()
            callback?.onResult(information)

        } catch (e: JSONException) {
            e.printStackTrace()
            callback?.onResult("0")
        }
    }
}
