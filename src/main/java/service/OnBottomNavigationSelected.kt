/*
 * Declares a router service that looks up and switches bottom-navigation fragments by path,
 * toggles the shelf red dot and jumps to video.
 */
package service

import androidx.fragment.app.Fragment
import com.zm.common.router.KueRouterService

interface OnBottomNavigationSelected :KueRouterService {
    fun switchFragment(path : String) :Fragment?
    fun getBottomNavigationFragment(path:String):Fragment?
    fun setShelfRedPoint(visible:Boolean)
    fun jumpVideoFragment()
}
