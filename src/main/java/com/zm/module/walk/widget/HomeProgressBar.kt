package com.zm.module.walk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The home page's wish progress bar: a rounded track filled from the left in proportion to
 * currentCount / maxCount. A count above the maximum fills the whole track; a maximum of 0 or
 * less shows an empty track.
 */
class HomeProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var max = 100f
    private var current = 0f

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFE8E8E8") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFFF5A3C") }
    private val rect = RectF()

    fun setMaxCount(maxCount: Float) {
        max = maxCount
        invalidate()
    }

    fun setCurrentCount(currentCount: Float) {
        current = currentCount
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (width - paddingRight).toFloat(),
            (height - paddingBottom).toFloat()
        )
        val radius = rect.height() / 2f
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        val ratio = if (max > 0f) (current / max).coerceIn(0f, 1f) else 0f
        if (ratio > 0f) {
            rect.right = rect.left + rect.width() * ratio
            canvas.drawRoundRect(rect, radius, radius, fillPaint)
        }
    }
}
