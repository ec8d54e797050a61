package com.zm.module.walk.helper

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

object HtmlTextUtil {

    /**
     * Formats the string resource with args and shows the result in textView as HTML, so markup
     * in the string (<b>, <font color>, ...) is rendered. A null context falls back to the text
     * view's.
     */
    fun setHtmlText(context: Context?, textView: TextView, @StringRes resId: Int, vararg args: Any?) {
        val text = (context ?: textView.context).getString(resId, *args)
        textView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
