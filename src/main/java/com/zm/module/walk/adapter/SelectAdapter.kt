/*
 * Shows thumbnails of the picked LocalMedia items. The given list is copied into the adapter's own
 * mutable data. Each row loads the most processed version of the file that exists.
 */
package com.zm.module.walk.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.zm.module.walk.R
import java.io.File

/**
 * des: 选择图片
 */
class SelectAdapter(ls: List<LocalMedia>) :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.select_item_layout, ls.toMutableList()) {
    /**
     * Sum in bytes of the compressed files of the items.
     */
    fun totalCompressedLength(): Long = data.filter { it.isCompressed }.sumOf { File(it.compressPath).length() }

    /**
     * Any exception while binding is caught and ignored, which leaves that row's image unchanged.
     */
    override fun convert(helper: BaseViewHolder, media: LocalMedia) {
        try {
            val imgItem = helper.getView<ImageView>(R.id.img_item)
            val url: String
            // A compressed file wins over a cropped one. If isCut and isCompressed are both true,
            // compressPath is used. If only isCut is true, cutPath is used. If neither is true,
            // the original path is used.
            if (media.isCut && !media.isCompressed) {
                // 裁剪过
                url = media.cutPath
            } else if (media.isCompressed || media.isCut && media.isCompressed) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                url = media.compressPath
            } else {
                // 原图
                url = media.path
            }
            // The placeholder colour shows while loading. DiskCacheStrategy.ALL keeps both the
            // source data and the resized result on disk.
            val options = RequestOptions()
                .placeholder(R.color.app_color_f6)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(imgItem.context)
                .load(url)
                .apply(options)
                .into(imgItem)
        } catch (e: Exception) {

        }
    }
}
