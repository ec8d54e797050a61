/*
 * Plays the success dialog's animation toward the fragment's red packet image and logs a report
 * event. requireView throws if the fragment's view has not been created.
 */
package com.zm.module.walk.component

import androidx.appcompat.widget.AppCompatImageView

import com.zm.module.walk.R

import datareport.DataReporter

import kotlin.jvm.functions.Function0

internal class TaskListFragmentObserver2Lambda11(val dialog: CountDownReceiveSuccessDialog,
                                                 val observer2: TaskListFragmentObserver2): Function0<Unit> {
    override fun invoke() {
        dialog.playAnim(observer2.fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_top_redpacket))
        DataReporter.log("sy", "djshb", "s")
    }

}
