/*
 * Small Kotlin extensions: silencing Lottie failures, converting dp to pixels, re-emitting
 * LiveData, wiring clicks for a Group, styling TextViews, and wrapping an object in a proxy that
 * drops calls arriving too soon after the last one passed.
 */
package com.zm.module.walk.widget

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.LottieAnimationView
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

fun LottieAnimationView?.ignoreLottieFailures() {
    // A null receiver does nothing.
    this?.setFailureListener(NoOpFailureListener)
}

// 为float添加dp扩展函数
fun Float.dpToPx(): Float = this.dipToPx()

// 为Int添加dp扩展函数
fun Int.dpToPxInt(): Int = this.toFloat().dpToPx().toInt()

/**
 * Uses the system display metrics rather than a context's. At density 2.0, 1f becomes 2f;
 * dpToPxInt truncates, so 1.5 becomes 1.
 */
fun Float.dipToPx() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

// 为任意LiveData添加刷新UI扩展函数
fun <T> MutableLiveData<T>.refreshLiveData() {
    // Reassigning the current value notifies observers even though it is unchanged; setValue must
    // be called on the main thread.
    this.value = this.value
}

// 为Group设置批量点击监听的扩展函数
fun Group.setAllOnClickListeners(listener: View.OnClickListener?) {
    // Views are looked up from rootView, so referenced ids are searched across the whole window
    // hierarchy.
    referencedIds.forEach { id ->
        rootView.findViewById<View>(id).setOnClickListener(listener)
    }
}


fun TextView.setTextColorRes(rid: Int) {
    setTextColor(ContextCompat.getColor(context, rid))
}

fun TextView.setTextShadow() {
    setShadowLayer(3f, 0f, 0f, Color.parseColor("#80000000"))
}


/**
 * 为任意对象创建防抖动代理的扩展函数
 *
 * @param T 代理对象的类型，接收者不能为null
 * @param noDelay 防抖动时间间隔，单位为毫秒，默认为800毫秒，即0.8秒
 * @param combine 是否让所有方法共用同一个调用时间，默认为true，表示合并
 * @return 返回代理对象，该对象会对方法调用进行防抖动处理
 */
fun <T> T.createThrottledProxy(
    noDelay: Long = 800L,
    combine: Boolean = true
): T {
    // 使用Proxy.newProxyInstance创建一个动态代理对象
    return Proxy.newProxyInstance(
        this!!::class.java.classLoader, // 获取当前对象的类加载器
        this!!::class.java.interfaces, // 获取当前对象实现的接口
        object : InvocationHandler {
            // 记录上次方法调用的时间
            private val lastCallTimes = HashMap<Method?, Long>()

            /**
             * 代理对象的invoke方法，用于拦截目标方法的调用
             *
             * @param proxy 代理对象
             * @param method 被调用的方法
             * @param args 方法的参数数组
             * @return 方法的返回值
             */
            override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
                // The proxy implements only the interfaces that the receiver's class itself
                // declares, so T must be one of them. A blocked call returns null and never
                // reaches the receiver.
                val currentTime = System.currentTimeMillis() // 获取当前时间
                // With combine, every method shares the null key. For example, with noDelay = 800,
                // calls at 1000 and 1500 let only the first through, and a call at 1900 passes
                // because 900 > 800.
                val lastCallTime = lastCallTimes[if (combine) null else method] ?: 0L // 获取上次方法调用的时间
                return if (currentTime - lastCallTime > noDelay) {
                    // 更新上次方法调用的时间
                    lastCallTimes[if (combine) null else method] = currentTime
                    // 调用目标方法
                    method.invoke(this@createThrottledProxy, *(args ?: emptyArray()))
                } else null
            }
        }
    ) as T // 将代理对象转换为目标类型并返回
}
