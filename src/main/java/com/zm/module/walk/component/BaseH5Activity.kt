package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.zm.common.BaseFragment
import com.zm.module.walk.R
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * A page that shows an H5 page in a WVJBWebView (layout activity_base_h5). The subclass binds the
 * views in [initView] and then sets up, in this order, [listener], [observer], [onClick] and
 * [initData], which loads the page.
 */
abstract class BaseH5Activity : BaseFragment() {

    lateinit var webView: WVJBWebView
    lateinit var rootViewLayout: RelativeLayout
    lateinit var closeIv: ImageView
    lateinit var loadingImageView: LottieAnimationView

    /** True once the web view is bound and set up. */
    var isWebViewInited = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_base_h5, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        isWebViewInited = true
        listener()
        observer()
        onClick()
        initData()
    }

    open fun initView() {}

    open fun javascriptObject() {}

    open fun listener() {}

    open fun observer() {}

    open fun onClick() {}

    open fun initData() {}
}
