/*
 * Banner pager that shows one full-size ImageView per ActivityEntity and gives
 * InfinitePagerAdapter an indicator count and icon. setData copies the list and calls
 * notifyDataSetChanged, and because getItemPosition returns POSITION_NONE, every page is rebuilt.
 * With two or more items, getCount is Int.MAX_VALUE and instantiateItem maps the position back
 * with a modulo, so paging wraps around. Each page gets its own ItemClickListener, which reports
 * the campaign or shows a toast.
 */
package com.zm.module.walk.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zm.common.ui.InfinitePagerAdapter
import com.zm.common.util.ToastUtils
import com.zm.module.walk.R
import com.zm.module.walk.data.ActivityEntity

import datareport.DataReporter

import helpers.UserActionReporter

import utils.download.DownloadEntrance

//activity轮播图适配器
class ActivityPagerAdapter : PagerAdapter(), InfinitePagerAdapter {
  private val data = ArrayList<ActivityEntity>()

  //设置数据
  fun setData(newData: List<ActivityEntity>?) {
    // A null list is ignored. A list equal to the current one, compared element by element, skips
    // the rebuild.
    if (newData != null && data != newData) {
      data.clear()
      data.addAll(newData)
      notifyDataSetChanged()
    }
  }

  override fun getIndicatorCount(): Int {
    // A single item shows no indicator: a size of 1 gives 0, and a size of 3 gives 3.
    return if (data.size > 1) data.size else 0
  }

  override fun getIconResId(index: Int): Int {
    return R.drawable.selector_activity_indicator
  }

  /**
   * 多于一个条目时返回Int.MAX_VALUE实现无限循环，
   * 只有一个条目时返回1，没有数据时返回0
   * **/
  override fun getCount(): Int {
    return when {
      data.size > 1 -> {
        Int.MAX_VALUE
      }
      data.size == 1 -> { //只有一个的时候
        1
      }
      else -> {
        0
      }
    }
  }

  override fun isViewFromObject(view: View, o: Any): Boolean {
    return view === o
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    // With 3 items, position 1000 maps to 1000 % 3 = 1.
    val realPosition = position % data.size
    val entity = data[realPosition]
    val imageView = ImageView(container.context)
    imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    imageView.scaleType = ImageView.ScaleType.FIT_XY
    val img = entity.img
    val options = RequestOptions()
    // DATA keeps the original downloaded bytes on disk rather than decoded or transformed results.
    options.diskCacheStrategy(DiskCacheStrategy.DATA)
    if (img.endsWith(".gif", true)) {
      Glide.with(imageView.context).asGif().load(img).apply {
        apply(options)
        into(imageView)
      }
    } else {
      Glide.with(imageView.context).load(img).apply {
        apply(options)
        into(imageView)
      }
    }
    val link = entity.link
    imageView.setOnClickListener(ItemClickListener(link, imageView, entity))
    //添加到容器
    container.addView(imageView)
    return imageView
  }

  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    if (`object` is View) {
      container.removeView(`object`)
    }
  }

  //返回POSITION_NONE，notifyDataSetChanged()时重建所有页面
  override fun getItemPosition(`object`: Any): Int {
    return POSITION_NONE
  }

  /**
   * Keeps the link, view and entity of one page, so each page reports its own campaign_id.
   */
  private class ItemClickListener internal constructor(private val link: String, private val imageView:
                                                       ImageView, private val entity: ActivityEntity) :
      View.OnClickListener {
    override fun onClick(v: View) {
      if (link.isNotEmpty()) {
        val context = imageView.context
        if (context != null) {
          DownloadEntrance().c(context, 5, link, "", "", 0)
        }
        UserActionReporter.tracker.track("user_action",listOf("ddhd","ddhd_click_"+entity.campaign_id,"null","null"))
        DataReporter.instance.report("dd_c_"+entity.campaign_id)
      }else{
        ToastUtils.toast("精心准备中，敬请期待~")
      }

    }
  }
}
