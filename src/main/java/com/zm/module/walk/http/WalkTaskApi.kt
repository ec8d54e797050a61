/*
 * Declares the walk module's server endpoints as Retrofit suspend functions, each a POST whose
 * reply is wrapped in BaseApiResponse with its own payload type. Being suspend functions, they fit
 * the ViewModel request and async helpers, which run them on the IO dispatcher.
 */
package com.zm.module.walk.http

import com.zm.module.walk.data.ActiveDays
import com.zm.module.walk.data.BaseApiResponse
import com.zm.module.walk.data.MainTaskConfig
import com.zm.module.walk.data.Money
import com.zm.module.walk.data.TaskReceive
import com.zm.module.walk.data.TomorrowAddEntity
import com.zm.module.walk.data.TomorrowInfoEntity
import com.zm.module.walk.data.UserAttEntity
import com.zm.module.walk.data.UserGetRedCoinEntity
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface WalkTaskApi {

    @POST("common/tomorrow/add")
    suspend fun addTomorrow(): BaseApiResponse<TomorrowAddEntity>

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than under the
     * base URL's path, unlike the paths written without one.
     */
    @POST("/video/mainTaskConfig")
    suspend fun getMainTaskConfig(): BaseApiResponse<MutableList<MainTaskConfig>>

    @POST("/common/user/active_days")
    suspend fun getActiveDays(): BaseApiResponse<ActiveDays>

    @POST("common/redCoin/getUserAttr")
    suspend fun getUserAttr(): BaseApiResponse<UserAttEntity>

    @POST("video/wish/shippingAddress")
    suspend fun submitShippingAddress(@Body body: RequestBody): BaseApiResponse<String>

    @POST("common/redCoin/userGetRedCoin")
    suspend fun userGetRedCoin(@Body body: RequestBody): BaseApiResponse<UserGetRedCoinEntity>

    @POST("common/tomorrow/info")
    suspend fun getTomorrowInfo() : BaseApiResponse<TomorrowInfoEntity>

    @POST("common/tomorrow/receive")
    suspend fun receiveTomorrowMoney() : BaseApiResponse<Money>

    /**
     * Same path as userGetRedCoin; only the payload type that the reply is parsed into differs.
     */
    @POST("common/redCoin/userGetRedCoin")
    suspend fun receiveRedCoinTask(@Body body: RequestBody): BaseApiResponse<TaskReceive>
}
