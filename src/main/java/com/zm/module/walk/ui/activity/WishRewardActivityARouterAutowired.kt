/*
 * Copies route arguments into a WishRewardActivity: "xybm" goes to wishCode, which keeps its
 * current value when that key is absent, and "closeType" goes to closeType, which reads 0 when
 * missing.
 */
package com.zm.module.walk.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class WishRewardActivityARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as WishRewardActivity
        // Both reads force-unwrap arguments, so injecting into a fragment without an arguments
        // bundle throws.
        substitute.wishCode = substitute.arguments!!.getString("xybm") ?: substitute.wishCode
        substitute.closeType = substitute.arguments!!.getInt("closeType")
    }
}
