package com.zm.module.task.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.module.task.R
import com.zm.module.task.viewmodel.GameViewModel
import configs.H5
import service.ITaskFragment

/**
 * The H5 page: shows [url] in a [ZmX5WebView] with the bridge handlers of [ZmX5WebViewHelper];
 * the widget state the handlers report goes back to the page ("widgetState").
 */
@Route(path = "/module_task/page")
open class TaskWebFragment : BaseFragment(), ITaskFragment {

    @JvmField
    @Autowired
    var url: String = ""

    private val viewModelLazy = lazy { ViewModelProvider(this).get(GameViewModel::class.java) }
    val viewModel by viewModelLazy

    var webView: ZmX5WebView? = null

    open fun pageUrl(): String = url

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_task_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val web = view.findViewById<ZmX5WebView>(R.id.task_web_view)
        webView = web
        ZmX5WebViewHelper.register(web, this, viewModelLazy, this::viewModel)
        viewModel.widgetState.observe(viewLifecycleOwner, Observer { web.callHandler("widgetState", it) })
        web.loadUrl(pageUrl())
    }

    /** Reloads the page (the main screen calls it when the tab is shown again). */
    override fun refresh() {
        webView?.reload()
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}

/** The task tab: the task page as a bottom-navigation tab. */
@Route(path = "/module_task/index")
class TaskTabFragment : TaskWebFragment() {
    override fun pageUrl(): String = url.ifEmpty { TASK_URL }

    companion object {
        const val TASK_URL = H5.BASE + "task.html"
    }
}

/** The activity tab: the activity page as a bottom-navigation tab. */
@Route(path = "/module_task/active")
class TaskActiveFragment : TaskWebFragment() {
    override fun pageUrl(): String = url.ifEmpty { ACTIVE_URL }

    companion object {
        const val ACTIVE_URL = H5.BASE + "active.html"
    }
}

/** The user agreement and privacy policy (the H5 game's links): the page of its url. */
@Route(path = "/module_mine/index/secrets")
class SecretsFragment : TaskWebFragment()
