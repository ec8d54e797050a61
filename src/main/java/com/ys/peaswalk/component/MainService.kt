/*
 * Exposes bottom-navigation operations as a routed service by finding a MainFragment in the
 * fragment manager of BaseActivity.context and delegating to it. Every lookup returns null when
 * there is no activity or no MainFragment among its fragments. init and setShelfRedPoint do
 * nothing.
 */
package com.ys.peaswalk.component

import android.content.Context
import android.util.Log

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseActivity

import service.OnBottomNavigationSelected

@Route(path = "/main/service")
class MainService : OnBottomNavigationSelected {
    override fun init(context: Context?) {
    }

    override fun setShelfRedPoint(visible: Boolean) {
    }

    /**
     * Only the first MainFragment found is used; its result is passed back unchanged.
     */
    override fun switchFragment(path: String): Fragment? {
        // 从当前 Activity 中查找 MainFragment
        val activity = BaseActivity.context
        if (activity != null) {
            val fragmentManager = activity.supportFragmentManager
            if (fragmentManager != null) {
                val fragments = fragmentManager.fragments
                if (fragments != null) {
                    for (fragment in fragments) {
                        if (fragment is MainFragment) {
                            Log.d("switchFragment", "$path 1====qie")
                            return (fragment).switchFragment(path)
                        }
                    }
                }
            }
        }
        return null
    }

    override fun jumpVideoFragment() {
        // Setting `from` to 1 lets KsVideoFragment.onVisible report this entry once; if the switch
        // yields any other fragment, or null, nothing is marked.
        val switchFragment: Fragment? = switchFragment("/module_ks_video/index")
        if (switchFragment is KsVideoFragment) {
            switchFragment.from = 1
        }

    }

    /**
     * Same lookup as switchFragment, but it delegates to MainFragment.getBottomNavigationFragment
     * and logs nothing.
     */
    override fun getBottomNavigationFragment(path: String): Fragment? {
        // 获取 MainFragment 实例
        val activity = BaseActivity.context
        if (activity != null) {
            val fragmentManager = activity.supportFragmentManager
            if (fragmentManager != null) {
                val fragments = fragmentManager.fragments
                if (fragments != null) {
                    for (fragment in fragments) {
                        if (fragment is MainFragment) {
                            return (fragment).getBottomNavigationFragment(path)
                        }
                    }
                }
            }

        }
        return null

    }

}
