// Stand-in for the maker's common SDK (com.cp.sdk.common.utils.NetWorkTypeHelper): the current network type from Android's ConnectivityManager.
package com.cp.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public final class NetWorkTypeHelper {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_OTHER = 3;

    private static volatile NetWorkTypeHelper instance;
    private final Context context;

    private NetWorkTypeHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static NetWorkTypeHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NetWorkTypeHelper.class) {
                if (instance == null) instance = new NetWorkTypeHelper(context);
            }
        }
        return instance;
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile data, 3 another transport. */
    public int getNetworkTypeInt() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return TYPE_NONE;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) return TYPE_NONE;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return TYPE_WIFI;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return TYPE_MOBILE;
        return TYPE_OTHER;
    }
}
