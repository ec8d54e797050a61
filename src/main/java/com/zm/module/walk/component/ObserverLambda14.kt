/*
 * Plays the held dialog's animation on the fragment's iv_top_redpacket view.
 */
package com.zm.module.walk.component

import androidx.appcompat.widget.AppCompatImageView
import com.zm.module.walk.R
import kotlin.jvm.internal.Ref

class ObserverLambda14(
    private val dialog: Ref.ObjectRef<BaseTaskDialogFragment?>,
    private val outer: TaskListFragmentObserver2
) : Function0<Unit> {
    /**
     * element is read at call time and must be a CurettageTreasureChestDialog, or the cast throws.
     */
    override fun invoke() {
        (dialog.element as CurettageTreasureChestDialog).playAnim(outer.fragment.requireView()
            .findViewById<AppCompatImageView>(R.id.iv_top_redpacket))
    }
}
