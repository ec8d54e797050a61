package com.zm.module.walk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The scratch-card row's root (item_curettage_layout): a LinearLayout with its XML orientation
 * and padding; it adds nothing of its own.
 */
class UILinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
