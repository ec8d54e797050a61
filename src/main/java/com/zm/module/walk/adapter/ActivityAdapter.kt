/*
 * RecyclerView adapter that shows one rounded, center-cropped image per ActivityEntity from a
 * fixed list and makes each row clickable. onCreateViewHolder inflates the row layout,
 * MineViewHolder caches its ImageView, and onBindViewHolder loads the image with Glide. When the
 * URL ends in .gif, the animated decoder is used. Clicking a row with a non-empty link passes it
 * to DownloadEntrance and sends two tracking events, while an empty link only shows a toast.
 */
package com.zm.module.walk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zm.common.adapter.ItemViewHolder
import com.zm.common.util.ScreenUtils
import com.zm.common.util.ToastUtils
import com.zm.module.walk.R
import com.zm.module.walk.data.ActivityEntity

import configs.load

import datareport.DataReporter

import helpers.UserActionReporter

import utils.download.DownloadEntrance

class ActivityAdapter(val data: List<ActivityEntity>) : RecyclerView.Adapter<ActivityAdapter.MineViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MineViewHolder, position: Int) {
        holder.img.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        holder.img.load(data[position].img)
        val img = data[position].img
        val options = RequestOptions()
        // 8 dp is converted to pixels, so the radius scales with screen density. The radius is
        // applied after CenterCrop, so the corners are cut from the already cropped image.
        val roundedCorners = RoundedCorners(ScreenUtils.dpToPxInt(8f))
        options.transforms(CenterCrop(), roundedCorners)
        // The suffix check ignores case, so "a.GIF" also goes through asGif.
        if (img.endsWith(".gif", true)) {
            Glide.with(holder.img.context).asGif().load(img).apply {
                apply(options)
                into(holder.img)
            }
        } else {
            Glide.with(holder.img.context).load(img).apply {
                apply(options)
                into(holder.img)
            }
        }
        // The link is read once at bind time, while campaign_id is read from data[position] only
        // when the click happens.
        val link = data[position].link
        holder.itemView.setOnClickListener {
            if (link.isNotEmpty()) {
                val context = holder.itemView.context
                // The view may have no context, in which case the hand-off is skipped but the
                // click is still reported.
                if (context != null) {
                    DownloadEntrance().c(context, 5, link, "", "", 0)
                }
                // The campaign_id is built into both event names: campaign 12 yields
                // "ddhd_click_12" here and "dd_c_12" below.
                UserActionReporter.tracker.track("user_action", listOf("ddhd", "ddhd_click_" + data[position].campaign_id, "null", "null"))
                DataReporter.instance.report("dd_c_" + data[position].campaign_id)
            } else {
                ToastUtils.toast("精心准备中，敬请期待~")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_activity_list, parent, false)
        return MineViewHolder(view)
    }

    class MineViewHolder(itemView: View) : ItemViewHolder<ActivityEntity>(itemView) {

        var img: ImageView = itemView.findViewById(R.id.iv_img)

    }
}
