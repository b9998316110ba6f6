package com.app.opperaprovider.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small helpers shared by the screens.
 */
public class Global {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkconn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means no active network. The network must be connected, not merely
        // connecting.
        return info != null && info.isConnected();
    }
}
