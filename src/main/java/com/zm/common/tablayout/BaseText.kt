/*
 * Configure with bindTabLayout and the chained setters, then call bind: it styles every existing
 * tab by its current selection and adds a listener that restyles tabs as the selection moves. The
 * fields are read each time a tab is styled, so a setter called after bind takes effect at the
 * next selection change. Calling bind again adds a second listener. Without a bound TabLayout,
 * bind does nothing.
 */
package com.zm.common.tablayout

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/** Styles the tab titles of a [TabLayout]: size (sp) and bold, one way for the selected tab and another for the rest. */
class BaseText {
    private var tabLayout: TabLayout? = null
    private var normalTextSize = 0f
    private var selectTextSize = 0f
    private var normalTextBold = false
    private var selectTextBold = false

    fun bindTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
    }

    fun setNormalTextSize(size: Float): BaseText {
        normalTextSize = size
        return this
    }

    fun setSelectTextSize(size: Float): BaseText {
        selectTextSize = size
        return this
    }

    fun setNormalTextBold(bold: Boolean): BaseText {
        normalTextBold = bold
        return this
    }

    fun setSelectTextBold(bold: Boolean): BaseText {
        selectTextBold = bold
        return this
    }

    /** Styles the tabs there are now and each tab as it is selected or unselected. */
    fun bind() {
        val tabLayout = tabLayout ?: return
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.let { style(it, it.isSelected) }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = style(tab, true)

            override fun onTabUnselected(tab: TabLayout.Tab) = style(tab, false)

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun style(tab: TabLayout.Tab, selected: Boolean) {
        val view = tab.view
        // The title is the first TextView among the tab view's direct children; a tab without one
        // is left as it is.
        val title = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<TextView>().firstOrNull() ?: return
        val size = if (selected) selectTextSize else normalTextSize
        // A size of 0 or below (the default) leaves the current size alone, so with no normal size
        // set, an unselected tab keeps the size it had while selected.
        if (size > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        }
        // The typeface is always set, to DEFAULT_BOLD or DEFAULT, even when neither bold flag was
        // changed.
        title.typeface = if (if (selected) selectTextBold else normalTextBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
