/*
 * Plays the dialog's animation toward the red packet image in the fragment's view, then logs a
 * report event. requireView throws IllegalStateException if the fragment has no view.
 */
package com.zm.module.walk.component

import androidx.appcompat.widget.AppCompatImageView

import com.zm.module.walk.R

import datareport.DataReporter

import kotlin.jvm.functions.Function0

internal class TaskListFragmentCountDownClickLambda3(val dialog: CountDownReceiveDialog,
                                                     val fragment: TaskListFragment): Function0<Unit> {
    override fun invoke() {
        dialog.playAnim(fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_top_redpacket))
        DataReporter.log("sy", "djshb", "ns")
    }
}
