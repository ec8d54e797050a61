package com.zm.common.util

/** Asked by [DialogPool] before it shows a dialog: false keeps the dialog waiting. */
interface DialogChecker {
    fun check(): Boolean
}
