/*
 * Fills closeType on a CherishedDesireRewardFragment from its arguments when ARouter injects it.
 * The arguments bundle must exist, and a missing "closeType" key reads as 0.
 */
package com.zm.module.walk.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class CherishedDesireRewardFragmentARouterAutowired : ISyringe {

    private lateinit var serializationService: SerializationService

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as CherishedDesireRewardFragment
        substitute.closeType = `substitute`.arguments!!.getInt("closeType")
    }

}
