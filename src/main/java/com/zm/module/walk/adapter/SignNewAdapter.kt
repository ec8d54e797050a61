/*
 * Binds sign-in reward entries to one of three layouts chosen by item type. Every type shows
 * day_value, and only the top caption differs.
 */
package com.zm.module.walk.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R
import com.zm.module.walk.data.SignBean

class SignNewAdapter(signList: List<SignBean>) : BaseMultiItemQuickAdapter<SignBean, BaseViewHolder>(signList.toMutableList()) {

    init {
        addItemType(0, com.zm.module.walk.R.layout.sign_item_layout1)
        addItemType(1, com.zm.module.walk.R.layout.sign_item_layout2)
        addItemType(2, com.zm.module.walk.R.layout.sign_item_layout3)
    }

    /**
     * Type 0 labels the top "第N天", type 1 sets only the reward, and type 2 labels it "已签到N天". A
     * type outside 0–2 binds nothing. For day 5, type 0 shows "第5天".
     */
    override fun convert(helper: BaseViewHolder, item: SignBean) {
        if (helper.itemViewType == 0) {
            helper.setText(R.id.tv_money, "${item.day_value}")
                .setText(R.id.tv_top, "第${item.day}天")
        } else if (helper.itemViewType == 1){
            helper.setText(R.id.tv_money, "${item.day_value}")

        } else if (helper.itemViewType == 2) {
            helper.setText(R.id.tv_money, "${item.day_value}")
                .setText(R.id.tv_top, "已签到${item.day}天")
        }
    }
}
