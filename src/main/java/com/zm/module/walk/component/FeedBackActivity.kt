/*
 * Hosts a three-tab feedback screen. onCreate sets up immersive mode and the layout, then initView
 * builds three FeedBackFragment pages with indices 1 to 3, gives them to a ViewPager2 through the
 * inner MyPagerAdapter, styles the tab strip and links it to the pager. The adapter reads the
 * activity's mFragments list, so that list must be filled before the pager asks for items.
 */
package com.zm.module.walk.component

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayoutMediator
import com.zm.common.ImmersiveModeUtil
import com.zm.common.tablayout.BaseText
import com.zm.common.tablayout.LinearIndicator
import com.zm.common.util.ScreenUtils
import com.zm.module.walk.R

@Route(path = "/module_walk/feedback")
class FeedBackActivity:AppCompatActivity() {
    /**
     * Pages are kept in position order: position 0 holds index 1, which lines up with the first
     * entry of mTitles.
     */
    var mFragments: ArrayList<Fragment>
    var mTitles = arrayOf("产品建议", "使用问题", "我要吐糟")
    var mAdapter: MyPagerAdapter? = null
    init {
        mFragments = ArrayList()
    }
    fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        mFragments.add(FeedBackFragment.newInstance(1))
        mFragments.add(FeedBackFragment.newInstance(2))
        mFragments.add(FeedBackFragment.newInstance(3))
        mAdapter = MyPagerAdapter(supportFragmentManager, lifecycle)
        findViewById<ViewPager2>(R.id.vpx2).adapter = mAdapter
        // The text-style and indicator helpers are created by reflection, and each is bound to the
        // same tabs view.
        val text = BaseText::class.java.newInstance()
        text.bindTabLayout(findViewById(R.id.tabs))
        text.setNormalTextBold(false)
            .setNormalTextSize(14f)
            .setSelectTextSize(14f)
            .setSelectTextBold(true).bind()
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(findViewById(R.id.tabs))
        indicator.setWidth_2(ScreenUtils.dpToPxInt(56f))
            .setHeight_2(ScreenUtils.dpToPxInt(2f))
            .setColor(Color.parseColor("#00A8FF"))
            .bind()
        // With a limit of 3 and three pages, every page stays created while the user switches
        // tabs, so each form keeps its typed input.
        findViewById<ViewPager2>(R.id.vpx2).setOffscreenPageLimit(mTitles.size)
        TabLayoutMediator(findViewById(R.id.tabs), findViewById(R.id.vpx2)) { tab, position ->
            tab.text = mTitles[position]
        }.attach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        ImmersiveModeUtil.setDefaultImmersiveMode(this)
        ImmersiveModeUtil.setStatusBarBgColor(this,Color.parseColor("#F1F3F4"))
        // This must run before initView, because every findViewById there looks up views in this
        // layout.
        setContentView(R.layout.fragment_feed_back_layout)
        initView()
    }

    /**
     * It is an inner class so that getItemCount and createFragment read the outer mFragments list,
     * which holds 3 entries after initView.
     */
    inner class MyPagerAdapter(fragment: FragmentManager, lf: Lifecycle) :
        FragmentStateAdapter(fragment, lf) {
        override fun getItemCount(): Int {
            return mFragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return mFragments[position]
        }
    }
}
