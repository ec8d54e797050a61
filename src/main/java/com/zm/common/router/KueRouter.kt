package com.zm.common.router

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.WeakRef
import java.io.Serializable
import kotlin.math.abs

/**
 * Page navigation over ARouter. Every routed page is a fragment shown in the current activity's content
 * view ([CONTAINER_ID]): [forward] makes a page the root, [push] puts one on top (on the fragment back
 * stack) and [back] takes the top one off. Routes to activities are started by ARouter itself.
 * Operations asked for while the activity's state is saved wait for [executeAllPending].
 */
object KueRouter {

    const val CONTAINER_ID = android.R.id.content

    /** Pushes this soon after the previous one are taken for a double tap and dropped. */
    private const val CLICK_INTERVAL = 500L

    private var activity: BaseActivity? by WeakRef()

    private val pending = mutableListOf<(FragmentManager) -> Unit>()

    /** Time of the last push. */
    var mLastClickTime = 0L

    val context: BaseActivity?
        @JvmName("contextValue") get() = activity

    fun getContext(): BaseActivity? = activity

    /** Called by each BaseActivity in onCreate: the router works in the newest one. */
    fun setContext(activity: BaseActivity?) {
        this.activity = activity
    }

    /** The page on top of the container. */
    val currentFragment: BaseFragment?
        @JvmName("currentFragmentValue") get() =
            activity?.supportFragmentManager?.findFragmentById(CONTAINER_ID) as? BaseFragment

    fun getCurrentFragment(): BaseFragment? = currentFragment

    /** The child page [fragment] shows at the moment (e.g. the selected tab of a tab host). */
    fun getChildCurrentFragment(fragment: Fragment?): Fragment? =
        fragment?.childFragmentManager?.fragments?.lastOrNull { it.isAdded && !it.isHidden && it.id != 0 }

    /** The page of [path], with [params] as its arguments (read by @Autowired fields). */
    fun getFragment(path: String, params: Map<String, Any?>? = null): Fragment? =
        ARouter.getInstance().build(path).with(toBundle(params)).navigation(activity) as? Fragment

    fun push(path: String, params: Map<String, Any?>? = null) {
        val now = System.currentTimeMillis()
        if (abs(now - mLastClickTime) < CLICK_INTERVAL) {
            return
        }
        mLastClickTime = now
        val fragment = getFragment(path, params) ?: return
        execute { manager ->
            val transaction = manager.beginTransaction()
            manager.findFragmentById(CONTAINER_ID)?.let { transaction.hide(it) }
            transaction.add(CONTAINER_ID, fragment, path).addToBackStack(path).commit()
        }
    }

    /** Pushes a route written as a uri, e.g. "/module_walk/cherished_desire?type_str=3&closeType_int=1". */
    fun pushUri(uri: String) {
        push(uri.substringBefore("?"), getMapByUri(uri))
    }

    /** Shows [path] as the only page: the back stack is cleared; a root page of [path] already there is kept. */
    fun forward(path: String, params: Map<String, Any?>? = null) {
        val fragment = getFragment(path, params) ?: return
        execute { manager ->
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            if (manager.findFragmentById(CONTAINER_ID)?.tag == path) return@execute
            manager.beginTransaction().replace(CONTAINER_ID, fragment, path).commit()
        }
    }

    /** Takes the top page off; with none pushed (a tab page's own back) there is none to take off. */
    fun back() {
        execute { manager ->
            if (manager.backStackEntryCount > 0) manager.popBackStack()
        }
    }

    /**
     * The query of [uri] as page arguments. A name ending in "_int" gives an Int under the name without
     * the suffix, "_str" a String; other names keep their String value: "a?x_int=1&y_str=2&z=3" gives
     * {x=1, y="2", z="3"}.
     */
    fun getMapByUri(uri: String): Map<String, Any?> {
        val parsed = Uri.parse(uri)
        val map = LinkedHashMap<String, Any?>()
        for (name in parsed.queryParameterNames) {
            val value = parsed.getQueryParameter(name)
            when {
                name.endsWith("_int") -> map[name.removeSuffix("_int")] = value?.toInt()
                name.endsWith("_str") -> map[name.removeSuffix("_str")] = value
                else -> map[name] = value
            }
        }
        return map
    }

    /** The service (ARouter provider) registered under [path]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> service(path: String): T = ARouter.getInstance().build(path).navigation() as T

    /** Runs the operations that waited for the activity to be able to change its fragments. */
    fun executeAllPending() {
        val manager = activity?.supportFragmentManager ?: return
        val tasks = pending.toList()
        pending.clear()
        tasks.forEach { it(manager) }
    }

    private fun execute(task: (FragmentManager) -> Unit) {
        val manager = activity?.supportFragmentManager
        if (manager == null || manager.isStateSaved) {
            pending.add(task)
        } else {
            task(manager)
        }
    }

    private fun toBundle(params: Map<String, Any?>?): Bundle = Bundle().apply {
        params?.forEach { (key, value) ->
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is Double -> putDouble(key, value)
                is Float -> putFloat(key, value)
                is String -> putString(key, value)
                is Parcelable -> putParcelable(key, value)
                is Serializable -> putSerializable(key, value)
                else -> putString(key, value?.toString())
            }
        }
    }
}
