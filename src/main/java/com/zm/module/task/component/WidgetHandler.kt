/*
 * Handles a page's request to add the home-screen widget. If the provider already has a widget,
 * the view model is told through onWidgetAdded. If not, the handler tries to pin one. It falls
 * back to the H5 widget guide page when the ROM cannot pin widgets or setWidgetToHome returns
 * false. The callback is never answered.
 */
package com.zm.module.task.component

import app.MyApplication
import com.zm.common.BaseApplication
import com.zm.common.router.KueRouter
import com.zm.common.util.WidgetProviderUtils
import com.zm.module.task.viewmodel.GameViewModel
import configs.H5
import kotlin.reflect.KProperty
import utils.RomUtils
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * GameViewModel is held as a Lazy. It is only resolved when the widget-already-present branch
 * reads viewModel.value.
 */
class WidgetHandler(
    private val viewModel: Lazy<GameViewModel>,
    private val viewModelMetadata: KProperty<*>
) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(ob: Any, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        if (WidgetProviderUtils.checkHasWidgetProvider(MyApplication.initDynamicSdk())) {
            viewModel.value.onWidgetAdded()
        } else {
            // Try to pin the widget directly, otherwise show the guide page
            if (RomUtils.supportsPinWidget()) {
                // A false result from setWidgetToHome means pinning was not started, so the guide
                // page is shown instead.
                if (!WidgetProviderUtils.setWidgetToHome(BaseApplication.app)) {
                    KueRouter.push("/module_task/page", mapOf("url" to H5.WIDGEGUIDE_URL))
                }
            } else {
                KueRouter.push("/module_task/page", mapOf("url" to H5.WIDGEGUIDE_URL))
            }
        }
    }

}
