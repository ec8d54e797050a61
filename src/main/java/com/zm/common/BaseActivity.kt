/*
 * Base screen that wraps the app-compat delegate, passes activity results to a shared LiveData and
 * sends back and key events through KueRouter's current fragment. onCreate sets the secure window
 * flag and requests full screen before super.onCreate. It then stores itself in the companion's
 * weak slots and in the router, and watches the fragment back stack. Pending router work runs in
 * onResumeFragments. After super returns in onStop and in both onSaveInstanceState overloads,
 * FragmentManagerHelper.noteStateNotSaved is called on the support fragment manager.
 */
package com.zm.common

import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.ZMAppCompatDelegate
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManagerHelper
import com.zm.common.livedata.ActivityResult
import com.zm.common.livedata.OnActivityResultLiveData
import com.zm.common.router.KueRouter
import com.zm.common.util.LogUtils
import com.zm.common.util.Utils
import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.DeprecationLevel

open class BaseActivity : com.android.sdk.lib.common.BaseActivity() {
    val mRouter = KueRouter

    private var delegate: ZMAppCompatDelegate? = null
    /**
     * The wrapper is built on the first call around the platform delegate and reused on every
     * later call.
     */
    override fun getDelegate(): AppCompatDelegate {
        if (delegate == null) {
            delegate = ZMAppCompatDelegate(super.getDelegate(), this)
        }
        return delegate!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // postValue hands the result to observers asynchronously on the main thread.
        OnActivityResultLiveData.postValue(ActivityResult(requestCode, resultCode, data))
    }

    override fun onBackPressed() {
        val isCanBack = KueRouter.currentFragment?.onBackPressed()
        // The activity goes back only when a current fragment exists and answers false. If there
        // is no fragment, isCanBack is null and the press is consumed with no action. If the
        // fragment answers true, it has handled the press itself.
        if (isCanBack != null && !isCanBack) {
            KueRouter.back()
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val isCanBack = KueRouter.currentFragment?.onKeyDown(keyCode, event)
        // Here the meaning is reversed: a true answer makes the router go back and consumes the
        // key, while null or false falls through to the default handling.
        return if (isCanBack == null || !isCanBack) {
            super.onKeyDown(keyCode, event)
        } else {
            KueRouter.back()
            true
        }
    }

    companion object {
        var activity: BaseActivity by Weak<BaseActivity>()
        var context: BaseActivity? by WeakRef<BaseActivity>()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls return the newest one.
        setIntent(intent)

    }

    /**
     * Count seen at the previous back-stack change, so the listener can tell a pop from a push.
     */
    private var backStackEntryCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        ImmersiveModeUtil.requestFullScreen(this)
        super.onCreate(savedInstanceState)


        activity = this
        context = this
        mRouter.setContext(this)

        supportFragmentManager.addOnBackStackChangedListener(object :
            FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // For example, going from 3 entries to 2 notifies the current fragment, while
                // going from 2 to 3 only updates the stored count.
                if (supportFragmentManager.backStackEntryCount < backStackEntryCount) {
                    KueRouter.currentFragment?.onBackStackChanged()
                }
                backStackEntryCount = supportFragmentManager.backStackEntryCount
            }
        })

        if (Utils.getIS_GARY()) {
            setViewGray()
        }
    }

    private var fragmentMgr: Any? = null
    private val activityClassName = arrayOf("Activity", "FragmentActivity")
    private var noteStateNotSavedMethod: Method? = null

    /**
     * 改为使用FragmentManagerHelper.noteStateNotSaved(FragmentManager fragmentMgr)
     */
    @Suppress("DEPRECATION_ERROR")
    @Deprecated(
        "change to call FragmentManagerHelper.noteStateNotSaved",
        level = DeprecationLevel.WARNING
    )
    /**
     * Walks up the superclasses until one is simply named Activity or FragmentActivity and reads
     * its mFragments field. It then looks up noteStateNotSaved on that object and invokes it. Both
     * are cached, so later calls invoke directly, and every exception is dropped.
     */
    private fun invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < 11) {
            return
        }
        try {

            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod!!.invoke(fragmentMgr)
                return
            }
            var cls: Class<*> = javaClass
            do {
                cls = cls.superclass
            } while (activityClassName[0] != cls.simpleName && activityClassName[1] != cls.simpleName)
            val fragmentMgrField = prepareField(cls, "mFragments")
            if (fragmentMgrField != null) {
                fragmentMgr = fragmentMgrField[this]
                noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr!!, "noteStateNotSaved")
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod!!.invoke(fragmentMgr)
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Searches the object's own class, then each superclass up to but excluding Any, and returns
     * the first declared match, non-public ones included. It returns null when no class declares
     * the method.
     */
    private fun getDeclaredMethod(
        `object`: Any, methodName: String,
        vararg parameterTypes: Class<*>
    ): Method? {
        var method: Method? = null
        var clazz: Class<*> = `object`.javaClass
        while (clazz != Any::class.java) {
            try {
                method = clazz.getDeclaredMethod(methodName, *parameterTypes)
                return method
            } catch (e: Exception) {
                clazz = clazz.superclass
            }
        }
        return null
    }

    @Throws(NoSuchFieldException::class)
    private fun prepareField(c: Class<*>?, fieldName: String): Field? {
        if (c == null) {
            throw NoSuchFieldException()
        }
        var result: Field? = null
        try {
            result = c.getDeclaredField(fieldName)
            result.isAccessible = true
        } finally {
            c.superclass
        }
        return result
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Pending router actions run here, once the activity has resumed its fragments.
        KueRouter.executeAllPending()
    }

    override fun onPause() {
        super.onPause()
        LogUtils.tag("1BaseActivity").i("onPause")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.tag("1BaseActivity").i("onStop")
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    fun setViewGray() {
        val decorView = window.decorView
        val paint = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        paint.colorFilter = ColorMatrixColorFilter(cm)
        // A hardware layer drawn with a zero-saturation color matrix shows the whole decor view in
        // grayscale.
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.tag("1BaseActivity").i("onSaveInstanceState")
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }
}
