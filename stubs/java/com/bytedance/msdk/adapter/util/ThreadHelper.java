// Stand-in for the ByteDance mediation SDK (com.bytedance.msdk.adapter.util.ThreadHelper): posts work to the main thread.
package com.bytedance.msdk.adapter.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadHelper {
    private static volatile Handler main;

    private ThreadHelper() {
    }

    /** Always posts, also when called on the main thread, so the work runs after the caller. */
    public static void runOnUiThread(Runnable runnable) {
        if (main == null) {
            synchronized (ThreadHelper.class) {
                if (main == null) {
                    main = new Handler(Looper.getMainLooper());
                }
            }
        }
        main.post(runnable);
    }
}
