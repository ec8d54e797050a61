package com.zm.module.walk.helper

import android.graphics.PointF
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Lays a RecyclerView's items out in one row (RecyclerView.HORIZONTAL) or column (VERTICAL), the
 * selected item in the middle and its neighbours on either side. Every item takes the size of
 * the first one along the row. Dragging moves the row freely between the first and the last item
 * being centred; letting go or flinging snaps the nearest item to the middle. When the item in
 * the middle changes (checked when the list comes to rest, and after the first layout) the
 * OnItemSelectedListener is told. An ItemTransformer, if set, is called for every item laid out,
 * with the item's distance from the middle in items (0 centred, -1 one place before, 1 one after).
 *
 * attach(recyclerView, position) installs the manager and the snapping on the list and selects
 * position once there are items.
 */
class GalleryLayoutManager(private val orientation: Int) : RecyclerView.LayoutManager(),
    RecyclerView.SmoothScroller.ScrollVectorProvider {

    interface OnItemSelectedListener {
        fun onItemSelected(recyclerView: RecyclerView, item: View?, position: Int)
    }

    interface ItemTransformer {
        fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float)
    }

    var itemTransformer: ItemTransformer? = null

    private var listener: OnItemSelectedListener? = null
    private var recyclerView: RecyclerView? = null

    /** How far the row has moved from item 0 being centred, in px. */
    private var scrollOffset = 0
    /** The size of one item along the row, decorations and margins included. */
    private var itemExtent = 0
    private var pendingPosition = RecyclerView.NO_POSITION
    private var selectedPosition = RecyclerView.NO_POSITION

    private val snapHelper = LinearSnapHelper()

    fun attach(recyclerView: RecyclerView?, selectedPosition: Int) {
        recyclerView ?: return
        this.recyclerView = recyclerView
        pendingPosition = max(0, selectedPosition)
        recyclerView.layoutManager = this
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifySelected()
                }
            }
        })
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun canScrollHorizontally(): Boolean = orientation == RecyclerView.HORIZONTAL

    override fun canScrollVertically(): Boolean = orientation == RecyclerView.VERTICAL

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            scrollOffset = 0
            return
        }
        if (state.isPreLayout) {
            return
        }
        detachAndScrapAttachedViews(recycler)
        val probe = recycler.getViewForPosition(0)
        addView(probe)
        measureChildWithMargins(probe, 0, 0)
        itemExtent = max(1, mainSize(probe))
        detachAndScrapView(probe, recycler)
        if (pendingPosition != RecyclerView.NO_POSITION) {
            scrollOffset = min(pendingPosition, state.itemCount - 1) * itemExtent
            pendingPosition = RecyclerView.NO_POSITION
        }
        scrollOffset = scrollOffset.coerceIn(0, maxOffset(state.itemCount))
        fill(recycler, state.itemCount)
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        // Posted: the listener may update other views, which must not happen inside a layout.
        recyclerView?.post { notifySelected() }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return if (orientation == RecyclerView.HORIZONTAL) scrollBy(dx, recycler, state) else 0
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return if (orientation == RecyclerView.VERTICAL) scrollBy(dy, recycler, state) else 0
    }

    override fun scrollToPosition(position: Int) {
        pendingPosition = position
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // centres the target instead of only bringing it into view
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 100f / displayMetrics.densityDpi
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF {
        val direction = if (targetPosition * itemExtent > scrollOffset) 1f else -1f
        return if (orientation == RecyclerView.HORIZONTAL) PointF(direction, 0f) else PointF(0f, direction)
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int = scrollOffset

    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int = mainSpace()

    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int = maxOffset(state.itemCount) + mainSpace()

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int = scrollOffset

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int = mainSpace()

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = maxOffset(state.itemCount) + mainSpace()

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 || delta == 0) {
            return 0
        }
        val target = (scrollOffset + delta).coerceIn(0, maxOffset(state.itemCount))
        val consumed = target - scrollOffset
        scrollOffset = target
        fill(recycler, state.itemCount)
        return consumed
    }

    /**
     * Lays out the items that show at the current offset, each centred on its slot across the
     * row, and recycles the rest.
     */
    private fun fill(recycler: RecyclerView.Recycler, itemCount: Int) {
        detachAndScrapAttachedViews(recycler)
        val start = if (orientation == RecyclerView.HORIZONTAL) paddingLeft else paddingTop
        val space = mainSpace()
        val centre = start + space / 2
        val half = itemExtent / 2.0
        // an item shows when its far edge is past the row's start and its near edge before the end
        val first = max(0, floor((scrollOffset - (centre - start) - half) / itemExtent).toInt() + 1)
        val last = min(itemCount - 1, ceil((scrollOffset + (start + space - centre) + half) / itemExtent).toInt() - 1)
        for (position in first..last) {
            val itemCentre = centre + position * itemExtent - scrollOffset
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view) + margins(view, true)
            val h = getDecoratedMeasuredHeight(view) + margins(view, false)
            if (orientation == RecyclerView.HORIZONTAL) {
                val left = itemCentre - w / 2
                val top = paddingTop + (height - paddingTop - paddingBottom - h) / 2
                layoutDecoratedWithMargins(view, left, top, left + w, top + h)
            } else {
                val top = itemCentre - h / 2
                val left = paddingLeft + (width - paddingLeft - paddingRight - w) / 2
                layoutDecoratedWithMargins(view, left, top, left + w, top + h)
            }
            itemTransformer?.transformItem(this, view, (itemCentre - centre).toFloat() / itemExtent)
        }
        for (holder in recycler.scrapList.toList()) {
            recycler.recycleView(holder.itemView)
        }
    }

    private fun notifySelected() {
        val recyclerView = recyclerView ?: return
        if (itemCount == 0 || itemExtent == 0) {
            return
        }
        val position = (scrollOffset.toFloat() / itemExtent).roundToInt().coerceIn(0, itemCount - 1)
        if (position != selectedPosition) {
            selectedPosition = position
            listener?.onItemSelected(recyclerView, findViewByPosition(position), position)
        }
    }

    private fun mainSpace(): Int {
        return if (orientation == RecyclerView.HORIZONTAL) {
            width - paddingLeft - paddingRight
        } else {
            height - paddingTop - paddingBottom
        }
    }

    private fun mainSize(view: View): Int {
        return if (orientation == RecyclerView.HORIZONTAL) {
            getDecoratedMeasuredWidth(view) + margins(view, true)
        } else {
            getDecoratedMeasuredHeight(view) + margins(view, false)
        }
    }

    private fun margins(view: View, horizontal: Boolean): Int {
        val lp = view.layoutParams as RecyclerView.LayoutParams
        return if (horizontal) lp.leftMargin + lp.rightMargin else lp.topMargin + lp.bottomMargin
    }

    private fun maxOffset(itemCount: Int): Int = max(0, itemCount - 1) * itemExtent
}
