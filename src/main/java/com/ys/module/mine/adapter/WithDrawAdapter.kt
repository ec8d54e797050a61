/*
 * Binds each withdraw tier row: the amount followed by 元, with selection shown both as the view's
 * selected state and as a red or white background.
 */
package com.ys.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ys.module.mine.R
import com.ys.module.mine.model.WithDrawEntity

/** The withdraw tiers: the amount, with the chosen tier marked. */
class WithDrawAdapter(list: MutableList<WithDrawEntity>) :
    BaseQuickAdapter<WithDrawEntity, BaseViewHolder>(R.layout.item_with_draw, list) {

    override fun convert(holder: BaseViewHolder, item: WithDrawEntity) {
        holder.setText(R.id.tv_money, item.money + "元")
        holder.getView<android.view.View>(R.id.ll_item).isSelected = item.isSelected
        // The background is set in both branches so that a recycled row never keeps the previous
        // item's background.
        holder.setBackgroundResource(R.id.ll_item, if (item.isSelected) R.drawable.ph_button_red else R.drawable.ph_card_white)
    }
}
