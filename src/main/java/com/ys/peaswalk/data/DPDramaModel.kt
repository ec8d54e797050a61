package com.ys.peaswalk.data

/** A drama of the video page as kept in the local list (videoData.json). */
class DPDramaModel {
    var id: Long = 0
    var title: String? = null
    var coverImage: String? = null
    var status: Int = 0
    var total: Int = 0
    var current: Int = 0
    var type: String? = null
    var desc: String? = null
    var scriptName: String? = null
    var scriptAuthor: String? = null
    var maxUnlock: Int = 0
}
