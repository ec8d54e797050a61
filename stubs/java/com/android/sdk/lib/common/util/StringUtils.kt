// Stand-in for the maker's common library (com.android.sdk.lib.common.util.StringUtils): empty-text test.
package com.android.sdk.lib.common.util

object StringUtils {

    /** True for null and for "". */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.length == 0
}
