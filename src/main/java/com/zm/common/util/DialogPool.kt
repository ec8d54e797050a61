/*
 * Shows queued dialog fragments one at a time, highest priority first, through a background worker
 * thread and a main-thread handler that share one priority queue guarded by one lock. The worker
 * peeks the head, posts SHOW and waits. The handler shows that head once its checker passes, then
 * polls every second until it stops showing, removes it and wakes the worker to post the next
 * head. Nothing is shown until start has launched a worker, and destroy clears the queue and lets
 * that worker end.
 */
package com.zm.common.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.annotation.MainThread
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

open class DialogPool {
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            // Messages are dropped before any worker exists or once the current stop flag is set,
            // which also covers messages still in flight after destroy.
            if (msg == null || !this@DialogPool::currentThread.isInitialized || (currentThread.isInterrupted || stop.get())) {
                Timber.tag("DialogPool").d("no handle")
                return
            }
            Timber.tag("DialogPool").d(" code : ${msg.what} msg : ${if (msg.what == SHOW) "SHOW" else "CHECK_DISMISS"}")
            when (msg.what) {
                SHOW -> {
                    val dialog = msg.obj as? PriorityDialog ?: return
                    synchronized(lock) {
                        // 只显示队首的弹窗，否则唤醒工作线程重新取队首
                        if (queue.peek() === dialog) {
                            // A refused check keeps the dialog at the head and retries it each
                            // second, so lower-priority dialogs wait behind it.
                            if (dialog.checker.check()) {
                                dialog.show()
                                sendMessageDelayed(Message.obtain().apply {
                                    obj = dialog
                                    what = CHECK_DISMISS
                                }, 1000)
                            } else {
                                sendMessageDelayed(Message.obtain().apply {
                                    obj = dialog
                                    what = SHOW
                                }, 1000)
                            }
                        } else {
                            lock.notify()
                        }
                    }
                }
                CHECK_DISMISS -> {
                    val dialog = msg.obj as? PriorityDialog ?: return
                    // 弹窗关闭后出队，仍在显示则稍后再检查
                    if (!dialog.isShowing()) {
                        synchronized(lock) {
                            Timber.tag("DialogPool").d("dialog remove  = ${dialog.tag}")
                            // PriorityDialog does not override equals, so this removes this exact
                            // instance; the notify then lets the worker post the new head.
                            queue.remove(dialog)
                            lock.notify()
                        }
                    } else {
                        sendMessageDelayed(Message.obtain().apply {
                            obj = dialog
                            what = CHECK_DISMISS
                        }, 1000)
                    }
                }
            }
        }
    }

    companion object {
        private const val SHOW = 0
        private const val CHECK_DISMISS = 1
    }

    /**
     * Higher priority sorts first: with priorities 5 and 1 queued, peek returns the 5; equal
     * priorities come out in no fixed order.
     */
    private val queue = PriorityQueue<PriorityDialog>(11, Comparator { o1, o2 -> o2.priority - o1.priority })
    private val lock = Object()
    private var stop = AtomicBoolean(false)

    private lateinit var currentThread: Thread


    @MainThread
    fun start() {
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = start")

            if (this::currentThread.isInitialized && !stop.get()) {
                Timber.tag("DialogPool").d("thread = reStart")
                handler.removeCallbacksAndMessages(null)
                queue.clear()
                stop.set(true)
                lock.notify()
            }
            // A fresh flag for each worker means setting the old one above stops only the previous
            // thread.
            stop = AtomicBoolean(false)
            object : Thread() {
                // Captured so this thread keeps checking its own flag even after start replaces
                // the outer field.
                private val stop = this@DialogPool.stop
                override fun run() {
                    while (!stop.get()) {
                        synchronized(lock) {
                            val peek = queue.peek()
                            if (peek != null) {
                                handler.sendMessage(Message.obtain().apply {
                                    obj = peek
                                    what = SHOW
                                })
                            }
                            Timber.tag("DialogPool").d("thread = ${name} + size = ${queue.size}")
                            // Waits until put fills an empty queue, the handler removes a
                            // dismissed dialog or finds the head changed, or start or destroy ends
                            // the loop.
                            lock.wait()
                        }
                    }
                }
            }.apply {
                start()
                currentThread = this
            }
        }
    }

    fun destroy() {
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = destroy")
            if (this::currentThread.isInitialized && !stop.get()) {
                handler.removeCallbacksAndMessages(null)
                queue.clear()
                stop.set(true)
                lock.notify()
            }
        }
    }

    /**
     * Matches tags over every queued dialog, including the one on screen until its dismissal has
     * been detected.
     */
    fun isHaveQueueDialog(tag: String) = queue.any { it.tag == tag }

    fun put(dialog: PriorityDialog) {
        // After destroy the flag stays set and new dialogs are ignored; before the first start
        // they are queued and shown once a worker runs.
        if (stop.get()) return
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = put")
            val isEmpty = queue.isEmpty()
            queue.add(dialog)
            // A non-empty queue already has a head being handled, so a new arrival is picked up at
            // the next wake-up rather than here.
            if (isEmpty) lock.notify()
        }
    }

    class PriorityDialog(
        val dialog: DialogFragment,
        val tag: String,
        val manager: FragmentManager,
        val priority: Int = 0,
        val checker: DialogChecker = object : DialogChecker {
            override fun check(): Boolean = true
        }
    ) {
        // Counts as showing only if a fragment is found under the tag and this dialog is added,
        // not hidden and has a visible view; a null view means not showing.
        internal fun isShowing() =
            manager.findFragmentByTag(tag).let { it != null && dialog.isAdded && !dialog.isHidden && dialog.view?.visibility == View.VISIBLE }

        var dialogShowCallback: () -> Unit = {}

        internal fun show() {
            try {
                dialog.show(manager, tag)
                if (dialogShowCallback != {}) {
                    dialogShowCallback.invoke()
                }
            } catch (exception: Exception) {
            }

        }
    }


}
