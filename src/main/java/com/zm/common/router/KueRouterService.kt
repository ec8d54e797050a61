package com.zm.common.router

import com.alibaba.android.arouter.facade.template.IProvider

/** An app service looked up by path with [KueRouter.service]; ARouter calls init(Context?) once on first use. */
interface KueRouterService : IProvider
