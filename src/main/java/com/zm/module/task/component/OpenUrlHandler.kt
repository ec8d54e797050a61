/*
 * Opens a URL sent from a web page. Absolute addresses go either to CustomerServiceActivity, for
 * the chat host, or to the "/module_task/page" route. Anything else has the H5 host put in front
 * of it and opens on that same route. A payload without "url" does nothing, and the callback is
 * never answered.
 */
package com.zm.module.task.component

import android.content.Intent
import com.zm.common.router.KueRouter
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object OpenUrlHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(ob: Any, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        // There is no try here. A payload that is not a JSON object makes this throw out of the
        // handler.
        val data = JSONObject(ob.toString())
        if (data.has("url")) {
            var url = data.getString("url")
            if (url.startsWith("http")) {
                // Customer service chat pages open in their own activity
                if (url.startsWith("https://ykf-webchat.7moor.com")) {
                    val intent = Intent(KueRouter.context,CustomerServiceActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("no_bar", false)
                    KueRouter.context?.startActivity(intent)
                } else {
                    KueRouter.push("/module_task/page", mapOf("url" to url))
                }
            } else {
                // Relative paths are resolved against the H5 host
                KueRouter.push(
                        "/module_task/page",
                        mapOf("url" to url.let { "https://h5.sample.example" + url })
                )
            }
        }
    }
}
