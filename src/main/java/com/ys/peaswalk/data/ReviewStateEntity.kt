package com.ys.peaswalk.data

/** The server's review switch: state 1 means the review build is on. */
class ReviewStateEntity {
    var state: Int = 0
}
