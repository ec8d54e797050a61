/*
 * Measures and lays out a ScratchCard at 400 × 200 dp, then feeds it synthetic horizontal swipes
 * and checks its progress callback. The first stroke stays under the 0.2 threshold, and the second
 * crosses it, so the listener calls finish. After that, a third stroke produces no further reports
 * at all.
 */
package com.zm.module.walk.widget.scratchcard

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScratchCardTest {

    @Test
    fun scratchingPastTheThresholdCallsBackOnce() {
        val context = RuntimeEnvironment.getApplication()
        val d = context.resources.displayMetrics.density
        val card = ScratchCard(context)
        // EXACTLY specs fix the card's size in pixels, scaled by density, so stroke coordinates
        // given in dp land inside it.
        card.measure(
            View.MeasureSpec.makeMeasureSpec((400 * d).toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec((200 * d).toInt(), View.MeasureSpec.EXACTLY)
        )
        card.layout(0, 0, card.measuredWidth, card.measuredHeight)

        // the list adapter's rule: more than 20% scratched reveals the row and ends the card
        val reported = mutableListOf<Float>()
        var calls = 0
        // Every reported fraction is recorded, but calls counts only reports above 0.2, and each
        // of those also finishes the card.
        card.setOnScratchListener(object : ScratchCard.OnScratchListener {
            override fun onScratch(scratchCard: ScratchCard, percent: Float) {
                reported += percent
                if (percent > 0.2) {
                    calls++
                    scratchCard.finish()
                }
            }
        })

        // one 28dp-wide stroke across the card clears about 16% of it
        stroke(card, 40 * d, d)
        assertTrue(reported.isNotEmpty())
        assertTrue(reported.last() < 0.2f)
        assertEquals(0, calls)

        stroke(card, 120 * d, d)
        assertEquals(1, calls)

        val reportsAtFinish = reported.size
        // After finish no callbacks arrive, so both the call count and the number of reports stay
        // unchanged.
        stroke(card, 180 * d, d)
        assertEquals(1, calls)
        assertEquals(reportsAtFinish, reported.size)
    }

    /**
     * Performs one swipe at height y: DOWN at x 0, then MOVE events every 20 dp until x reaches
     * the card's 400 dp width, then UP at that x. All events carry the same timestamp.
     */
    private fun stroke(card: ScratchCard, y: Float, d: Float) {
        val time = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            card.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 0f)
        var x = 0f
        while (x < 400 * d) {
            x += 20 * d
            send(MotionEvent.ACTION_MOVE, x)
        }
        send(MotionEvent.ACTION_UP, x)
    }
}
