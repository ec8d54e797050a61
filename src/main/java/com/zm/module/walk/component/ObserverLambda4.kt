/*
 * Plays the held dialog's animation on the fragment's iv_top_redpacket view, then sends a report.
 */
package com.zm.module.walk.component

import androidx.appcompat.widget.AppCompatImageView
import com.zm.module.walk.R
import datareport.DataReporter
import kotlin.jvm.internal.Ref

class ObserverLambda4(
    private val dialog: Ref.ObjectRef<BaseTaskDialogFragment?>,
    private val outer: TaskListFragmentObserver2
) : Function0<Unit> {
    /**
     * If element is not a TaskVideoReceiveDialog when invoked, the cast throws and no report is
     * sent.
     */
    override fun invoke() {
        (dialog.element as TaskVideoReceiveDialog).playAnim(outer.fragment.requireView()
            .findViewById<AppCompatImageView>(R.id.iv_top_redpacket))
        DataReporter.reporter.report(
            "sy",
            "sphb",
            "js",
            "s"
        )
    }
}
