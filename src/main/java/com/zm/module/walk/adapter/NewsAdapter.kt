/*
 * Shows a mixed feed of news entries and ad slots in a list, using one of three layouts chosen by
 * each item's type number. convert reads the holder's view type and casts the item to
 * NewsListEntity for types 0 and 1 and to AdViewEntity for type 2, so an item's type number must
 * match its class or the cast throws. News rows load their images with Glide. Tapping a news row
 * sends an analytics event tagged with viewType and then routes to a web page with the news url
 * and title. Ad rows move a prebuilt ad view into the row's frame.
 */
package com.zm.module.walk.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.common.router.KueRouter
import com.zm.module.walk.R
import com.zm.module.walk.data.AdViewEntity
import com.zm.module.walk.data.NewsAdBaseEntity
import com.zm.module.walk.data.NewsListEntity
import helpers.UserActionReporter

/**
 * Describe: 新闻适配器
 */
class NewsAdapter(val viewType: String) :
    BaseMultiItemQuickAdapter<NewsAdBaseEntity, BaseViewHolder>(null) {

    /**
     * These numbers are the view types convert switches on, so each registration here must match a
     * branch there.
     */
    init {
        addItemType(0, R.layout.item_news_list_single_img)
        addItemType(1, R.layout.item_news_list_multi_img)
        addItemType(2, R.layout.item_news_ad)
    }


    /**
     * With no ad view, both the frame and the divider are hidden so the row takes no space.
     * Otherwise the frame is emptied first, so a recycled holder never shows an earlier ad next to
     * the new one.
     */
    private fun bindAdView(helper: BaseViewHolder, item: AdViewEntity) {
        val frameAd = helper.getView<FrameLayout>(R.id.frame_ad)
        val line = helper.getView<TextView>(R.id.line)
        if (item.adView == null) {
            frameAd.visibility = View.GONE
            line.visibility = View.GONE
        } else {
            frameAd.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
            frameAd.removeAllViews()
            item.adView?.let {
                // 先从原父布局中移除广告view
                (it.parent as? ViewGroup)?.removeView(item.adView)
                frameAd.addView(it)

            }
        }


    }

    /**
     * Fills up to three image slots from content_img_list when the list is non-empty, and clears
     * the slots past its size so a recycled row keeps no stale image or pending load. For example,
     * two URLs load iv_img1 and iv_img2 and clear iv_img3.
     */
    private fun bindMultiImageNews(helper: BaseViewHolder, news: NewsListEntity) {
        helper.getView<TextView>(R.id.tv_title2).text = news.title
        helper.getView<TextView>(R.id.tv_source2).text = news.source
        if (news.content_img_list.isNotEmpty()) {
            Glide.with(context).load(news.content_img_list[0]).into(helper.getView<ImageView>(R.id.iv_img1))
            if (news.content_img_list.size > 1) {
                Glide.with(context).load(news.content_img_list[1]).into(helper.getView<ImageView>(R.id.iv_img2))
            } else {
                Glide.with(context).clear(helper.getView<ImageView>(R.id.iv_img2))
            }
            if (news.content_img_list.size > 2){
                Glide.with(context).load(news.content_img_list[2]).into(helper.getView<ImageView>(R.id.iv_img3))
            } else {
                Glide.with(context).clear(helper.getView<ImageView>(R.id.iv_img3))
            }
        }

        // Each bind replaces the listener, so the closure always holds the current item. The event
        // name is built from viewType: "walk" gives "walk_news_click". The other positions in the
        // list are filled with the text "null".
        helper.itemView.setOnClickListener {
            //上报新闻点击事件
            UserActionReporter.AnalyticsTracker.track(
                "user_action",
                listOf(
                    "null",
                    "${viewType}_news_click",
                    "null",
                    "null"
                )
            )
            // Opens the route with the item's url and title and asks for the toolbar to be shown.
            KueRouter.push(
                "/module_task/x5page",
                mapOf(
                    "url" to news.url,
                    "title" to news.title,
                    "show_toolbar" to true
                )
            )
        }
    }

    /**
     * One image slot only: it loads the first URL, or clears the view when the list is empty so a
     * recycled row shows no old picture.
     */
    private fun bindSingleImageNews(helper: BaseViewHolder, news: NewsListEntity) {
        helper.getView<TextView>(R.id.tv_title1).text = news.title
        helper.getView<TextView>(R.id.tv_source1).text = news.source
        if (news.content_img_list.isNotEmpty()) {
            Glide.with(context).load(news.content_img_list[0]).into(helper.getView<ImageView>(R.id.iv_image1))
        } else {
            Glide.with(context).clear(helper.getView<ImageView>(R.id.iv_image1))
        }

        // Uses the same click report and routing as the multi-image rows.
        helper.itemView.setOnClickListener {
            //上报新闻点击事件
            UserActionReporter.AnalyticsTracker.track(
                "user_action",
                listOf(
                    "null",
                    "${viewType}_news_click",
                    "null",
                    "null"
                )
            )
            KueRouter.push(
                "/module_task/x5page",
                mapOf(
                    "url" to news.url,
                    "title" to news.title,
                    "show_toolbar" to true
                )
            )
        }

    }

    override fun convert(helper: BaseViewHolder, item: NewsAdBaseEntity) {
        when (helper.itemViewType) {
            0 -> bindSingleImageNews(helper, item as NewsListEntity)
            1 -> bindMultiImageNews(helper, item as NewsListEntity)
            2 -> bindAdView(helper, item as AdViewEntity)
        }
    }
}
