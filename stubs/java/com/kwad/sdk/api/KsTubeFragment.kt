// Stand-in for the Kuaishou content SDK: the placeholder fragment of a KsTubePage (a title and "next" / "detail" buttons).
package com.kwad.sdk.api

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kwad.sdk.api.proxy.app.BaseFragmentActivity

class KsTubeFragment : Fragment() {

    internal var page: KsTubePage? = null
    private var title: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        title = TextView(context).also {
            it.contentDescription = "ks_item"
            root.addView(it)
        }
        root.addView(Button(context).also {
            it.text = "next"
            it.contentDescription = "ks_next"
            it.setOnClickListener { page?.next() }
        })
        root.addView(Button(context).also {
            it.text = "detail"
            it.contentDescription = "ks_detail"
            it.setOnClickListener {
                val item = page?.currentItem ?: return@setOnClickListener
                startActivity(
                    Intent(requireContext(), BaseFragmentActivity.EpisodeDetailActivity::class.java)
                        .putExtra(BaseFragmentActivity.EXTRA_ITEM_ID, item.id)
                )
            }
        })
        page?.currentItem?.let { showItem(it) }
        return root
    }

    internal fun showItem(item: KsContentPage.ContentItem) {
        title?.text = item.id
    }

    override fun onResume() {
        super.onResume()
        page?.onShown()
    }

    override fun onPause() {
        super.onPause()
        page?.onHidden()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        title = null
    }
}
