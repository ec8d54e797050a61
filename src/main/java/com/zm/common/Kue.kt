package com.zm.common

import android.content.Context

/**
 * Holds the application context for the app's helpers (preferences, HTTP client, ...). [init] sets it
 * once at start, before anything reads [kue].
 */
class Kue private constructor(val context: Context) {

    companion object {
        private var instance: Kue? = null

        val kue: Kue
            @JvmName("kueValue") get() = instance ?: throw IllegalStateException("Kue.init was not called")

        @JvmStatic
        fun getKue(): Kue = kue

        /** Called by the Application in onCreate. */
        @JvmStatic
        fun init(context: Context) {
            instance = Kue(context.applicationContext ?: context)
        }
    }
}
