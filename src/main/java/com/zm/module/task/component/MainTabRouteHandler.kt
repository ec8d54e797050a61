/*
 * Carries out a navigation request from a web page, using the "url" field of its JSON payload. Six
 * paths are bottom-navigation tabs. For these, the main screen is brought forward and its tab is
 * switched through the OnBottomNavigationSelected service. Any other value is pushed unchanged as
 * a route URI. A payload without "url", or any throw while parsing or routing, answers "0".
 * Successful routing sends no result.
 */
package com.zm.module.task.component

import com.zm.common.router.KueRouter
import configs.APP_MAIN
import org.json.JSONObject
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView

object MainTabRouteHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(ob: Any, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        try {
            val json = ob.toString()
            val jsonObject = JSONObject(json)
            if (jsonObject.has("url")) {
                val url = jsonObject.getString("url")
                // The service registered at "/main/service" is cast here. If something else is
                // registered there, the ClassCastException is caught below and the page gets "0".
                val navigationService =
                    KueRouter.service("/main/service") as OnBottomNavigationSelected
                // Main tab pages switch the bottom navigation, anything else is routed directly
                when (url) {
                    "/module_mine/index" -> {
                        // In each tab branch, the main screen is forwarded before switchFragment
                        // is called. The matched path string is passed on unchanged as the
                        // fragment key.
                        KueRouter.forward(APP_MAIN)
                        navigationService.switchFragment("/module_mine/index")
                    }
                    "/module_task/active" -> {
                        KueRouter.forward(APP_MAIN)
                        navigationService.switchFragment("/module_task/active")
                    }
                    "/module_news/index" -> {
                        KueRouter.forward(APP_MAIN)
                        navigationService.switchFragment("/module_news/index")
                    }
                    "/module_ks_video/index" -> {
                        KueRouter.forward(APP_MAIN)
                        navigationService.switchFragment("/module_ks_video/index")
                    }
                    "/module_task/index" -> {
                        KueRouter.forward(APP_MAIN)
                        navigationService.switchFragment("/module_task/index")
                    }
                    "/module_walk/index" -> {
                        KueRouter.forward(APP_MAIN)
                        navigationService.switchFragment("/module_walk/index")
                    }
                    else -> {
                        // Any other path, for example "/module_task/page", is handed to pushUri
                        // exactly as received.
                        KueRouter.pushUri(url)
                    }
                }
            } else {
                callback?.onResult("0")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback?.onResult("0")
        }
    }
}
