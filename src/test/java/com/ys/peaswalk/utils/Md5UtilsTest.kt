/*
 * Checks that Md5Utils.md5 gives a 32-character lowercase hex digest for a string and an empty
 * string for null.
 */
package com.ys.peaswalk.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Md5UtilsTest {
    @Test
    fun md5IsLowercaseHexAndEmptyForNoInput() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"))
        assertEquals("", Md5Utils.md5(null))
    }
}
