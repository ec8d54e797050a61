/*
 * A RecyclerView that auto-scrolls horizontally by 1 dp about every 16 ms, driven by an
 * AutoPollTask that posts itself again while the started and scrolling flags are both true.
 * Scrolling starts on attach and on ON_RESUME (once observeLifecycle has registered an owner). It
 * stops on detach, on ON_PAUSE and on a touch down, and resumes on touch up, cancel or outside
 * once started. On detach, a StaggeredGridLayoutManager's state is saved so that
 * restoreSaveStateIfPossible can apply it again later.
 */
package com.zm.module.walk.widget

import android.content.Context
import android.graphics.Rect
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import java.lang.ref.WeakReference

class StarMarqueeRecyclerView : RecyclerView, LifecycleObserver {

    var TAG: String = "MarqueeRecyclerView"
    /**
     * Lazy, so that one task instance is shared: removeCallbacks matches the exact runnable that
     * postDelayed queued, and stopAutoScroll cannot cancel a pending tick without that shared
     * instance.
     */
    private val autoPollTaskLazy = lazy { AutoPollTask(this) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG, "Lifecycle -> onAttachedToWindow")
        // Attaching restarts scrolling even if it was stopped before detach.
        startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        // Save the layout state before detaching
        val layoutManager = layoutManager
        // Only a StaggeredGridLayoutManager's state is kept; with any other manager,
        // savedLayoutState keeps its previous value.
        if (layoutManager is StaggeredGridLayoutManager) {
            savedLayoutState = layoutManager.onSaveInstanceState()
        }
        super.onDetachedFromWindow()
        Log.d(TAG, "Lifecycle -> onDetachedFromWindow 保存 saveStates \n $savedLayoutState")
        // Removes the queued tick so the task stops posting itself while the view is detached.
        stopAutoScroll()
    }

    // --- Lifecycle功能扩展
    fun observeLifecycle(owner: LifecycleOwner?) {
        // A null owner is ignored, and then lifecycle events never drive scrolling.
        owner?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Log.d(TAG, "Lifecycle -> onResume")
        startAutoScroll()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Log.d(TAG, "Lifecycle -> onPause")
        stopAutoScroll()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.d(TAG, "Lifecycle -> onDestroy")
    }

    /** --- 渲染优化数据  */
    private var savedLayoutState: Parcelable? = null

    fun restoreSaveStateIfPossible() {
        if (savedLayoutState != null) {
            val layoutManager = layoutManager
            if (layoutManager is StaggeredGridLayoutManager) {
                // Copied into a local so the nullable mutable property can be smart-cast. The
                // saved state is not cleared, so each call applies the same snapshot again.
                val state = savedLayoutState
                if (state != null) {
                    layoutManager.onRestoreInstanceState(state)
                    Log.d(TAG, "restoreSaveStateIfPossible 恢复saveStates \n $savedLayoutState")
                }
            }
        }
    }

    // --- 滚动监听
     private var touchSlop  = 0
    /**
     * Position of the last ACTION_DOWN, compared against touchSlop on ACTION_MOVE.
     */
    var move_x  = 0f
    var move_y  = 0f
    /**
     * Set by the first startAutoScroll and never reset in this class, so touch release resumes
     * scrolling after any earlier start.
     */
    private var started = false

    fun isAutoScrolling() = started && scrolling

    private var scrolling: Boolean = false

    /**
     * 开始自动滚动
     */
    fun startAutoScroll() {

        // Removing the pending tick first stops repeated starts from running parallel chains of
        // the task, which would multiply the scroll speed.
        if (scrolling)
            stopAutoScroll()

        started = true
        scrolling = true

        Log.e(TAG, "postDelayed -> 开始滚动")
        // 延迟进行下一次滚动，从而实现循环播放效果
        postDelayed(autoPollTask, POLL_INTERVAL_MS)
    }

    /**
     * 暂停滚动
     */
    fun stopAutoScroll() {
        // Clearing the flag also ends a chain whose tick is already running, because run checks it
        // before posting again.
        scrolling = false
         try {
            removeCallbacks(autoPollTask)
            Log.e(TAG, "removeCallbacks -> 停止滚动")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    var eventCancelResume = false
    /**
     * Compares raw screen coordinates with the view's screen bounds. For example, a 300x200 view
     * at (0,100) contains (50,250) but not (50,350); Rect.contains excludes the right and bottom
     * edges.
     */
    fun isEventInRect(event: MotionEvent): Boolean {
        val position = IntArray(2)
        this@StarMarqueeRecyclerView.getLocationOnScreen(position)
        val rect = Rect(position[0], position[1], position[0] + measuredWidth, position[1] + measuredHeight)
        val x: Int = event.rawX.toInt()
        val y: Int = event.rawY.toInt()
        Log.e(TAG, "isInRect  :  $x, $y   ->   ${rect}")
        return rect.contains(x, y)
    }

    companion object {
        private const val POLL_INTERVAL_MS = 16L

    }

    class AutoPollTask(reference: StarMarqueeRecyclerView) : Runnable {
        /**
         * The weak reference keeps a queued task from holding the view in memory; if the view is
         * gone, run returns and the chain ends.
         */
        private val viewRef = WeakReference<StarMarqueeRecyclerView>(reference)

        override fun run() {
            val starMarqueeRecyclerView = viewRef.get()
            if (starMarqueeRecyclerView != null) {

                // Both flags and at least one child are needed. Otherwise nothing is posted and
                // the chain stays ended until startAutoScroll posts again.
                if (starMarqueeRecyclerView.scrolling && starMarqueeRecyclerView.started && starMarqueeRecyclerView.childCount > 0) {
                    try {
                        // At a density of 3.0 this scrolls 3 px per tick; exceptions from scrollBy
                        // are swallowed so the next tick is still posted.
                        starMarqueeRecyclerView.scrollBy(1.dpToPxInt(), 0)
                    } catch (e: Exception) {
                    }
                    // Next translation
                    starMarqueeRecyclerView.postDelayed(
                        starMarqueeRecyclerView.autoPollTask,
                        POLL_INTERVAL_MS
                    )
                    return
                }
            }
        }

    }

    val autoPollTask: AutoPollTask
        get() = autoPollTaskLazy.value


    constructor(context: Context?) : this(context!!, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        // Watches gestures only to pause and resume auto-scroll.
        addOnItemTouchListener(object : OnItemTouchListener {

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                var result = false
                Log.d("motion_event2", "onInterceptTouchEvent: start Touch")
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        move_x = e.x
                        move_y = e.y
                        if (scrolling) {
                            stopAutoScroll()
                        }
                        if(rv.childCount > 0){
                            Log.d("motion_event2", "onInterceptTouchEvent: ACTION_DOWN")
                        }
                    }
                    MotionEvent.ACTION_OUTSIDE -> {
                        if (started) {
                            startAutoScroll()
                        }
                        Log.d("motion_event2", "onInterceptTouchEvent: ACTION_OUTSIDE")
                    }
                    MotionEvent.ACTION_UP -> {
                        if (started) {
                            startAutoScroll()
                        }
                        Log.d("motion_event2", "onInterceptTouchEvent: ACTION_UP")
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Vertical drag beyond the touch slop with little horizontal movement
                        val currentX = e.x
                        // With a slop of 8, dy = 20 and dx = 3 take this branch, while dx = 10
                        // does not.
                        if (Math.abs(e.y - move_y) > touchSlop  && Math.abs(currentX - move_x) < touchSlop){
                            Log.d("motion_event2", "onInterceptTouchEvent: ACTION_MOVE==false")
                            result = true
                        }else{
                            Log.d("motion_event2", "onInterceptTouchEvent: ACTION_MOVE==true")
                        }

                    }
                    MotionEvent.ACTION_CANCEL -> {
                        if (started) {
                            startAutoScroll()
                        }
                        Log.d("motion_event2", "onInterceptTouchEvent: ACTION_CANCEL")
                    }
                }
                Log.d("motion_event2", "onInterceptTouchEvent:  return ${result}")
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

         // Until this assignment runs, touchSlop is 0.
         touchSlop =
            ViewConfiguration.get(context).scaledTouchSlop
    }
}
