/*
 * Singleton that owns a TZONE scanner. Each sensor the scanner reports is pinged with one record
 * holding its current temperature and humidity at the present time. Ping answers are parsed into
 * STPingResponseInfo and passed to STPingResponseHandler, and failed pings are only logged. The
 * constructor also registers, once, the listener that STTzDataHandler reads report to. That
 * listener keeps STPingResponseHandler's reading flag in step and asks it for the next reading
 * when one ends.
 */
package com.fenvitix.sensor.service;

import android.util.Log;

import com.TZONE.Bluetooth.Temperature.Model.Device;
import com.fenvitix.sensor.STMainApplication;
import com.fenvitix.sensor.model.ping.STPingResponseInfo;
import com.fenvitix.sensor.network.STNetworkHandler;
import com.fenvitix.sensor.tools.STPingResponseHandler;
import com.fenvitix.sensor.tools.STTzDataHandler;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Date;

/**
 * Singleton that scans for TZONE sensors and pings each one found to the API. The API's answer
 * goes to STPingResponseHandler, and this service's read listener moves its queue of reads on.
 */
public class STSensorService {
    private static final String TAG = "STSensorService";
    private static STSensorService sInstance = null;
    /**
     * Initialised before the constructor body runs. Each device the scanner reports goes to
     * pingSensor.
     */
    private Device.Scanner scanner = new Device.Scanner(this::pingSensor);

    private STSensorService() {
        STPingResponseHandler.getInstance().setReadListener(new STTzDataHandler.STTzDataHandlerReadListener() {
            @Override
            public void onReadingDataStarted() {
                STPingResponseHandler.getInstance().setReadingSensorData(true);
            }

            @Override
            public void onReadingDataFinished() {
                // The flag is cleared before checkForSensorDataReading runs, so the next waiting
                // read is looked for with no read marked in progress.
                STPingResponseHandler.getInstance().setReadingSensorData(false);
                STPingResponseHandler.getInstance().checkForSensorDataReading(STMainApplication.getInstance());
            }

            @Override
            public void onPingsDone(Device device) {
                // STTzDataHandler calls this only after the records were sent, so an entry whose
                // send failed is not removed here.
                STPingResponseHandler.getInstance().removeProcessedDataReading();
            }

            /**
             * Only logs: the entry stays "processing" in the list, where a tap reads it again.
             */
            @Override
            public void onInvalidToken(Device device) {
                Log.d(TAG, "onInvalidToken: IKT-invalid token for sensor " + device.ID);
            }
        });
    }

    /**
     * Synchronized so that two first callers cannot build two scanners and register the read
     * listener twice.
     */
    public static synchronized STSensorService getInstance() {
        if (sInstance == null) {
            sInstance = new STSensorService();
        }
        return sInstance;
    }

    public void startScanTzSensor() {
        Log.d(TAG, "startScanTzSensor: IKT-starting sensor scan..");
        scanner.start();
    }

    public void stopScanningTzSensor() {
        Log.d(TAG, "stopScanningTzSensor: IKT-stopping sensor scan..");
        scanner.stop();
    }

    /**
     * Sends the sensor's current reading as a ping and hands the API's answer on.
     */
    private void pingSensor(Device device) {
        // A new handler is made per ping, since a handler keeps one listener and this listener
        // closes over the device.
        STNetworkHandler networkHandler = new STNetworkHandler(STMainApplication.getInstance());
        networkHandler.setNetworkServiceListener(new STNetworkHandler.OPNetworkServiceListener() {
            @Override
            public void onResponse(String response) {
                STPingResponseInfo pingResponseInfo = new Gson().fromJson(response, STPingResponseInfo.class);
                STPingResponseHandler.getInstance().handlePingResponse(STMainApplication.getInstance(), pingResponseInfo);
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "onFailure: IKT-ping of sensor " + device.ID + " failed: " + message);
            }
        });
        networkHandler.sendPings(device.ID, Collections.singletonList(new Device.Record(new Date(), device.Temperature, device.Humidity)));
    }
}
