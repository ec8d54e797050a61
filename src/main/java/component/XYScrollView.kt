/*
 * Lays its children out in one column and scrolls that column by changing scrollY. onMeasure
 * stores the children's total height in contentHeight, which scrollRange uses to clamp every
 * scroll. dispatchTouchEvent tracks taps before any child sees an event. onInterceptTouchEvent
 * decides when a vertical drag is taken from the children; after that, onTouchEvent sends each
 * move first to the nested parent, then to the page, then the rest back to the parent. A fling
 * runs on the OverScroller, and computeScroll sends each frame's step through the same three
 * stages. isBeingDragged, activePointerId, lastMotionY and velocityTracker are shared by both
 * touch paths, so each path resets them when a gesture ends.
 */
package component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import kotlin.math.abs
import kotlin.math.max

/**
 * A page that scrolls vertically, its children standing in one column from top to bottom (more
 * than one child is allowed: an ad can be added below the page's own content). It takes part in
 * nested scrolling, so inside a CoordinatorLayout it collapses and expands an AppBarLayout before
 * and after scrolling itself, for drags and flings alike.
 *
 * It records where each touch went down (getDownX/getDownY, in its own coordinates), passes
 * every touch event it dispatches to the OnClickXYListener, and reports each tap (down and up with
 * no drag beyond the touch slop) with its screen coordinates.
 */
class XYScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), NestedScrollingChild3 {

    /**
     * Both methods must be implemented. onDispatchTouchEvent sees every event before the children
     * do, and onClickXY receives screen coordinates.
     */
    abstract class OnClickXYListener {
        abstract fun onClickXY(x: Int, y: Int)
        abstract fun onDispatchTouchEvent(ev: MotionEvent?)
    }

    private var clickXYListener: OnClickXYListener? = null
    /**
     * Set on each ACTION_DOWN from the event's view-relative x and y; later moves are measured
     * against this point to decide whether the touch is still a tap.
     */
    private var downX = 0f
    private var downY = 0f
    private var tapping = false

    /**
     * Runs flings only. Its currY is an absolute scroll position that starts at the scrollY of the
     * moment the fling begins.
     */
    private val scroller = OverScroller(context)
    private val touchSlop: Int
    private val minFlingVelocity: Int
    private val maxFlingVelocity: Int
    private var velocityTracker: VelocityTracker? = null
    private var isBeingDragged = false
    /**
     * Y of the active pointer at the last handled event, corrected for any shift of this view made
     * by the nested parent.
     */
    private var lastMotionY = 0
    private var activePointerId = INVALID_POINTER
    /**
     * How far the nested parent has moved this view in its window during the current gesture. It
     * is added to the copy given to the velocity tracker, so velocity follows the finger on
     * screen.
     */
    private var nestedYOffset = 0
    /**
     * Scroller position at the previous frame; computeScroll dispatches only the difference since
     * then.
     */
    private var lastScrollerY = 0
    /**
     * Sum of the visible children's heights and vertical margins, without this view's padding.
     */
    private var contentHeight = 0

    private val childHelper = NestedScrollingChildHelper(this)
    /**
     * Reused output arrays for the nested calls; only index 1, the y axis, is read. They are
     * zeroed before the calls whose parent adds to them.
     */
    private val scrollConsumed = IntArray(2)
    private val scrollOffset = IntArray(2)

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        minFlingVelocity = configuration.scaledMinimumFlingVelocity
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity
        // This goes through the overridden setter to childHelper, which already exists because
        // property initializers and init blocks run in declaration order.
        isNestedScrollingEnabled = true
        isVerticalScrollBarEnabled = true
    }

    fun getDownX(): Float = downX

    fun getDownY(): Float = downY

    fun setOnClickXYListenr(listener: OnClickXYListener?) {
        clickXYListener = listener
    }

    // ---- layout: one column ----

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var used = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // The cast holds because checkLayoutParams only accepts MarginLayoutParams, so the
            // framework converts any other params first.
            val lp = child.layoutParams as MarginLayoutParams
            val childWidthSpec = getChildMeasureSpec(
                widthMeasureSpec,
                paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin,
                lp.width
            )
            // The column is as tall as its children want: only a fixed height is kept.
            val childHeightSpec = if (lp.height >= 0) {
                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
            } else {
                // MATCH_PARENT and WRAP_CONTENT heights both land here, so a child may grow taller
                // than this view. That extra height is what scrolls.
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            }
            child.measure(childWidthSpec, childHeightSpec)
            used += child.measuredHeight + lp.topMargin + lp.bottomMargin
            widest = max(widest, child.measuredWidth + lp.leftMargin + lp.rightMargin)
        }
        contentHeight = used
        // resolveSize keeps the height within the parent's spec. Example: under AT_MOST 800 with
        // 2000 px of content and no padding, the view measures 800 and scrollRange() is 1200.
        setMeasuredDimension(
            resolveSize(max(widest + paddingLeft + paddingRight, suggestedMinimumWidth), widthMeasureSpec),
            resolveSize(max(used + paddingTop + paddingBottom, suggestedMinimumHeight), heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are placed at fixed positions from the top padding; scrolling moves them only
        // through scrollY.
        var top = paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            top += lp.topMargin
            val left = paddingLeft + lp.leftMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            top += child.measuredHeight + lp.bottomMargin
        }
        // Keeps scrollY in range when the content shrinks or the view grows. Example: at scrollY
        // 1200 with a new range of 500, the view jumps to 500.
        if (scrollY > scrollRange()) {
            scrollTo(scrollX, scrollRange())
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        // addView without params therefore gives a child full width, natural height and zero
        // margins.
        return MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        // Margins are copied only when p is already a MarginLayoutParams; any other params keep
        // just their width and height.
        return if (p is MarginLayoutParams) MarginLayoutParams(p) else MarginLayoutParams(p)
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    /**
     * Children show their pressed state after a short delay, so a touch that turns into a scroll
     * does not flash them.
     */
    override fun shouldDelayChildPressedState(): Boolean = true

    /**
     * Visible height is the view height minus vertical padding; the range is 0 when the content
     * fits.
     */
    private fun scrollRange(): Int = max(0, contentHeight - (height - paddingTop - paddingBottom))

    override fun computeVerticalScrollRange(): Int {
        // Scrollbar values: the range is the content plus padding and never less than the view
        // height, and the offset below never goes below zero.
        return max(contentHeight + paddingTop + paddingBottom, height)
    }

    override fun computeVerticalScrollOffset(): Int = max(0, scrollY)

    // ---- touch ----

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                tapping = true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving past the slop in either direction, measured from the down point, ends the
                // tap.
                if (abs(ev.x - downX) > touchSlop || abs(ev.y - downY) > touchSlop) {
                    tapping = false
                }
            }
            // A second finger or a cancel also rules out a tap.
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_CANCEL -> tapping = false
        }
        clickXYListener?.onDispatchTouchEvent(ev)
        val handled = super.dispatchTouchEvent(ev)
        // The tap is reported after the children have handled the up event, and even when a child
        // consumed it.
        if (ev.actionMasked == MotionEvent.ACTION_UP && tapping) {
            tapping = false
            clickXYListener?.onClickXY(ev.rawX.toInt(), ev.rawY.toInt())
        }
        return handled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Once a drag has started, every later move is taken without checking the slop again.
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastMotionY = ev.y.toInt()
                activePointerId = ev.getPointerId(0)
                velocityTracker?.clear()
                obtainVelocityTracker().addMovement(ev)
                // Updates the scroller's state, so that a fling that ended on this frame does not
                // count as running.
                scroller.computeScrollOffset()
                // A touch during a fling catches the page.
                isBeingDragged = !scroller.isFinished
                // Starts the touch-type nested scroll at once, so the parent is ready if the drag
                // begins.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }
            MotionEvent.ACTION_MOVE -> {
                val index = ev.findPointerIndex(activePointerId)
                if (index != -1) {
                    val y = ev.getY(index).toInt()
                    // Only vertical movement past the slop takes the gesture; horizontal movement
                    // stays with the children.
                    if (abs(y - lastMotionY) > touchSlop) {
                        isBeingDragged = true
                        lastMotionY = y
                        obtainVelocityTracker().addMovement(ev)
                        nestedYOffset = 0
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> onSecondaryPointerUp(ev)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isBeingDragged = false
                activePointerId = INVALID_POINTER
                recycleVelocityTracker()
                stopNestedScroll(ViewCompat.TYPE_TOUCH)
            }
        }
        // Returning true sends the rest of the gesture to onTouchEvent, and the child that had it
        // receives a cancel.
        return isBeingDragged
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A copy, so the offset applied for the velocity tracker does not change the event that is
        // dispatched.
        val tracked = MotionEvent.obtain(ev)
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            nestedYOffset = 0
        }
        // Example: if the parent moved this view up 30 px (nestedYOffset -30) while the finger
        // stayed still, ev.y grows by 30 and the tracked y does not change.
        tracked.offsetLocation(0f, nestedYOffset.toFloat())
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // With no children, returning false leaves the gesture to others, and this view
                // receives no more events from it.
                if (childCount == 0) {
                    tracked.recycle()
                    return false
                }
                // A touch during a fling stops it and ends the non-touch nested scroll, so the
                // parent stops as well.
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                    stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
                }
                velocityTracker?.clear()
                lastMotionY = ev.y.toInt()
                activePointerId = ev.getPointerId(0)
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }
            MotionEvent.ACTION_MOVE -> {
                val index = ev.findPointerIndex(activePointerId)
                if (index != -1) {
                    val y = ev.getY(index).toInt()
                    // Positive when the finger moves up, which raises scrollY.
                    var deltaY = lastMotionY - y
                    if (!isBeingDragged && abs(deltaY) > touchSlop) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                        isBeingDragged = true
                        // The slop is removed so the content does not jump. Example: a 20 px move
                        // with an 8 px slop scrolls 12 px.
                        deltaY += if (deltaY > 0) -touchSlop else touchSlop
                    }
                    if (isBeingDragged) {
                        // The parent takes its share first; for example, an app bar collapses
                        // before the page scrolls.
                        if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset, ViewCompat.TYPE_TOUCH)) {
                            deltaY -= scrollConsumed[1]
                            nestedYOffset += scrollOffset[1]
                        }
                        // The parent's shift of this view is removed from lastMotionY, so the next
                        // delta does not count that shift as finger movement.
                        lastMotionY = y - scrollOffset[1]
                        val consumed = scrollWithin(deltaY)
                        scrollConsumed[1] = 0
                        // What the page could not take goes back to the parent, for example to
                        // expand the app bar when the page is pulled down at its top.
                        dispatchNestedScroll(0, consumed, 0, deltaY - consumed, scrollOffset, ViewCompat.TYPE_TOUCH, scrollConsumed)
                        lastMotionY -= scrollOffset[1]
                        nestedYOffset += scrollOffset[1]
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                val tracker = obtainVelocityTracker()
                tracker.addMovement(tracked)
                // Pixels per second, capped at the system maximum. It is positive when the finger
                // moves down.
                tracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                val velocityY = tracker.getYVelocity(activePointerId).toInt()
                if (isBeingDragged && abs(velocityY) > minFlingVelocity) {
                    // The velocity is negated because content scrolls against the finger. If the
                    // parent takes the whole pre-fling, the page does not fling.
                    if (!dispatchNestedPreFling(0f, -velocityY.toFloat())) {
                        dispatchNestedFling(0f, -velocityY.toFloat(), true)
                        fling(-velocityY)
                    }
                }
                endDrag()
                tracked.recycle()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                endDrag()
                tracked.recycle()
                return true
            }
            // The new finger becomes the active pointer, and lastMotionY moves to it so the delta
            // does not jump.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = ev.actionIndex
                lastMotionY = ev.getY(index).toInt()
                activePointerId = ev.getPointerId(index)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onSecondaryPointerUp(ev)
                val index = ev.findPointerIndex(activePointerId)
                if (index != -1) {
                    lastMotionY = ev.getY(index).toInt()
                }
            }
        }
        // Every event that did not return earlier is recorded in offset coordinates for the fling
        // velocity.
        obtainVelocityTracker().addMovement(tracked)
        tracked.recycle()
        return true
    }

    /**
     * Scrolls by delta within the page's range; returns how much was scrolled.
     */
    private fun scrollWithin(delta: Int): Int {
        val old = scrollY
        // Example: at scrollY 1150 with a range of 1200 and a delta of 100, the target is 1200 and
        // the method returns 50.
        val target = (old + delta).coerceIn(0, scrollRange())
        if (target != old) {
            scrollTo(scrollX, target)
        }
        return scrollY - old
    }

    private fun fling(velocityY: Int) {
        if (childCount == 0) {
            return
        }
        // A non-touch nested scroll lets computeScroll's dispatches reach the parent during the
        // fling.
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
        // The bounds are unlimited, so the scroller runs its full distance. Clamping happens in
        // scrollWithin on each frame, and computeScroll stops the fling when no one can take more.
        scroller.fling(scrollX, scrollY, 0, velocityY, 0, 0, Int.MIN_VALUE, Int.MAX_VALUE)
        lastScrollerY = scrollY
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Runs on each animation frame while a fling is active, and asks for the next frame until the
     * scroller finishes.
     */
    override fun computeScroll() {
        if (scroller.isFinished || !scroller.computeScrollOffset()) {
            return
        }
        val y = scroller.currY
        var unconsumed = y - lastScrollerY
        lastScrollerY = y
        scrollConsumed[1] = 0
        // The parent takes its share of this frame's step first, then the page, then the parent
        // again with whatever remains.
        dispatchNestedPreScroll(0, unconsumed, scrollConsumed, null, ViewCompat.TYPE_NON_TOUCH)
        unconsumed -= scrollConsumed[1]
        if (unconsumed != 0) {
            val consumed = scrollWithin(unconsumed)
            unconsumed -= consumed
            scrollConsumed[1] = 0
            dispatchNestedScroll(0, consumed, 0, unconsumed, scrollOffset, ViewCompat.TYPE_NON_TOUCH, scrollConsumed)
            unconsumed -= scrollConsumed[1]
        }
        if (unconsumed != 0) {
            // Nobody can take the rest: the page and the app bar are at their ends.
            scroller.abortAnimation()
        }
        if (scroller.isFinished) {
            stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
        } else {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private fun endDrag() {
        // Shared end of a gesture for touch up and cancel.
        isBeingDragged = false
        activePointerId = INVALID_POINTER
        recycleVelocityTracker()
        stopNestedScroll(ViewCompat.TYPE_TOUCH)
    }

    private fun onSecondaryPointerUp(ev: MotionEvent) {
        val index = ev.actionIndex
        if (ev.getPointerId(index) == activePointerId) {
            // Only the pointers at index 0 and 1 are considered: when the active pointer lifts,
            // the other one of these two takes over.
            val newIndex = if (index == 0) 1 else 0
            lastMotionY = ev.getY(newIndex).toInt()
            activePointerId = ev.getPointerId(newIndex)
            // Samples from the lifted finger are dropped so they do not skew the fling.
            velocityTracker?.clear()
        }
    }

    private fun obtainVelocityTracker(): VelocityTracker {
        // Created on first use. recycleVelocityTracker clears the field, so the next gesture gets
        // a new tracker.
        return velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    // ---- nested scrolling (as a child) ----

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        // Every nested-scrolling call below is passed to childHelper. The helper finds the
        // cooperating parent and keeps one for touch scrolls and one for non-touch scrolls.
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean = childHelper.isNestedScrollingEnabled

    override fun startNestedScroll(axes: Int): Boolean = childHelper.startNestedScroll(axes)

    override fun startNestedScroll(axes: Int, type: Int): Boolean = childHelper.startNestedScroll(axes, type)

    override fun stopNestedScroll() = childHelper.stopNestedScroll()

    override fun stopNestedScroll(type: Int) = childHelper.stopNestedScroll(type)

    override fun hasNestedScrollingParent(): Boolean = childHelper.hasNestedScrollingParent()

    override fun hasNestedScrollingParent(type: Int): Boolean = childHelper.hasNestedScrollingParent(type)

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?, type: Int, consumed: IntArray
    ) {
        // In this variant the parent adds what it took to consumed[1]; onTouchEvent and
        // computeScroll use it.
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?, type: Int
    ): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    companion object {
        /**
         * Marks that no pointer is active, between gestures.
         */
        private const val INVALID_POINTER = -1
    }
}
