// Stand-in for the selviria ad SDK (selviria.ad.util.Logger): tagged logging over android.util.Log.
package selviria.ad.util

import android.util.Log

class Logger private constructor(private val tag: String) {

    fun debug(msg: String) {
        Log.d(tag, msg)
    }

    fun info(msg: String) {
        Log.i(tag, msg)
    }

    companion object {
        fun tag(tag: String): Logger = Logger(tag)
    }
}
