/*
 * Static helpers for connectivity: a one-shot check of the active network, and registration of a
 * receiver for connectivity-change broadcasts.
 */
package com.lorvono.easy.click.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Last result of isNetworkConnected; left unchanged when no ConnectivityManager is available,
     * since only that branch writes it.
     */
    public static boolean connected;
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
         isConnected = activeNetwork != null && activeNetwork.isConnected();
         connected = isConnected;
        }
        return isConnected;
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver connectionReceiver) {
        // Must get the same receiver instance that was passed to registerReceiver; Context throws
        // IllegalArgumentException for one that is not registered.
        context.unregisterReceiver(connectionReceiver);
    }

    public static void registerReceiver(Context context, BroadcastReceiver connectionReceiver) {
        context.registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }
}
