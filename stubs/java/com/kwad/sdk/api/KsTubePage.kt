// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api.KsTubePage): a drama feed shown by a plain placeholder fragment that fires the page and video callbacks.
package com.kwad.sdk.api

import androidx.fragment.app.Fragment

/**
 * The feed is a run of numbered items. Its fragment enters item 0 when first resumed; "next" on
 * the page (or [next]) leaves the current item and enters the following one; "detail" opens the
 * current item in BaseFragmentActivity.EpisodeDetailActivity. Only the last listener set of each
 * kind gets the callbacks.
 */
class KsTubePage internal constructor(val scene: KsScene) {

    private var pageListener: KsContentPage.PageListener? = null
    private var videoListener: KsContentPage.VideoListener? = null

    /** The item on screen, null before the page was first shown. */
    var currentItem: KsContentPage.ContentItem? = null
        private set

    private val tubeFragment = KsTubeFragment().also { it.page = this }

    val fragment: Fragment
        get() = tubeFragment

    fun setPageListener(listener: KsContentPage.PageListener?) {
        pageListener = listener
    }

    fun setVideoListener(listener: KsContentPage.VideoListener?) {
        videoListener = listener
    }

    /** The feed keeps no inner screens, so back is never consumed here. */
    fun onBackPressed(): Boolean = false

    private fun item(position: Int) = KsContentPage.ContentItem("${scene.posId}_$position", position)

    internal fun onShown() {
        val item = currentItem
        if (item == null) {
            enter(item(0))
        } else {
            pageListener?.onPageResume(item)
            videoListener?.onVideoPlayResume(item)
        }
    }

    internal fun onHidden() {
        val item = currentItem ?: return
        pageListener?.onPagePause(item)
        videoListener?.onVideoPlayPaused(item)
    }

    /** Swipes to the next item. */
    fun next() {
        val old = currentItem
        if (old != null) pageListener?.onPageLeave(old)
        enter(item((old?.position ?: -1) + 1))
    }

    private fun enter(item: KsContentPage.ContentItem) {
        currentItem = item
        tubeFragment.showItem(item)
        pageListener?.onPageEnter(item)
        pageListener?.onPageResume(item)
        videoListener?.onVideoPlayStart(item)
    }
}
