package com.fenvitix.sensor.utils;

import android.app.Activity;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class STUtils {
    private static final String TAG = "STUtils";

    /**
     * Only logs the view: no analytics service is joined to this build.
     */
    public static void recordScreenView(Activity activity, String screenName, String className) {
        Log.d(TAG, "recordScreenView: IKT-" + screenName + " (" + className + ")");
    }

    /**
     * The API's dates are in UTC, such as 2026-12-18T09:30:00.000Z.
     */
    public static SimpleDateFormat getApiDateFormat() {
        SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        apiDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return apiDateFormat;
    }

    /**
     * Turns an API date into local time as yyyy-MM-dd HH:mm:ss. A date that does not parse comes
     * back as it was.
     */
    public static String convertToCurrentTimeZone(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(getApiDateFormat().parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
