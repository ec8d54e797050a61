package utils

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object SpanTextFormatter {

    private val HIGHLIGHT = Color.parseColor("#FF3B30")

    /** The text with the first occurrence of [highlight] (an amount, a count) in red. */
    fun format(text: String?, highlight: String?): CharSequence {
        val content = text ?: ""
        val start = if (highlight.isNullOrEmpty()) -1 else content.indexOf(highlight)
        if (start < 0) return content
        return SpannableString(content).apply {
            setSpan(ForegroundColorSpan(HIGHLIGHT), start, start + highlight!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
