/*
 * Singleton holding the application context that looks up a string resource by its name at call
 * time.
 */
package com.fenvitix.sensor.tools;

import android.content.Context;

/**
 * Gives the app's texts by the name of their string resource.
 */
public class STLanguageHandler {
    private static STLanguageHandler sInstance = null;
    private Context context;

    private STLanguageHandler(Context context) {
        this.context = context;
    }

    public static synchronized STLanguageHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new STLanguageHandler(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getStringValue(String key) {
        // An unknown key gives identifier 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }
}
