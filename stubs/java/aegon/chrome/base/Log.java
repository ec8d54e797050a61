// Stand-in for the Kuaishou SDK's bundled Chromium log (aegon.chrome.base.Log): writes to android.util.Log.
package aegon.chrome.base;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }
}
