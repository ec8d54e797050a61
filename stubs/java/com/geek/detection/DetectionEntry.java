// Stand-in for the device-risk detection SDK (com.geek.detection.DetectionEntry): holds the application context the SDK was started with.
package com.geek.detection;

import android.content.Context;

public final class DetectionEntry {
    private static volatile Context context;

    private DetectionEntry() {
    }

    public static void init(Context context) {
        DetectionEntry.context = context.getApplicationContext();
    }

    /** The context given to init, null before it. */
    public static Context getContext() {
        return context;
    }
}
