/*
 * BaseQuickAdapter that binds each ActivityEntity into item_activity_list. It loads the entity's
 * img with Glide, center-cropped with rounded corners, much like ActivityAdapter but with a 6 dp
 * radius and no click handling. A case-insensitive .gif suffix picks the animated decoder, and any
 * other URL loads as a static image.
 */
package com.zm.module.walk.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.common.util.ScreenUtils
import com.zm.module.walk.R
import com.zm.module.walk.data.ActivityEntity

import configs.load

class ActivityHotAdapter: BaseQuickAdapter<ActivityEntity, BaseViewHolder>(R.layout.item_activity_list) {

    override fun convert(helper: BaseViewHolder,item:ActivityEntity ) {
        val iv_img = helper.getView<ImageView>(R.id.iv_img)
        iv_img.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        iv_img.load(item.img)
        val img = item.img
        val options = RequestOptions()
        // 6 dp is converted to pixels through ScreenUtils, so the radius follows screen density.
        val roundedCorners = RoundedCorners(ScreenUtils.dpToPxInt(6f))
        options.transforms(CenterCrop(), roundedCorners)
        if (img.endsWith(".gif", true)) {
            Glide.with(iv_img.context).asGif().load(img).apply {
                apply(options)
                into(iv_img)
            }
        } else {
            Glide.with(iv_img.context).load(img).apply {
                apply(options)
                into(iv_img)
            }
        }
    }
}
