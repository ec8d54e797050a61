/*
 * Answers a bridge request to show the home-screen widget. If a widget already exists for the
 * provider given by MyApplication.initDynamicSdk(), GameViewModel.onWidgetExists is called.
 * Otherwise it tries to pin the widget, and it opens the widget guide page when pinning is
 * unsupported or setWidgetToHome returns false.
 */
package com.zm.module.task.component

import app.MyApplication
import com.zm.common.BaseApplication
import com.zm.common.router.KueRouter
import com.zm.common.util.WidgetProviderUtils
import com.zm.module.task.viewmodel.GameViewModel
import configs.H5
import kotlin.reflect.KProperty
import utils.DeviceUtils

/**
 * logic 54 展示小组件并自动引导
 */
internal class ZmX5WebViewHelperRegisterHandler54(private val viewModel: Lazy<*>, private val viewModelMetadata: KProperty<*>) : ZmX5WebView.WVJBHandler<Any, Any> {

    /**
     * Reading viewModel.value creates the lazy value on first use, and the cast throws
     * ClassCastException if it is not a GameViewModel.
     */
    override fun handler(data: Any?, callBack: ZmX5WebView.WVJBResponseCallback<Any>) {
        if(WidgetProviderUtils.checkHasWidgetProvider(MyApplication.initDynamicSdk())) {
            (viewModel.value as GameViewModel).onWidgetExists()
        } else {
            if (DeviceUtils.canPinWidget()) {
                if (!WidgetProviderUtils.setWidgetToHome(BaseApplication.app)) {
                    // 跳转到小组件引导页
                    KueRouter.push("/module_task/page", mapOf("url" to H5.WIDGEGUIDE_URL))
                }
            } else {
                // 跳转到小组件引导页
                KueRouter.push("/module_task/page", mapOf("url" to H5.WIDGEGUIDE_URL))
            }
        }
    }
}
