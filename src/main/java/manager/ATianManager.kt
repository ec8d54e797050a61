package manager

import app.MyApplication
import configs.TokenHelper

/** Hands out the signed-in (or tourist) user's token that the withdraw requests carry. */
object ATianManager {
    fun getToken(callback: (String?) -> Unit) {
        callback(TokenHelper.getToken(MyApplication.getAppContext()))
    }
}
