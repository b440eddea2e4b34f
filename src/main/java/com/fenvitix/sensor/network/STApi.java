package com.fenvitix.sensor.network;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fenvitix.sensor.R;

public class STApi {
    /**
     * The "api_base_url" setting in the default SharedPreferences, else the string resource of
     * that name.
     */
    public static String getSensorAppApiBaseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("api_base_url", context.getString(R.string.api_base_url));
    }
}
