/*
 * Decides, during a touch gesture inside a nested scrolling child, whether the nearest ancestor
 * RecyclerView may take the gesture over. On each intercepted event the layout finds that
 * RecyclerView. If the RecyclerView uses a LinearLayoutManager, touch down blocks ancestor
 * interception, and for a vertical list a mostly vertical move past the touch slop gives the
 * gesture back. downX and downY carry the touch-down point to later move events.
 */
package com.zm.module.walk.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.sign

class NestedScrollableRecyclerInner(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    private val logTag = "InterceptorRecyclerView"
    private var interceptEnabled = true

    private var downX: Float = 0f
    private var downY: Float = 0f
    private var touchSlop: Int = 0


    //利用HashMap 缓存findViewById 的控件
    private var viewCache: HashMap<Int, View?>? = null

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }


    /**
     * Turns a drag distance into a scroll direction for the first child. A positive distance
     * (finger moving right or down) becomes -1, which asks whether the content can scroll back
     * toward its start. An orientation other than HORIZONTAL or VERTICAL throws.
     */
    private fun canScrollChild(canDirection: Int, distance: Float): Boolean {
        val divider = (-sign(distance)).toInt()
        return when (canDirection) {
            RecyclerView.HORIZONTAL ->
                getChild()?.canScrollHorizontally(divider) ?: false

            RecyclerView.VERTICAL ->
                getChild()?.canScrollVertically(divider) ?: false

            else -> throw IllegalArgumentException()
        }
    }

    private fun handleParentIntercept(e: MotionEvent) {
        if (getParentRecyclerView()?.layoutManager is LinearLayoutManager) {
            val orientation =
                ((getParentRecyclerView()?.layoutManager) as LinearLayoutManager).orientation
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - downX
                    val dy = e.y - downY
                    // A vertical parent weights vertical travel at half. With dx = 10, dy = 30 and
                    // a slop of 8, scaledDx = 10 and scaledDy = 15, so the slop is passed and the
                    // parent gets the gesture. A horizontal parent changes nothing here, so the
                    // touch-down request stays.
                    val orientationSign = if (RecyclerView.VERTICAL == orientation) 1 else 0
                    val scaledDx = abs(dx) * if (orientationSign != 0) 1f else .5f
                    val scaledDy = abs(dy) * if (orientationSign != 0) .5f else 1f
                    if ((scaledDx > touchSlop || scaledDy > touchSlop) && orientationSign != 0) {
                        Log.e(logTag, "scaledDx:$scaledDx , scaledDy:$scaledDy")
                        if (scaledDy > scaledDx) {
                            parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
            }
        }
    }

    private fun getParentRecyclerView(): RecyclerView? {
        var instanceParent = parent as? View
        // Climbs the ancestors until it finds a RecyclerView, and returns null once an ancestor is
        // not a View.
        while (instanceParent != null && instanceParent !is RecyclerView) {
            instanceParent = instanceParent.parent as? View
        }
        return instanceParent as? RecyclerView
    }

    private fun getChild(): View? =
        if (childCount > 0) getChildAt(0) else null

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleParentIntercept(e)
        // Returns the superclass result, so this layout never claims the gesture itself and only
        // adjusts its ancestors.
        return super.onInterceptTouchEvent(e)
    }


    /**
     * 清空viewGroup View 缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /***
     * 使用缓存 优化 findViewByID
     **/
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null result is stored as well, but a null entry looks the same as a miss, so an id
        // that is not found is searched again on every call.
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
