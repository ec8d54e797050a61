/*
 * Builds the fixed lists behind the mine page: the menu entries and two sets of withdrawal
 * amounts. Each call returns a new list of newly made entities, so a caller can change selection
 * flags without affecting any other list. Menu entries carry a title, an icon resource and a route
 * path, and one of them also carries a parameter map.
 */
package com.ys.module.mine.helper

import app.MyApplication
import com.ys.module.mine.R
import com.ys.module.mine.model.MinelistEntity
import com.ys.module.mine.model.WithDrawEntity
import com.zm.common.util.WidgetProviderUtils
import configs.H5

/**
 * The menu order is feedback, frequently asked questions, about us, and then the widget entry when
 * it applies, giving three or four items.
 */
fun createMineMenu(): ArrayList<MinelistEntity> {
    val mineList = ArrayList<MinelistEntity>()

    val minelistEntity1 = MinelistEntity()
    val minelistEntity4 = MinelistEntity()

    minelistEntity4.title = "意见反馈"
    minelistEntity4.router = "/module_walk/feedback"
    minelistEntity4.icon = R.drawable.ic_onle_feedback
    mineList.add(minelistEntity4)

    val minelistEntity5 = MinelistEntity()
    minelistEntity5.title = "常见问题"
    minelistEntity5.router = "/module_task/page"
    // The FAQ route receives the page address under the key url.
    minelistEntity5.map = mapOf(Pair("url", H5.FREQUENTLY_URL))
    minelistEntity5.icon = R.drawable.ic_data
    mineList.add(minelistEntity5)

    val minelistEntity7 = MinelistEntity()
    minelistEntity7.title = "关于我们"
    minelistEntity7.router = "/module_mine/index/about"
    minelistEntity7.icon = R.drawable.ic_shezhi
    mineList.add(minelistEntity7)

    val minelistEntity6 = MinelistEntity()
    // The add-widget entry appears only while no home-screen widget of this app is found, and it
    // is the only entry that has no router set.
    if (!WidgetProviderUtils.checkHasWidgetProvider(MyApplication.app)) {
        minelistEntity6.title = "添加桌面小组件"
        minelistEntity6.icon = R.drawable.ic_widget
        mineList.add(minelistEntity6)
    }

    return mineList
}


/**
 * The amounts are strings in descending order, and all of them start unselected.
 */
fun createWithdrawOptions(): ArrayList<WithDrawEntity> {
    return ArrayList<WithDrawEntity>().apply {
        val withDrawEntity1 = WithDrawEntity()
        withDrawEntity1.isSelected = false
        withDrawEntity1.money = "10"
        add(withDrawEntity1)

        val withDrawEntity2 = WithDrawEntity()
        withDrawEntity2.isSelected = false
        withDrawEntity2.money = "5"
        add(withDrawEntity2)

        val withDrawEntity3 = WithDrawEntity()
        withDrawEntity3.isSelected = false
        withDrawEntity3.money = "1"
        add(withDrawEntity3)

        val withDrawEntity4 = WithDrawEntity()
        withDrawEntity4.isSelected = false
        withDrawEntity4.money = "0.3"
        add(withDrawEntity4)

        val withDrawEntity5 = WithDrawEntity()
        withDrawEntity5.isSelected = false
        withDrawEntity5.money = "0.1"
        add(withDrawEntity5)
    }
}


/**
 * Same shape as the regular options, but with the two larger amounts 500 and 300.
 */
fun createQuickWithdrawOptions(): ArrayList<WithDrawEntity> =
    ArrayList<WithDrawEntity>().apply {
        val withDrawEntity1 = WithDrawEntity()
        withDrawEntity1.isSelected = false
        withDrawEntity1.money = "500"
        add(withDrawEntity1)

        val withDrawEntity2 = WithDrawEntity()
        withDrawEntity2.isSelected = false
        withDrawEntity2.money = "300"
        add(withDrawEntity2)
    }
