package com.ys.peaswalk.component

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.peaswalk.R
import com.ys.peaswalk.data.NavTabEntity
import com.zm.lib.skinmanager.ZMSkinManager
import com.zm.lib.skinmanager.skinitem.Skinnable

/**
 * Gives the bottom navigation the current skin: each tab's icon by its route and the tab text
 * colours. Tab i is menu item menuIndexs[i], as MainFragment builds them.
 */
class MainMenuSkinnable(
    private val bottomNavigation: BottomNavigationView,
    private val navTabs: List<NavTabEntity>?,
    private val menuIndexs: List<Int>,
    private val menuIcons: Map<String, Int>
) : Skinnable {

    override fun applySkin() {
        val menu = bottomNavigation.menu
        navTabs?.forEachIndexed { i, navTab ->
            val item = menu.findItem(menuIndexs.getOrNull(i) ?: return@forEachIndexed) ?: return@forEachIndexed
            menuIcons[navTab.path.split("?")[0]]?.let { item.setIcon(it) }
        }
        bottomNavigation.itemIconTintList = null
        bottomNavigation.itemTextColor = ZMSkinManager.getInstance().getSkinResources()
            ?.getColorStateList(bottomNavigation.context, R.color.skin_main_tab_color)
    }
}
