/*
 * Binds scratch-card rows: for each Curettage it sets the label, background, red-packet icon, and
 * whether the ScratchCard overlay and tips are visible. Visibility is decided in sequence. The
 * localType/localStatus or type branch runs first, then openStatus can override it, and isTips
 * finally hides the card. When the user scratches past 20 percent, the overlay and tips hide, the
 * registered OnScratchCardCallListener gets the item, the card and the layout position, and the
 * card is finished.
 */
package com.zm.module.walk.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R
import com.zm.module.walk.data.Curettage
import com.zm.module.walk.widget.scratchcard.ScratchCard

class CurettageAdapter : BaseQuickAdapter<Curettage, BaseViewHolder>(R.layout.item_curettage_layout) {
    /**
     * Optional. When it is null, scratching still hides the card, but nothing is notified.
     */
    private var listener: OnScratchCardCallListener? = null
    fun getListener(): OnScratchCardCallListener? {
        return listener
    }

    fun setListener(listener: OnScratchCardCallListener?) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, item: Curettage) {
        val item_layout = helper.getView<LinearLayout>(R.id.item_layout)
        val item_curettage_tv = helper.getView<TextView>(R.id.item_curettage_tv)
        val tips_tv = helper.getView<TextView>(R.id.tips_tv)
        val scratch_card = helper.getView<ScratchCard>(R.id.scratch_card)
        // A fresh listener is set on each bind, so the callback captures this bind's item and
        // helper.
        scratch_card.setOnScratchListener(object : ScratchCard.OnScratchListener {
            override fun onScratch(scratchCard: ScratchCard, percent: Float) {
                // The comparison is strictly above 0.2, so 0.21 triggers and 0.2 does not.
                if (percent > 0.2) {
                    scratch_card.visibility = View.GONE
                    tips_tv.visibility = View.GONE
                    listener?.onScratchCardCall(item, scratchCard, helper.layoutPosition)
                    scratchCard.finish()
                }
            }
        })
        when {
            // Local items use localStatus: 2 makes the card scratchable, and 3 hides it with a won
            // label. Any other status sets nothing in this branch.
            item.localType == "local" -> {
                when (item.localStatus) {
                    2 -> {
                        scratch_card.visibility = View.VISIBLE
                        tips_tv.visibility = View.VISIBLE
                        helper.setText(R.id.item_curettage_tv, "刮开有惊喜")
                    }
                    3 -> {
                        scratch_card.visibility = View.GONE
                        tips_tv.visibility = View.GONE
                        helper.setText(R.id.item_curettage_tv, "中奖了")
                    }
                }
            }
            else -> {
                // For other items, only "free" is scratchable right away. "video" and "box" hide
                // the card, and any other type sets nothing here.
                when (item.type) {
                    "free" -> {
                        scratch_card.visibility = View.VISIBLE
                        tips_tv.visibility = View.VISIBLE
                        helper.setText(R.id.item_curettage_tv, "刮开有惊喜")
                    }
                    "video" -> {
                        scratch_card.visibility = View.GONE
                        tips_tv.visibility = View.GONE
                        helper.setText(R.id.item_curettage_tv, "看视频可刮开")
                    }
                    "box" -> {
                        scratch_card.visibility = View.GONE
                        tips_tv.visibility = View.GONE
                        helper.setText(R.id.item_curettage_tv, "开宝箱可刮开")
                    }
                }
            }
        }

        // This runs after the branch above, so openStatus 2 shows the card even for a video or box
        // item. Statuses 1 and 3 change the background, icon and text color.
        when (item.openStatus) {
            1 -> {
                item_layout.setBackgroundResource(R.mipmap.item_curettage_2_bg)
                helper.setGone(R.id.item_red_packet_iv, true)
                item_curettage_tv.setTextColor(Color.parseColor("#666666"))
            }
            2 -> {
                // Passing 0 clears the background resource.
                item_layout.setBackgroundResource(0)
                helper.setGone(R.id.item_red_packet_iv, true)
                scratch_card.visibility = View.VISIBLE
                tips_tv.visibility = View.VISIBLE
            }
            3 -> {
                item_layout.setBackgroundResource(R.mipmap.item_curettage_3_bg)
                helper.setVisible(R.id.item_red_packet_iv, true)
                item_curettage_tv.setTextColor(Color.parseColor("#CE0910"))
            }
        }
        // This check runs last, so isTips overrides every earlier choice.
        if (item.isTips) {
            scratch_card.visibility = View.GONE
            tips_tv.visibility = View.GONE
        }

    }



    interface OnScratchCardCallListener {
        fun onScratchCardCall(item: Curettage, view: ScratchCard, position: Int)
    }

}
