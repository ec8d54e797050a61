package helpers

/** When the last fixed-amount withdrawal request went out; callers refuse a new one within their window. */
object RequestThrottle {

    @JvmStatic
    var lastRequestTime: Long = 0L
}
