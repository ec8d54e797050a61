/*
 * Fills each gallery row from a CherishedDesire by setting the row's image view from the item's
 * image.
 */
package com.zm.module.walk.component

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R
import com.zm.module.walk.data.CherishedDesire

/**
 * The gifts of the wish list gallery, one picture each (item_cherished_desire).
 */
class CherishedDesireAdapter :
    BaseQuickAdapter<CherishedDesire, BaseViewHolder>(R.layout.item_cherished_desire) {

    override fun convert(holder: BaseViewHolder, item: CherishedDesire) {
        // item.image is passed to setImageResource as a drawable resource id.
        holder.getView<ImageView>(R.id.image).setImageResource(item.image)
    }
}
