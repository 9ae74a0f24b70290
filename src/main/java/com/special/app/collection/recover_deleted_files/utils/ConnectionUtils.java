/*
 * Reports whether the device currently has a connected Wi-Fi or mobile data network, asking the
 * platform connectivity service about each type separately.
 */
package com.special.app.collection.recover_deleted_files.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {
    public static String KEY_CLICK_COUNT;

    public static boolean isConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiConnection = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileConnection = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Either network is enough; getNetworkInfo returns null for a type the device lacks, so
        // each result is null-checked before isConnected.
        return (wifiConnection != null && wifiConnection.isConnected()) || (mobileConnection != null && mobileConnection.isConnected());
    }
}
