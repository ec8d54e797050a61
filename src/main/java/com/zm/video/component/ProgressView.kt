/*
 * A View that fills a rectangle from its left edge across a percentage of its own width.
 * onSizeChanged stores the laid-out size, setProgress stores the value and requests a redraw, and
 * onDraw combines the two into the bar's right edge. The drawing uses one Paint that either
 * constructor sets up.
 */
package com.zm.video.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.zm.common.BaseActivity
import com.zm.module.task.R

// 自定义进度条
class ProgressView : View {
    private var progress = 0 // 初始进度值0

    private var mWidth = 0 // 进度条总长度
    private var mHeight = 0 // 控件高度
    private var mPaint: Paint? = null // 画笔

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    /**
     * 初始化画笔
     */
    private fun initView() {
        mPaint = Paint()
        mPaint!!.isDither = true
        mPaint!!.isAntiAlias = true
        mPaint!!.strokeWidth = 10f
        mPaint!!.color =
            ContextCompat.getColor(BaseActivity.activity, R.color.colorPrimary) // 默认进度条颜色
    }

    override fun onDraw(canvas: Canvas) {
        // The math is integer and multiplies before dividing: width 300 at progress 45 gives 13500
        // / 100 = 135 pixels. Progress is not clamped, so values below 0 or above 100 are drawn as
        // computed.
        val right = (mWidth * progress / 100).toFloat() // 进度条长度根据当前进度改变
        canvas.drawRect(0f, 0f, right, mHeight.toFloat(), mPaint!!)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        mWidth = w
        mHeight = h
        super.onSizeChanged(w, h, oldW, oldH)
    }

    fun setColor(color: Int) {
        mPaint!!.color = color
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }
}
