/*
 * Compound view that inflates view_float_coin into itself and shows two text fields, a coin text
 * and a coin total. Each setter hides its field when given empty content and otherwise shows it
 * with the text.
 */
package com.zm.module.walk.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zm.common.util.StringUtils
import com.zm.module.walk.R

class FloatCoinView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    /**
     * These are declared after the constructors, but Kotlin runs these initializers before the
     * constructor bodies, so the lookups in initView are not reset to null.
     */
    private var mTvCoin: AppCompatTextView? = null
    private var mTvCoinSum: AppCompatTextView? = null

    /**
     * 初始化布局
     */
    private fun initView() {
        // attachToRoot set to true adds the layout's views as children of this view, so
        // findViewById below searches them.
        LayoutInflater.from(context).inflate(R.layout.view_float_coin, this, true)
        mTvCoin = findViewById(R.id.tv_coin)
        mTvCoinSum = findViewById(R.id.tv_coin_sum)
    }

    /**
     * 设置金币总值
     */
    fun setCoinSum(content: String?) {
        if (StringUtils.isEmpty(content)) {
            mTvCoinSum?.visibility = View.GONE
        } else {
            mTvCoinSum?.visibility = View.VISIBLE
            mTvCoinSum?.text = StringUtils.getNotNullParam(content)
        }
    }

    /**
     * 设置金币文本
     */
    fun setCoinText(content: String?) {
        if (StringUtils.isEmpty(content)) {
            mTvCoin?.visibility = View.GONE
        } else {
            mTvCoin?.visibility = View.VISIBLE
            mTvCoin?.text = StringUtils.getNotNullParam(content)
        }
    }
}
