package com.zm.module.walk.widget.scratchcard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.zm.module.walk.widget.scratchcard.util.DensityUtils
import com.zm.module.walk.widget.scratchcard.util.MathUtils
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * A scratch-off cover over the views beneath it. A finger dragged across the card clears a round
 * brush path through the cover. The card is measured on a grid of small cells; a cell counts as
 * scratched once the brush has passed over its centre. Whenever a touch scratches new cells the
 * listener is told the scratched fraction of the card (0 to 1), so it can decide when enough is
 * showing.
 *
 * finish() clears the rest of the cover and ends the card: it takes no more touches and reports
 * nothing more. Setting a listener starts a fresh, fully covered card (the list adapter sets one
 * on every bind, so a recycled card never keeps an earlier row's scratches).
 */
class ScratchCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnScratchListener {
        fun onScratch(scratchCard: ScratchCard, percent: Float)
    }

    private var listener: OnScratchListener? = null
    private var finished = false

    private val brushRadius = DensityUtils.dpToPx(context, BRUSH_RADIUS_DP)
    private val cellSize = DensityUtils.dpToPx(context, CELL_DP)

    private var cover: Bitmap? = null
    private var coverCanvas: Canvas? = null
    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.STROKE
        strokeWidth = brushRadius * 2f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val eraseDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.FILL
    }

    private var columns = 0
    private var rows = 0
    private var scratched = BooleanArray(0)
    private var scratchedCount = 0

    private var lastX = 0f
    private var lastY = 0f

    fun setOnScratchListener(listener: OnScratchListener?) {
        this.listener = listener
        reset()
    }

    fun finish() {
        finished = true
        coverCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        parent?.requestDisallowInterceptTouchEvent(false)
        invalidate()
    }

    private fun reset() {
        finished = false
        scratched.fill(false)
        scratchedCount = 0
        coverCanvas?.drawColor(COVER_COLOR, PorterDuff.Mode.SRC)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cover?.recycle()
        cover = null
        coverCanvas = null
        columns = 0
        rows = 0
        scratched = BooleanArray(0)
        scratchedCount = 0
        if (w <= 0 || h <= 0) {
            return
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        cover = bitmap
        coverCanvas = Canvas(bitmap).apply {
            drawColor(if (finished) Color.TRANSPARENT else COVER_COLOR, PorterDuff.Mode.SRC)
        }
        columns = ceil(w / cellSize).toInt()
        rows = ceil(h / cellSize).toInt()
        scratched = BooleanArray(columns * rows)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!finished) {
            cover?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (finished || !isEnabled) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps the list from taking the drag as a scroll.
                parent?.requestDisallowInterceptTouchEvent(true)
                lastX = event.x
                lastY = event.y
                scratch(lastX, lastY, lastX, lastY)
            }
            MotionEvent.ACTION_MOVE -> {
                for (i in 0 until event.historySize) {
                    if (finished) break
                    scratch(lastX, lastY, event.getHistoricalX(i), event.getHistoricalY(i))
                    lastX = event.getHistoricalX(i)
                    lastY = event.getHistoricalY(i)
                }
                if (!finished) {
                    scratch(lastX, lastY, event.x, event.y)
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    /**
     * Clears the brush stroke from (x0, y0) to (x1, y1) and reports the new fraction when the
     * stroke reached cells not scratched before.
     */
    private fun scratch(x0: Float, y0: Float, x1: Float, y1: Float) {
        coverCanvas?.let {
            it.drawLine(x0, y0, x1, y1, erasePaint)
            it.drawCircle(x1, y1, brushRadius, eraseDotPaint)
        }
        invalidate()
        if (markCells(x0, y0, x1, y1) > 0 && scratched.isNotEmpty()) {
            listener?.onScratch(this, scratchedCount.toFloat() / scratched.size)
        }
    }

    /**
     * Marks every cell whose centre lies within the brush radius of the segment; returns how
     * many of them were new.
     */
    private fun markCells(x0: Float, y0: Float, x1: Float, y1: Float): Int {
        if (columns == 0 || rows == 0) {
            return 0
        }
        val firstColumn = max(0, ((min(x0, x1) - brushRadius) / cellSize).toInt())
        val lastColumn = min(columns - 1, ((max(x0, x1) + brushRadius) / cellSize).toInt())
        val firstRow = max(0, ((min(y0, y1) - brushRadius) / cellSize).toInt())
        val lastRow = min(rows - 1, ((max(y0, y1) + brushRadius) / cellSize).toInt())
        val dx = (x1 - x0).toDouble()
        val dy = (y1 - y0).toDouble()
        val lengthSquared = dx * dx + dy * dy
        var added = 0
        for (row in firstRow..lastRow) {
            for (column in firstColumn..lastColumn) {
                val index = row * columns + column
                if (scratched[index]) continue
                val cx = (column + 0.5) * cellSize
                val cy = (row + 0.5) * cellSize
                // nearest point of the segment to the cell's centre
                val t = if (lengthSquared == 0.0) 0.0
                else (((cx - x0) * dx + (cy - y0) * dy) / lengthSquared).coerceIn(0.0, 1.0)
                if (MathUtils.distance(cx, cy, x0 + t * dx, y0 + t * dy) <= brushRadius) {
                    scratched[index] = true
                    added++
                }
            }
        }
        scratchedCount += added
        return added
    }

    companion object {
        private const val BRUSH_RADIUS_DP = 14f
        private const val CELL_DP = 4f
        private val COVER_COLOR = Color.parseColor("#FFC8C8C8")
    }
}
