/*
 * Builds and immediately shows one of two dialogs around a caller-supplied view, returning the
 * Dialog so the caller can dismiss it later. The centered variant blocks both cancel paths, fills
 * the screen width and animates in and out. The top variant can be dismissed by the user and its
 * window fills the whole screen.
 */
package com.ys.peaswalk.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.ys.peaswalk.R

//弹窗统一管理类
object DialogHelper {

    /**
     * 中心弹窗（动画缩放）
     * @param context 上下文对象
     * @param view 弹窗展示内容
     */
    fun showCenteredDialog(
        context: Context?, view: View?
    ): Dialog {
        val dialog = Dialog(context, R.style.DialogCommon)  // 使用自定义样式
        // 使用自定义布局
        dialog.setContentView(view)

        // 设置窗口属性
        dialog.setCanceledOnTouchOutside(false)  // 禁止点击外部关闭
        // With both cancel paths disabled, this dialog closes only when code dismisses the
        // returned Dialog, for example from a button inside the view.
        dialog.setCancelable(false)              // 禁止点击返回键关闭

        // 获取窗口
        val window = dialog.window

        // 设置宽度为适配屏幕
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        // 设置弹窗居中显示
        window?.setGravity(Gravity.CENTER)

        // 设置动画
        window?.setWindowAnimations(R.style.ZoomInZoomOutAnimation)

        // 显示弹窗
        dialog.show()

        return dialog
    }


    /**
     * 顶部弹窗
     * @param context 上下文对象
     * @param view 弹窗展示内容
     */
    fun showTopDialog(context: Context?,view: View?): Dialog {
        // 创建弹窗
        val dialog = Dialog(context, R.style.DialogTopHint)

        // 使用自定义布局
        dialog.setContentView(view)

        val window = dialog.window
        // Unlike the centered dialog, a touch outside the content or the back key closes this one.
        dialog.setCanceledOnTouchOutside(true)
        // 设置弹窗可以通过返回键关闭
        dialog.setCancelable(true)

        // 设置弹窗的背景宽度
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        dialog.show()
        return dialog
    }
}
