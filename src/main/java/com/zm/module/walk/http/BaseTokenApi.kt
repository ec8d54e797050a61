/*
 * Extends NetworkApi so that, after the base client setup, every request also passes through
 * AcTokenInterceptor2 and then SignInterceptor, in that order; one shared instance is built
 * lazily.
 */
package com.zm.module.walk.http

import com.agile.frame.network.NetworkApi
import configs.AcTokenInterceptor2
import configs.SignInterceptor
import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient

class BaseTokenApi : NetworkApi() {

    override fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        val builder = super.setHttpClientBuilder(builder)
        builder.addInterceptor(AcTokenInterceptor2())
        builder.addInterceptor(SignInterceptor())
        return builder
    }

    companion object {

        /**
         * The lock makes concurrent first calls create only one instance.
         */
        val instance: BaseTokenApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BaseTokenApi() }
    }
}
