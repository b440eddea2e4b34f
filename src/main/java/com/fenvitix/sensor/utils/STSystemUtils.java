/*
 * Reports the current network connection as a type name, or "0" when there is none.
 */
package com.fenvitix.sensor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class STSystemUtils {
    /**
     * "0" when no network is connected, else the connected network's type name.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no default network. A network that exists but is not
        // connected is treated the same way.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "0";
        }
        return networkInfo.getTypeName();
    }
}
