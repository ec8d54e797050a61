package service

import com.zm.common.router.KueRouterService

/** Router service that queries the user's balance; the user repository takes it from ARouter. */
interface IQueryBalanceService : KueRouterService
