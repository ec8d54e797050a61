/*
 * Shows the task list. convert picks the button label from btnType, and the payload overload of
 * onBindViewHolder refreshes the countdown text and background of timed rows on every bind,
 * including partial updates.
 */
package com.zm.module.walk.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R
import com.zm.module.walk.data.TaskListEntity

/**
 * @des    任务列表
 */
class TaskAdapter : BaseQuickAdapter<TaskListEntity, BaseViewHolder>(R.layout.item_task_list) {

    /**
     * btnType 1 shows countTime. A value outside 0–3 sets no button text, so a recycled row keeps
     * its previous label.
     */
    override fun convert(helper: BaseViewHolder, item: TaskListEntity) {
        helper.setText(R.id.task_title, item.title)
        helper.setText(R.id.task_describe, item.describe)
        helper.getView<ImageView>(R.id.task_icon).setImageResource(item.icon)
        when (item.btnType) {
            0 -> helper.setText(R.id.task_btn, "领取")
            1 -> helper.setText(R.id.task_btn, item.countTime)
            2 -> helper.setText(R.id.task_btn, "去赚钱")
            3 -> helper.setText(R.id.task_btn, "开启宝箱")
        }
    }

    /**
     * This overload runs for full binds and for payload-only refreshes, so a timed row gets its
     * latest countTime without rebinding the whole row. When timeType is true, the normal
     * background is used. Otherwise the red background is used.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (data[position].btnType == 1) {
            holder.setText(R.id.task_btn, data[position].countTime)
            when(data[position].timeType){
                true ->holder.getView<TextView>(R.id.task_btn).setBackgroundResource(R.mipmap.item_task_btn_bg)
                else ->holder.getView<TextView>(R.id.task_btn).setBackgroundResource(R.mipmap.item_task_btn_red_bg)
            }
        }
    }
}
