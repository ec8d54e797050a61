/*
 * Binds daily sign-in entries to one of two layouts chosen by item type. Both branches set the
 * same three views in the same way, so the two types differ only in their layout files.
 */
package com.zm.module.walk.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R
import com.zm.module.walk.data.SignBean

class SignAdapter(signList: List<SignBean>) : BaseMultiItemQuickAdapter<SignBean, BaseViewHolder>(signList.toMutableList()) {

    init {
        addItemType(0, com.zm.module.walk.R.layout.register_item_layout)
        addItemType(1, com.zm.module.walk.R.layout.register_item_two_layout)
    }

    /**
     * With continuity_days = 3, day 3 shows "今天" with the signed mark, day 2 shows "2天" and is
     * marked, and day 4 shows "4天" without the mark.
     */
    override fun convert(helper: BaseViewHolder, item: SignBean) {
        if (helper.itemViewType == 0) {
            helper.setText(R.id.tv_money, "${item.day_value}")
                .setText(R.id.tv_title, if (item.continuity_days == item.day) "今天" else "${item.day}天")
            helper.setVisible(R.id.ll_signed, if (item.continuity_days >= item.day) true else false)

        } else {
            helper.setText(R.id.tv_money, "${item.day_value}")
                .setText(R.id.tv_title, if (item.continuity_days == item.day) "今天" else "${item.day}天")
            helper.setVisible(R.id.ll_signed, if (item.continuity_days >= item.day) true else false)
        }
    }
}
