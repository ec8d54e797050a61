// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api.proxy.app.BaseFragmentActivity): the SDK's own screens, here plain activities showing the item id.
package com.kwad.sdk.api.proxy.app

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

open class BaseFragmentActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        root.addView(TextView(this).also { it.text = intent?.getStringExtra(EXTRA_ITEM_ID) ?: "" })
        setContentView(root)
    }

    /** An episode opened from the drama feed. */
    class EpisodeDetailActivity : BaseFragmentActivity()

    /** A video opened from an author's profile. */
    class ProfileVideoDetailActivity : BaseFragmentActivity()

    companion object {
        const val EXTRA_ITEM_ID = "ks_item_id"
    }
}
