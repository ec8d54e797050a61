package com.zm.module.walk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A rounded progress bar for counted tasks (videos watched of a task's count) and for the wish
 * percentage: the track is filled from the left by currentCount / maxCount, capped at full. A
 * maximum of 0 or less shows an empty track.
 */
class CustomizedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Takes an Int (a task's count) as well as a Float (the wish scale, 100f).
     */
    var maxCount: Number = 100f
        set(value) {
            field = value
            invalidate()
        }

    var currentCount: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    fun setCurrentCount(count: Int) {
        currentCount = count.toFloat()
    }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFF3E3D3") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFFFA02E") }
    private val rect = RectF()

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
        val max = maxCount.toFloat()
        val ratio = if (max > 0f) (currentCount / max).coerceIn(0f, 1f) else 0f
        if (ratio > 0f) {
            rect.right = rect.left + rect.width() * ratio
            canvas.drawRoundRect(rect, radius, radius, fillPaint)
        }
    }
}
