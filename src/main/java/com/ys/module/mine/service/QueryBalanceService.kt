package com.ys.module.mine.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import service.IQueryBalanceService

/** The balance-query provider the user repository takes from ARouter. */
@Route(path = "/mine/query_balance")
class QueryBalanceService : IQueryBalanceService {
    override fun init(context: Context?) {
    }
}
