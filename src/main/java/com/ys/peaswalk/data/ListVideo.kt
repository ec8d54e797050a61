package com.ys.peaswalk.data

/** The saved drama list: {"bill":[...]}. */
class ListVideo {
    var bill: List<DPDramaModel>? = null
}
