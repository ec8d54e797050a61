package utils.download

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zm.common.router.KueRouter

/**
 * Opens an activity's link. A web address opens in the app's H5 page ("/module_task/page"), an app
 * route is pushed through KueRouter, anything else goes to the system as a view intent.
 */
class DownloadEntrance {

    /** [type] 5 is a link to open; the other arguments are the download's name, icon and flags. */
    fun open(context: Context?, type: Int, url: String, name: String, icon: String, flag: Int) {
        if (url.isEmpty()) return
        when {
            url.startsWith("http://") || url.startsWith("https://") ->
                KueRouter.push("/module_task/page", mapOf("url" to url))
            url.startsWith("/") -> KueRouter.pushUri(url)
            else -> context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun c(context: Context?, type: Int, url: String, name: String, icon: String, flag: Int) =
        open(context, type, url, name, icon, flag)
}
