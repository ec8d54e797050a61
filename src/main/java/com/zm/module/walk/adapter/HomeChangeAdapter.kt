/*
 * Binds a column of red-packet steps. The last row always shows a default image, rows at or after
 * clickCount show an animated GIF, and earlier rows show a static image. setClickCount only stores
 * the value, so rows pick it up the next time they bind.
 */
package com.zm.module.walk.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R
import com.zm.module.walk.data.HomeChangeEntity
import com.zm.module.walk.helper.ScreenUtil

class HomeChangeAdapter : BaseQuickAdapter<HomeChangeEntity, BaseViewHolder>(R.layout.item_home_change) {

    private var clickCount: Int = 0

    override fun convert(helper: BaseViewHolder, item: HomeChangeEntity) {
        val iv_redpacket = helper.getView<AppCompatImageView>(R.id.iv_redpacket)
        when(helper.layoutPosition){
            data.size-1 -> {
                val myOptions = RequestOptions()
                // Sizes are in dp converted to pixels. The GIF is drawn at 50 by 62 dp, while both
                // static images are drawn at 40 by 50 dp.
                myOptions.override(ScreenUtil.dpToPxSystem(40f), ScreenUtil.dpToPxSystem(50f))
                Glide.with(context).load(R.mipmap.iv_change_redpacket_def)
                        .apply(myOptions)
                        .into(iv_redpacket)
            }
            else -> {
                // With clickCount 2 and six rows, positions 0 and 1 get the static image,
                // positions 2 to 4 get the GIF, and position 5 takes the last-row branch first.
                if (helper.layoutPosition >= clickCount) {
                    val myOptions = RequestOptions()
                    myOptions.override(ScreenUtil.dpToPxSystem(50f), ScreenUtil.dpToPxSystem(62f))
                    Glide.with(context).asGif().load(R.mipmap.step_red_pkg_reward)
                            .apply(myOptions)
                            .into(iv_redpacket)
                } else {
                    val myOptions = RequestOptions()
                    myOptions.override(ScreenUtil.dpToPxSystem(40f), ScreenUtil.dpToPxSystem(50f))
                    Glide.with(context).load(R.mipmap.iv_change_redpacket)
                            .apply(myOptions)
                            .into(iv_redpacket)
                }
            }
        }
        when(helper.layoutPosition){
            // Position 4 always shows a fixed label instead of item.step, whatever the list
            // length.
            4-> helper.getView<AppCompatTextView>(R.id.tv_step).text="明日领"
            else-> helper.getView<AppCompatTextView>(R.id.tv_step).text=item.step
        }
    }

    fun setClickCount(clickcount: Int) {
        clickCount = clickcount
    }

}
