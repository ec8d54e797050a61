package com.zm.module.walk.core

/** What the last system notification was about: true when it was the newcomer red packet's. */
object NotificationApiCompat {
    @JvmStatic
    var newcomer: Boolean = false
}
