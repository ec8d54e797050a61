/*
 * Copies the route arguments "type" and "closeType" from the fragment's Bundle into its fields
 * when the router injects it. With no arguments Bundle, the non-null assertions throw, and a
 * missing closeType reads as 0.
 */
package com.zm.module.walk.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CherishedDesireFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null;

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java);
    val substitute: CherishedDesireFragment = target  as CherishedDesireFragment;
    substitute.type = substitute.arguments?.getString("type")!!;
    substitute.closeType = substitute.arguments?.getInt("closeType")!!;
  }
}
