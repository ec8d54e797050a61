package testsupport

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Under Robolectric, Process.myPid() is not the JVM's, so BaseApplication reads no process name from
 * /proc and asks for a null WebView data-directory suffix; on a device the main process never asks.
 * The host keeps no WebView data directories, so the suffix is only remembered.
 */
@Implements(className = "android.webkit.WebViewFactory", isInAndroidSdk = false)
class ShadowWebViewFactory {
    companion object {
        var suffix: String? = null

        @JvmStatic
        @Implementation
        fun setDataDirectorySuffix(suffix: String?) {
            this.suffix = suffix
        }
    }
}
