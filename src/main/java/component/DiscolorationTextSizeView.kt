/*
 * Displays text in which one substring is drawn at its own absolute size, given either by layout
 * attributes or by calling applyDiscoloration. Each constructor passes its attributes to
 * readAttributes, which reads the size, the target substring and the full text. It applies the
 * span only when both strings are non-empty and the size is non-zero. The span covers only the
 * first occurrence of the substring.
 */
package component

import android.content.Context
import android.content.res.TypedArray
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zm.libSettings.R

class DiscolorationTextSizeView : AppCompatTextView {
    private var discolorationTextSize = 0
    private var discolorationText: String? = null
    private var discolorationAllText: String? = null

    constructor(context: Context) : super(context) {
        readAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(attrs)
    }

    /**
     * With null attrs the fields keep their defaults (0 and null), so nothing is applied and the
     * view shows its plain text.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        // 获取所有自定义属性
        if (attrs != null) {
            val a: TypedArray = context.obtainStyledAttributes(attrs,R.styleable.DiscolorationTextView)
            discolorationTextSize = a.getDimensionPixelSize(R.styleable.DiscolorationTextView_discoloration_text_size, 0)
            discolorationText = a.getString(R.styleable.DiscolorationTextView_discoloration_text)
            discolorationAllText = a.getString(R.styleable.DiscolorationTextView_discoloration_all_text)
            a.recycle()
        }
        if (!TextUtils.isEmpty(discolorationAllText) && !TextUtils.isEmpty(discolorationText)) {
            if (discolorationTextSize != 0)
                applyDiscoloration(discolorationAllText, discolorationText, discolorationTextSize)
        }
    }

    /**
     * Sizes are in pixels. For text "共30元" and target "30", the span covers indices 1 to 3, so
     * only "30" changes size.
     */
    fun applyDiscoloration(text: String?, discolorationText: String?, discolorationTextSize: Int) {
        try {
            val span = SpannableStringBuilder(text)
            val textSizeSpan = AbsoluteSizeSpan(discolorationTextSize)
            // If the target is absent, indexOf gives -1 and setSpan throws; the catch prints the
            // trace and the view keeps its previous text.
            span.setSpan(textSizeSpan, text!!.indexOf(discolorationText!!), text.indexOf(discolorationText) + discolorationText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(span)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
