/*
 * Checks KueRouter.getMapByUri. A query key ending in _str becomes a String and one ending in _int
 * becomes a boxed Int, each under the key without its suffix. Other keys stay strings, and a path
 * with no query gives an empty map.
 */
package com.zm.common.router

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KueRouterTest {

    @Test
    fun uriQueryBecomesTypedArguments() {
        val map = KueRouter.getMapByUri("/module_walk/cherished_desire?type_str=3&closeType_int=1&from=push")
        assertEquals(mapOf("type" to "3", "closeType" to 1, "from" to "push"), map)
        assertEquals(Int::class.javaObjectType, map["closeType"]!!.javaClass)
    }

    @Test
    fun pathWithoutQueryGivesNoArguments() {
        assertEquals(emptyMap<String, Any?>(), KueRouter.getMapByUri("/module_task/index"))
    }
}
