package com.android.sdk.lib.common

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    fun toast(message: String, duration: Int) {
        Toast.makeText(this, message, duration).show()
    }

    /**
     * Subclasses take a page off the fragment back stack themselves (KueRouter.back) before they get
     * here, so the fragment manager must not pop a second one: only with no page left does back go on
     * to leave the activity.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            super.onBackPressed()
        }
    }
}
