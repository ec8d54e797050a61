/*
 * Draws a 3×3 grid of square cells with eight ring cells in clockwise order around a centre cell,
 * painting only a hint bitmap over the highlighted cell. onSizeChanged computes the cell size and
 * rebuilds the cell rects. startSpin animates an integer through three full laps of the eight ring
 * cells, and each step calls setPosition, which redraws. After the animation ends and a one-second
 * delay, the final cell index goes to the listener.
 */
package component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.View

import com.zm.common.util.ScreenUtils
import com.zm.libSettings.R

class TurnTableView : View {

    constructor(context: Context?) : super(context) {
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaint()
    }

    private var paint: Paint? = null
    /**
     * Order: 0–2 top row left to right, 3 right middle, 4–6 bottom row right to left, 7 left
     * middle, 8 centre; so 0–7 run clockwise.
     */
    private var sectorRects: ArrayList<RectF>? = null
    private var sectorSize = 0
    /**
     * Ring index the next spin starts from; after each spin it becomes the previous target.
     */
    private var startPosition = 0
    private var listener: OnLuckPanAnimEndListener? = null
    private var spinning = false
    private var targetPosition = 2
    private val selectDrawableRes = R.drawable.red_packet_select
    private val hintDrawableRes = R.drawable.red_packet_hint

    /**
     * -1 means no cell is highlighted yet. showHint stays false until setPosition, so nothing is
     * drawn.
     */
    private var position = -1
    private var showHint = false

    private val gap = ScreenUtils.dpToPx(3F).toInt()


    private fun initPaint() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.style = Paint.Style.FILL
        sectorRects = ArrayList()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawHint(canvas)
    }

    private fun drawHint(canvas: Canvas) {
        var hintX = 0F
        var hintY = 0F
        sectorRects?.run {
            var left: Float
            var top: Float
            forEachIndexed { index, rectF ->
                left = rectF.centerX() - sectorSize / 2
                top = rectF.centerY() - sectorSize / 2
                if (position == index) {
                    hintX = left
                    hintY = top
                }
            }
            // The hint is drawn at 140×25 dp, shifted 36 dp left and 20 dp up from the highlighted
            // cell's top-left corner.
            if (showHint) {
                val hintBitmap = BitmapFactory.decodeResource(resources, hintDrawableRes)
                canvas.drawBitmap(
                    Bitmap.createScaledBitmap(
                        hintBitmap, ScreenUtils.dpToPx(140F).toInt(), ScreenUtils.dpToPx(25F).toInt(),
                        false
                    ),
                    hintX - ScreenUtils.dpToPx(36F),
                    hintY - ScreenUtils.dpToPx(20F),
                    null
                )
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Three cells must fit the shorter side, e.g. 300×330 px with a 9 px gap gives 300 / 3 − 9
        // = 91.
        sectorSize = Math.min(w, h) / 3 - gap
        sectorRects?.run {
            clear()
        }
        initSectors()

    }

    private fun initSectors() {
        // top three rect
        for (i in 0..2) {
            // Left edge is i·(size + gap); with size 91 and gap 9 the cells span 0–91, 100–191 and
            // 200–291.
            sectorRects?.add(RectF(
                (i * sectorSize + i * gap).toFloat(),
                0F,
                ((i + 1) * sectorSize + i * gap).toFloat(),
                sectorSize.toFloat()
            ))
        }
        // right rect
        sectorRects?.add(RectF((width - sectorSize - gap).toFloat(), (sectorSize + gap).toFloat(), (width - gap).toFloat(), (sectorSize * 2 + gap).toFloat()))

        // bottom three rects, right to left
        for (i in 3 downTo 1) {
            // i = 3 gives the rightmost cell, ending at width − gap to line up with the right
            // cell. i = 1 starts at width − 3·size − 3·gap.
            sectorRects?.add((
                    RectF(
                        (width - (4 - i) * sectorSize - (4 - i) * gap).toFloat(),
                        (sectorSize * 2 + gap * 2).toFloat(),
                        (width + (i - 3) * sectorSize - (4 - i) * gap).toFloat(),
                        (sectorSize * 3 + gap * 2).toFloat()
                    )))
        }

        // left rect
        sectorRects?.add(RectF(0F, (sectorSize + gap).toFloat(), sectorSize.toFloat(), (sectorSize * 2 + gap).toFloat()))
        // middle rect
        sectorRects?.add(RectF(sectorSize.toFloat(), (sectorSize + gap).toFloat(), (sectorSize * 2 + gap * 2).toFloat(), (sectorSize * 2 + gap).toFloat()))

    }

    /**
     * Calls made during a spin are ignored. An aCash of 30 forces target 5; otherwise the target
     * is 2 or 6 with roughly equal chance.
     */
    fun startSpin(aCash: Int) {
        if (spinning)
            return
        spinning = true
        targetPosition = if ((Math.random() * 100).toInt() % 2 == 0) 2 else 6
        if (aCash == 30) {
            targetPosition = 5
        }
        // Running to target + 24 adds three laps of eight, and value % 8 ends exactly on the
        // target. For example, start 2 and target 6 run 2..30 and finish on 30 % 8 = 6. The
        // default interpolator slows the final steps.
        val va = ValueAnimator.ofInt(startPosition, targetPosition + 8 * 3).setDuration(5000)
        va.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            val mod = value % 8
            setPosition(mod)
        }
        va.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Uses the current thread's looper. spinning stays true for one more second, so a
                // new spin cannot begin until the listener has received the final position.
                Handler().postDelayed({
                    spinning = false
                    startPosition = targetPosition
                    listener?.onAnimEnd(position)
                }, 1000)
            }
        })
        va.start()
    }

    fun setOnLuckPanAnimEndListener(onLuckPanAnimEndListener: OnLuckPanAnimEndListener?) {
        listener = onLuckPanAnimEndListener
    }

    /**
     * The index is not checked against the cell count. An index with no rect leaves the hint at
     * the 0,0 offset.
     */
    fun setPosition(p: Int) {
        position = p
        showHint = true
        invalidate()
    }

    interface OnLuckPanAnimEndListener {
        fun onAnimEnd(pos: Int)
    }


    companion object {
        private const val COLUMNS = 3
    }
}
