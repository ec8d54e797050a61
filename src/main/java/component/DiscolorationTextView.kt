/*
 * Builds a text view that takes one full string and two target substrings from XML attributes or
 * from a direct call, then marks the first occurrence of each target as a coloured, bold,
 * clickable link. Construction reads the attributes and styles the text only when all three
 * strings are non-empty and the colour is non-zero. applyDiscoloration builds one
 * SpannableStringBuilder with click, colour and bold spans over both ranges, then sets it as the
 * text. Clicks on the left range call userClickCallback and clicks on the right range call
 * privateClickCallback.
 */
package component

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.android.sdk.lib.common.util.StringUtils
import com.zm.libSettings.R

class DiscolorationTextView : AppCompatTextView {
    /**
     * Read from discoloration_color, with Color.WHITE when that attribute is absent; it stays 0
     * when the view is built without attributes, and initAttributes then stops before styling.
     */
    private var discolorationColor = 0 //变色的颜色
    /**
     * If both texts are equal, indexOf finds the same first occurrence for each, so both sets of
     * spans land on one range.
     */
    private var colorText1: String? =
        null //第一个需要变色的文字，两个必须不一样
    private var colorText2: String? = null //第二个需要变色的文字
    private var allText: String? = null //整个文本的文字


    /**
     * Each span reads these properties when it is clicked rather than when it is built, so
     * assigning them after construction still takes effect; both default to doing nothing.
     */
    var userClickCallback: () -> Unit = {}
    var privateClickCallback: () -> Unit = {}

    /**
     * context!! throws NullPointerException for a null context before the superclass constructor
     * runs.
     */
    constructor(context: Context?) : super(context!!) {
        initAttributes(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.DiscolorationTextView)
            discolorationColor = typedArray.getColor(
                R.styleable.DiscolorationTextView_discoloration_color,
                Color.WHITE
            )
            colorText1 =
                typedArray.getString(R.styleable.DiscolorationTextView_discoloration_color_text1)
            colorText2 =
                typedArray.getString(R.styleable.DiscolorationTextView_discoloration_color_text2)
            allText = typedArray.getString(R.styleable.DiscolorationTextView_discoloration_all_text)

            // The values are already copied into fields, so the TypedArray can be returned to the
            // pool here.
            typedArray.recycle()
        }
        // Styling needs the full text and both target texts.
        if (TextUtils.isEmpty(allText) || TextUtils.isEmpty(colorText1) || TextUtils.isEmpty(colorText2)) return
        if (discolorationColor == 0) return
        applyDiscoloration(allText, colorText1, colorText2, discolorationColor)
    }

    /**
     * Only the first occurrence of each target is styled. Example: allText "Agree to Terms and
     * Privacy" with leftText "Terms" gives start 9 and end 9 + 5 = 14, so characters 9 to 13 get
     * the click, colour and bold spans.
     */
    fun applyDiscoloration(
        allText: String?,
        leftText: String?,
        rightText: String?,
        color: Int
    ) { // 处理两段文字的变色和 clickable 效果
        val spannableString = SpannableStringBuilder(allText)


        // These ends are computed before the presence check, so a missing target gives an end of
        // -1 + length; the check below returns before that value is used.
        val leftClickEnd = allText!!.indexOf(leftText!!) + leftText.length
        val rightClickEnd = allText.indexOf(rightText!!) + rightText.length
        // A target text missing from the full text leaves the full text unstyled.
        if (allText.indexOf(leftText) < 0 || allText.indexOf(rightText) < 0) {
            setText(allText)
            return
        }

        // 左侧 clickable 部分
        val leftClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                userClickCallback()
            }

            override fun updateDrawState(ds: TextPaint) {
                // Draws the range in the paint's link colour and turns off the underline that
                // ClickableSpan would otherwise draw.
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        spannableString.setSpan(
            leftClickableSpan,
            allText.indexOf(leftText),
            leftClickEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 右侧 clickable 部分
        val rightClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                privateClickCallback()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
        spannableString.setSpan(
            rightClickableSpan,
            allText.indexOf(rightText),
            rightClickEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod, touches never reach the ClickableSpan onClick handlers.
        setMovementMethod(LinkMovementMethod.getInstance())

        // 左侧变色部分
        if (!StringUtils.isEmpty(leftText)) {
            spannableString.setSpan(
                ForegroundColorSpan(color),
                allText.indexOf(leftText),
                leftClickEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // 右侧变色部分
        if (!StringUtils.isEmpty(rightText)) {
            spannableString.setSpan(
                ForegroundColorSpan(color),
                allText.indexOf(rightText),
                rightClickEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Bold is applied without a check, over the same ranges as the click and colour spans.
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD), allText.indexOf(leftText), leftClickEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD), allText.indexOf(rightText), rightClickEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Replaces whatever text the view held, including text from the standard text attribute.
        setText(spannableString)
    }


}
