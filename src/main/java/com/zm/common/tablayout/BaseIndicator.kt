/*
 * Keeps a bound TabLayout plus a requested indicator width and height, which subclasses use in
 * bind() to build the indicator. Call bindTabLayout first: setColor and setGravity act on the
 * TabLayout at once and do nothing while none is bound, while the size setters only store values
 * for bind() to read later.
 */
package com.zm.common.tablayout

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.google.android.material.tabs.TabLayout

/**
 * 指示器基类
 */
abstract class BaseIndicator {

    protected var tabLayout: TabLayout? = null
    protected var context: Context? = null
    protected var width = 0
    protected var height = 0

    /**
     * 绑定到指定的 [TabLayout]
     *
     * @param tabLayout 指定的 [TabLayout]
     */
    fun bindTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
        this.context = tabLayout.context
    }

    fun setColor(@ColorInt color: Int): BaseIndicator {
        if (tabLayout != null) {
            tabLayout!!.setSelectedTabIndicatorColor(color)
        }
        return this
    }

    fun setGravity(gravity: Int): BaseIndicator {
        if (tabLayout != null) {
            tabLayout!!.setSelectedTabIndicatorGravity(gravity)
        }
        return this
    }

    fun setWidth_2(@Px width: Int): BaseIndicator {
        this.width = width
        return this
    }

    fun setHeight_2(@Px height: Int): BaseIndicator {
        this.height = height
        return this
    }

    abstract fun bind()

    companion object {
        // Sentinel height value that LinearIndicator replaces with the TabLayout's measured
        // height.
        const val MATCH = -1
    }
}
