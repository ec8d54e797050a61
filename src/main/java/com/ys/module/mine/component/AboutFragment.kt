/*
 * Shows a static about page: it inflates the layout, titles the toolbar, sends the navigation icon
 * back through the router, and fills in the app name resource and the version constant.
 */
package com.ys.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.module.mine.R
import com.zm.common.BaseFragment
import configs.Constants

/** 关于我们: the app's name and version. */
@Route(path = "/module_mine/index/about")
class AboutFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.name_toolbar).text = "关于我们"
        // Back goes through the fragment's router, which takes this page off the stack, rather
        // than through the activity's back handling.
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { router.back() }
        view.findViewById<TextView>(R.id.tv_app_name).text = getString(R.string.app_name)
        // Shown as 版本号： followed by Constants.VERSION as it stands.
        view.findViewById<TextView>(R.id.tv_version).text = "版本号：" + Constants.VERSION
    }
}
