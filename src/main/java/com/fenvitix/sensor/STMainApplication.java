/*
 * Application subclass that records itself as the process-wide instance and starts the sensor scan
 * when the process is created, so sensors are pinged without any activity open.
 */
package com.fenvitix.sensor;

import android.app.Activity;
import android.app.Application;

import com.fenvitix.sensor.service.STSensorService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. Starting it starts the service's sensor scan.
 */
public class STMainApplication extends Application {
    private static STMainApplication sInstance = null;
    private List<Activity> activityList = new ArrayList<>();

    public static STMainApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the scan starts, because STSensorService uses getInstance() as its Context
        // when it pings a found sensor.
        sInstance = this;
        STSensorService.getInstance().startScanTzSensor();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
