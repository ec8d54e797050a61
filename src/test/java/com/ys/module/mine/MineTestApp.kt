package com.ys.module.mine

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.BaseApplication
import com.zm.common.Kue

/**
 * The mine area's host until the app's own start (MyApplication) is in the build: the framework
 * (Kue, ARouter with the generated route tables) without the launcher SDK's start-up work.
 */
class MineTestApp : BaseApplication() {
    override fun onCreate() {
        Kue.init(this)
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        listOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$lpq", "Providers\$\$lpq")
            .forEach { register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it") }
        ARouter.init(this)
    }
}
