/*
 * A Lottie failure listener that discards every reported Throwable.
 */
package com.zm.module.walk.widget

import com.airbnb.lottie.LottieListener

object NoOpFailureListener : LottieListener<Throwable> {
    override fun onResult(result: Throwable) {}
}
