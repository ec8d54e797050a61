/*
 * Builds a filled rounded-rectangle drawable and installs it as the TabLayout's selected-tab
 * indicator. bind() runs its work through post, after the TabLayout has been laid out, so the
 * measured sizes of the layout and its tabs are available. It first removes the listener added by
 * any earlier bind, so repeated calls don't stack listeners. When no positive width is set and the
 * indicator is a LayerDrawable, a tab listener resizes the layer to the width of the selected
 * tab's view.
 */
package com.zm.common.tablayout

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.view.Gravity
import com.google.android.material.tabs.TabLayout
import com.zm.common.util.ScreenUtils

/**
 * 线型指示器
 */
class LinearIndicator : BaseIndicator() {
    @JvmField
    var angle = 0

    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    override fun bind() {
        tabLayout?.post {
            tabSelectedListener?.let { tabLayout?.removeOnTabSelectedListener(it) }
            tabSelectedListener = null
            val shapeDrawable = ShapeDrawable()
            if (height == MATCH) {
                height = tabLayout?.height!!
            }
            // A radius of zero or less becomes half the height, so height 8 gives radius 4 and
            // fully round ends. With height 0 the radius is 100. The result is written back to
            // angle, so the next bind reuses it.
            if (angle.toFloat() <= 0) {
                angle = if (height == 0) 100 else height / 2
            }
            val tempRadius = angle.toFloat()
            val outerRadii = floatArrayOf(
                tempRadius, tempRadius, tempRadius, tempRadius, tempRadius, tempRadius, tempRadius, tempRadius
            )
            shapeDrawable.setShape(RoundRectShape(outerRadii, null, null))
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL)
            val layerDrawable: LayerDrawable = LayerDrawable(arrayOf<Drawable>(shapeDrawable))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                layerDrawable.setLayerHeight(0, height)
                layerDrawable.setLayerWidth(0, width)
                layerDrawable.setLayerGravity(0, Gravity.CENTER)
            }
            // With neither size set, the plain shape fills the default indicator bounds. Otherwise
            // the layer carries the size, but only on API 23+, where layer width and height can be
            // set.
            if (width == 0 && height == 0) {
                tabLayout?.setSelectedTabIndicator(shapeDrawable)
            } else {
                tabLayout?.setSelectedTabIndicator(layerDrawable)
            }
            // A height of 0 falls back to 3dp.
            if (height == 0) {
                tabLayout?.setSelectedTabIndicatorHeight(ScreenUtils.dpToPxInt(3f))
            } else {
                tabLayout?.setSelectedTabIndicatorHeight(height)
            }

            // A fixed positive width is kept. Only a width of zero or less goes on to follow each
            // tab's width.
            if (width > 0) return@post


            if (tabLayout?.getTabSelectedIndicator() is LayerDrawable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Sets the starting width from the first tab's view. This throws if the
                    // TabLayout has no tabs.
                    val layerDrawable1 = tabLayout?.getTabSelectedIndicator() as LayerDrawable
                    layerDrawable1.setLayerWidth(
                        0,
                        tabLayout?.getTabAt(0)!!.view.width
                    )
                }
                val listener = object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        if (tab != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                (tabLayout?.getTabSelectedIndicator() as LayerDrawable)
                                    .setLayerWidth(0, tab.view.width)
                            }
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }
                }
                tabSelectedListener = listener
                tabLayout?.addOnTabSelectedListener(listener)
            }
        }
    }

    /**
     * 设置指示器的圆角半径
     *
     * @param angle 圆角半径
     */
    fun setAngle(angle: Int): LinearIndicator {
        this.angle = angle
        return this
    }
}
