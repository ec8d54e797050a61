/*
 * Null and zero-length text count as empty; whitespace-only text does not.
 */
package com.android.sdk.lib.common.util

object StringUtils {

    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
