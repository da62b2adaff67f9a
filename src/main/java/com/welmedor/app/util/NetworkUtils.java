/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Both
 * public checks go through activeNetwork, which yields null when there is no context, no service
 * or no active network, and a null makes either check false.
 */
package com.welmedor.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkUtils {

    /** Whether a network is connected and usable. */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // isAvailable is tested on top of isConnected, so this can be false where
        // isNetworkConnected is true.
        return info != null && info.isConnected() && info.isAvailable();
    }

    /** Whether a network is connected. */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
