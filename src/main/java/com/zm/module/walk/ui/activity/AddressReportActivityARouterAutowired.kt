/*
 * When ARouter calls inject on an AddressReportActivity, this copies the "xybm" string from the
 * fragment arguments into its reportId.
 */
package com.zm.module.walk.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class AddressReportActivityARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AddressReportActivity
        // If the target is another type, the cast throws, and if the arguments or the "xybm" entry
        // are missing, the !! throws.
        substitute.reportId = substitute.arguments?.getString("xybm")!!
    }
}
