package com.zm.module.walk

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The walk layouts inflate, and each checked-in binding class finds every view it names in its layout.
 */
@RunWith(RobolectricTestRunner::class)
class WalkLayoutsTest {
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light_NoActionBar
    )
    private val inflater = LayoutInflater.from(context)

    // bindings whose layouts name only library views (the others wait for the walk widgets)
    private val bindings = listOf(
        "ActivityAddressReport", "ActivityWishReward", "BottomNoticeLayout", "DialogCherishedDesire",
        "DialogCountDownRecevie", "DialogCountDownRecevieSuccess", "DialogCurettageLayout",
        "DialogCurettageTreasureChestLayout", "DialogNewcomer", "DialogRegisterLayout", "DialogTaskVideoReceive",
        "DialogTaskVideoV2Layout", "DialogTomorrowGet", "DialogTreasureChestLayout", "FragmentKsVideo",
        "HomeTopLayout", "ItemCherishedDesire", "ItemHomeChange", "ItemTaskList", "LayoutItemHotMarquee",
        "MoneyGetUserLayout", "RandomTakeCashSelectLayout6", "RegisterFailLayout", "RegisterItemLayout",
        "RegisterItemTwoLayout", "RegisterSevenTipsLayout", "RegisterTipsLayout", "SelectItemLayout",
        "SignItemLayout1", "SignItemLayout2", "SignItemLayout3", "TaskListLayout", "TaskPrincipalLineDialog",
        "TopCherishedDesireLayout", "ViewCenterLayout", "ViewFloatCoin"
    )

    @Test
    fun bindingsFindTheirViews() {
        for (name in bindings) {
            val cls = Class.forName("com.zm.module.walk.databinding.${name}Binding")
            val inflate = cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            val binding = inflate.invoke(null, inflater, FrameLayout(context), false)
            assertNotNull(name, cls.getMethod("getRoot").invoke(binding))
        }
    }

    @Test
    fun layoutsWithoutBindingsHoldTheViewsTheCodeLooksUp() {
        val expected = mapOf(
            R.layout.activity_main to listOf(R.id.btn1, R.id.btn2),
            R.layout.dialog_wish_draw to listOf(R.id.fl_config, R.id.tv_canner),
            R.layout.fragment_feed_back_layout to listOf(R.id.back, R.id.vpx2, R.id.tabs),
            R.layout.fragment_feed_back_content_layout to
                listOf(R.id.et_content, R.id.tv_number, R.id.submit_click, R.id.edt_phone, R.id.ll_post_image, R.id.rcy),
            R.layout.item_activity_list to listOf(R.id.iv_img),
            R.layout.item_news_ad to listOf(R.id.frame_ad, R.id.line),
            R.layout.item_news_list_single_img to listOf(R.id.tv_title1, R.id.tv_source1, R.id.iv_image1),
            R.layout.item_news_list_multi_img to
                listOf(R.id.tv_title2, R.id.tv_source2, R.id.iv_img1, R.id.iv_img2, R.id.iv_img3),
            R.layout.dialog_register_layout to listOf(R.id.frame_ad),
            R.layout.register_fail_layout to listOf(R.id.frame_ad),
            R.layout.random_take_cash_select_layout6 to listOf(R.id.cl_root_view),
            R.layout.task_principal_line_dialog to listOf(R.id.cl_root_view)
        )
        for ((layout, ids) in expected) {
            val root: View = inflater.inflate(layout, FrameLayout(context), false)
            for (id in ids) {
                assertNotNull(context.resources.getResourceName(id), root.findViewById<View>(id))
            }
        }
    }

    @Test
    fun drawablesTheCodeUsesDecode() {
        val res = context.resources
        val ids = listOf(
            R.drawable.home_top_redpacket, R.drawable.redrain_normal, R.drawable.img_red_packet_ribbon_1,
            R.drawable.img_red_packet_ribbon_9, R.drawable.register_btn_icon, R.drawable.register_btn_sign_icon,
            R.drawable.bg_wish_reward_btn, R.drawable.selector_activity_indicator,
            R.mipmap.home_top_redpacket, R.mipmap.item_task_btn_bg, R.mipmap.item_task_btn_red_bg,
            R.mipmap.item_list_icon1, R.mipmap.gif_2006, R.mipmap.exchange_icon3, R.mipmap.home_top,
            R.mipmap.step_red_pkg_reward
        )
        for (id in ids) {
            val d = context.getDrawable(id)
            assertNotNull(res.getResourceName(id), d)
            assertTrue(res.getResourceName(id), d!!.intrinsicWidth != 0)
        }
    }
}
