package com.zm.module.walk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue

/**
 * The countdown red packet's ring: the time left is written in the middle as mm:ss (rounded up to
 * the second, so a fresh 5-minute countdown shows 05:00 and the last second 00:01).
 */
class CountDownCircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCountDownCircleProgressView(context, attrs, defStyleAttr) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFFF3B30")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        isFakeBoldText = true
    }

    override fun drawInside(canvas: Canvas, ring: RectF) {
        val seconds = (remainingMillis + 999L) / 1000L
        val text = String.format("%02d:%02d", seconds / 60, seconds % 60)
        val baseline = ring.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, ring.centerX(), baseline, textPaint)
    }
}
