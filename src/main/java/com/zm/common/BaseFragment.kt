/*
 * Base fragment that turns two visibility signals into one set of callbacks: show/hide
 * transactions through onHiddenChanged, and the pager user-visible hint through setUserVisibleHint
 * and onViewCreated. isFirstVisible, isFragmentVisible and rootView are reset by initVariable in
 * onCreate and onDestroyView, so each new view again gets one onFragmentFirstVisible call. The
 * host must be a BaseActivity, which supplies the router and shows toasts. It also pads an
 * "app_bar" view for notch screens and closes the soft keyboard when the view is hidden or
 * destroyed.
 */
package com.zm.common

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.snackbar.Snackbar
import com.zm.common.router.KueRouter
import com.zm.common.util.NotchScreenUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseFragment : Fragment() {

    /**
     * isFirstVisible makes onFragmentFirstVisible fire once per view, and isFragmentVisible makes
     * sure a hide is reported only after a show.
     */
    protected var isFirstVisible: Boolean = true
    protected var isFragmentVisible: Boolean = false
    protected var isReuseView: Boolean = true
    protected var rootView: View? = null

    private fun initVariable() {
        isFirstVisible = true
        isFragmentVisible = false
        rootView = null
        isReuseView = true
    }

    /**
     * Throws if the fragment is not attached, because of the !! on activity.
     */
    fun findColorResInt(@ColorRes colorId: Int): Int {
        return activity!!.resources.getColor(colorId)
    }

    /**
     * The application context is used to get the input manager, and the window token is null when
     * there is no view.
     */
    protected open fun closeSoftInput() {
        ContextCompat.getSystemService(BaseApplication.app, InputMethodManager::class.java)?.let {
            it.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    var mLastBackPressed: Long = 0L
    /**
     * Throttles calls to one per 5000 ms. For example, a call at 10000 passes, one at 13000 fails
     * without updating the stored time, and one at 15000 passes. The stored time starts at 0, so
     * the first call passes.
     */
    protected fun canClick(): Boolean {
        if (System.currentTimeMillis() - mLastBackPressed < 5000) {
            return false
        }
        mLastBackPressed = System.currentTimeMillis()
        return true
    }

    /**
     * Does not touch the keyboard. It raises the shared isPressBackFakeed flag and clears it 500
     * ms later on a coroutine that is not tied to this fragment's lifecycle.
     */
    protected fun closeSoftInputV2() {
        isPressBackFakeed = true
        GlobalScope.launch {
            delay(500L)
            isPressBackFakeed = false
        }
    }

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var router: KueRouter
        protected set

    /**
     * The fragment's class name serves as its tag, so an existing instance is removed at once
     * before the replacement goes into the activity's content container. Does nothing when the
     * fragment is detached.
     */
    fun hardReplaceToActivity(fragment: BaseFragment) {
        val fragmentManager = activity?.supportFragmentManager ?: return
        var fragmentTransaction = fragmentManager.beginTransaction()
        fragmentManager.findFragmentByTag(fragment.javaClass.name)
                ?.let {
                    fragmentTransaction.remove(it).commitNow()
                    // a committed transaction cannot be committed again
                    fragmentTransaction = fragmentManager.beginTransaction()
                }
        fragmentTransaction.replace(
                android.R.id.content,
                fragment,
                fragment.javaClass.name).commitAllowingStateLoss()
    }

    open fun supportNotchScreen(): Boolean {
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (supportNotchScreen()) {
            var appBar: View? = null
            // Padding is replaced, not added: with a notch of 80 px, the top padding becomes 80
            // whatever it was before.
            val appBarId = resources.getIdentifier(
                    "app_bar",
                    "id",
                    context?.packageName)
            view?.run {
                appBar = findViewById(appBarId)
            }
            appBar?.let {
                val notchHeight = NotchScreenUtils.getNotchSize()
                if (notchHeight > 0) {
                    it.setPadding(it.paddingLeft, notchHeight, it.paddingRight, it.paddingBottom)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A ClassCastException follows if the host is not a BaseActivity.
        router = (context as BaseActivity).mRouter
        ARouter.getInstance().inject(this)
        initVariable()
    }

    override fun onDestroyView() {
        // Runs before super, while the view and its window token still exist.
        closeSoftInput()
        super.onDestroyView()
        initVariable()
    }

    open fun onFragmentVisibleChange(isVisible: Boolean) {
        if (isVisible) {
            onVisible()
        } else {
            onHidden()
        }
    }

    open fun onLoad(): Int {
        return 0
    }

    open fun onFragmentFirstVisible() {

    }

    open fun onFragmentBackVisible() {

    }

    open fun onBackStackChanged() {

    }

    protected open fun onHidden() {
        closeSoftInput()
    }

    /**
     * A reshow calls onVisible and then onFragmentBackVisible, but isFragmentVisible is not
     * updated on this path.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onHidden()
        } else if (!hidden) {
            onVisible()
            onFragmentBackVisible()
        }
    }

    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    open fun onVisible() {}

    open fun onBackPressed(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the hint is already true here, the first-visible callback and the visible callback
        // fire now, because setUserVisibleHint ignored calls made before the view existed.
        if (rootView == null) {
            rootView = view
            if (userVisibleHint) {
                if (isFirstVisible) {
                    onFragmentFirstVisible()
                    isFirstVisible = false
                }
                onFragmentVisibleChange(true)
                isFragmentVisible = true
            }
        }
        super.onViewCreated((if (isReuseView) rootView else view) ?: view, savedInstanceState)
    }

    protected fun reuseView(isReuse: Boolean) {
        isReuseView = isReuse
    }

    /**
     * Each visible hint reports true again, even if the fragment is already visible. A hidden hint
     * reports false only once, after a visible one.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (rootView == null) {
            return
        }
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible()
            isFirstVisible = false
        }
        if (isVisibleToUser) {
            onFragmentVisibleChange(true)
            isFragmentVisible = true
            return
        }
        if (isFragmentVisible) {
            isFragmentVisible = false
            onFragmentVisibleChange(false)
        }
    }

    open fun setSuccessView(successView: View) {

    }

    fun toast(message: Int) {
        toast(resources.getString(message))
    }

    /**
     * A null message, or a host that is not a BaseActivity, shows nothing.
     */
    fun toast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
        when (activity) {
            is BaseActivity -> {
                message?.let {
                    (activity as BaseActivity).toast(it, duration)
                }
            }
        }
    }

    fun snackbar(view: View?, text: String? = "", duration: Int = Snackbar.LENGTH_LONG) {
        if (view != null) {
            Snackbar.make(view, text ?: "", duration).setAction("Action", null).show()
        }
    }

    companion object {
        /**
         * Marked volatile because it is written from a coroutine thread and read from fragment
         * code on other threads.
         */
        @Volatile
        var isPressBackFakeed = false
    }
}
