/*
 * Copies the fragment's "title" argument into its title field, using an empty string when the
 * argument is absent.
 */
package com.zm.sport_zy.fragment.v2

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RunningRankListFragment$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RunningRankListFragment
        // Requires an arguments Bundle, because the !! throws when there is none.
        substitute.title = substitute.arguments!!.getString("title") ?: ""
    }
}
