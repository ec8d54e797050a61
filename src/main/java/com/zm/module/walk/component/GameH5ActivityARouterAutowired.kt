/*
 * Generated injector that copies the "money" route argument into GameH5Activity.money; it requires
 * an arguments bundle holding a non-null "money" string, or the non-null assertions throw.
 */
package com.zm.module.walk.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GameH5Activity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GameH5Activity
        substitute.money = substitute.arguments!!.getString("money")!!
    }
}
