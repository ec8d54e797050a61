// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api.KsContentPage): the content item and the page / video listeners of a content page.
package com.kwad.sdk.api

interface KsContentPage {

    /** One item of the feed: its place in the feed and an id. */
    class ContentItem(val id: String, val position: Int) {
        override fun toString(): String = "ContentItem(id=$id, position=$position)"
    }

    interface PageListener {
        fun onPageEnter(item: ContentItem)
        fun onPageResume(item: ContentItem)
        fun onPagePause(item: ContentItem)
        fun onPageLeave(item: ContentItem)
    }

    interface VideoListener {
        fun onVideoPlayStart(item: ContentItem)
        fun onVideoPlayPaused(item: ContentItem)
        fun onVideoPlayResume(item: ContentItem)
        fun onVideoPlayCompleted(item: ContentItem)
        fun onVideoPlayError(item: ContentItem, what: Int, extra: Int)
    }
}
