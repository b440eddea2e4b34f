/*
 * Built through STTzDataHandlerBuilder, one instance serves one read. scan starts a TZONE scanner
 * and a 30 second timeout on the main looper, and onDeviceFound stops both once the sensor with
 * the set serial number appears. The handler then reads the sensor's records with the token, keeps
 * those inside the date range and sends them through STNetworkHandler. Each outcome is reported to
 * the read listener.
 */
package com.fenvitix.sensor.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.TZONE.Bluetooth.Temperature.Model.Device;
import com.fenvitix.sensor.network.STNetworkHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads the logged records of one TZONE sensor and sends those between the start and end date to
 * the API as pings. Every read ends with onReadingDataFinished, whether it succeeded or not.
 */
public class STTzDataHandler {
    private static final String TAG = "STTzDataHandler";
    /**
     * How long scan() looks for the sensor before it gives up.
     */
    public static final long SCAN_TIMEOUT = 30000L;
    private final STTzDataHandlerBuilder settings;
    /**
     * Parses startDate and endDate in the device's local time zone, using the same pattern as the
     * output of STUtils.convertToCurrentTimeZone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Device.Scanner scanner = new Device.Scanner(this::onDeviceFound);
    /**
     * Runs only if the sensor was not found in time. It stops the scanner and still ends the read,
     * so the read is closed even when no sensor answers.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "scan: IKT-sensor " + settings.serialNumber + " not found");
            scanner.stop();
            settings.readListener.onReadingDataFinished();
        }
    };

    private STTzDataHandler(STTzDataHandlerBuilder settings) {
        this.settings = settings;
    }

    public void scan() {
        Log.d(TAG, "scan: IKT-" + settings.connectionMode + " sensor " + settings.serialNumber + ", syncDateTimeMode " + settings.syncDateTimeMode);
        // Reported before scanning starts, so the listener marks a read as in progress for the
        // whole scan.
        settings.readListener.onReadingDataStarted();
        scanner.start();
        // onDeviceFound removes this callback once the matching sensor is found.
        handler.postDelayed(scanTimeout, SCAN_TIMEOUT);
    }

    private void onDeviceFound(Device device) {
        // Other sensors the scanner reports are ignored, and the scan goes on.
        if (!device.ID.equals(settings.serialNumber)) {
            return;
        }
        scanner.stop();
        handler.removeCallbacks(scanTimeout);
        STTzDataHandlerReadListener readListener = settings.readListener;
        List<Device.Record> records = device.readRecords(settings.token);
        // A null record list is taken as a rejected token, and the read ends without sending
        // anything.
        if (records == null) {
            readListener.onInvalidToken(device);
            readListener.onReadingDataFinished();
            return;
        }
        List<Device.Record> pings = new ArrayList<>();
        try {
            Date startDate = dateFormat.parse(settings.startDate);
            Date endDate = dateFormat.parse(settings.endDate);
            for (Device.Record record : records) {
                // Both ends are inclusive. With the range 2026-01-01 00:00:00 to 2026-01-02
                // 00:00:00, records at 00:00:00 and 12:00:00 on 1 January are kept, while 23:59:59
                // the day before and 00:00:01 on 2 January are dropped.
                if (!record.Time.before(startDate) && !record.Time.after(endDate)) {
                    pings.add(record);
                }
            }
        } catch (ParseException e) {
            // A start or end date that does not match the pattern ends the read with nothing sent.
            Log.d(TAG, "onDeviceFound: IKT-bad date range: " + e.getMessage());
            readListener.onReadingDataFinished();
            return;
        }
        Log.d(TAG, "onDeviceFound: IKT-sending " + pings.size() + " of " + records.size() + " records");
        STNetworkHandler networkHandler = new STNetworkHandler(settings.context);
        networkHandler.setNetworkServiceListener(new STNetworkHandler.OPNetworkServiceListener() {
            @Override
            public void onResponse(String response) {
                // onPingsDone comes before onReadingDataFinished, so a listener can drop the
                // finished entry before it looks for the next one.
                readListener.onPingsDone(device);
                readListener.onReadingDataFinished();
            }

            @Override
            public void onFailure(String message) {
                // onPingsDone is skipped on failure, so a listener keeps the entry it would
                // otherwise remove.
                Log.d(TAG, "onFailure: IKT-sending records failed: " + message);
                readListener.onReadingDataFinished();
            }
        });
        // An empty range still sends an empty array, and its answer still counts as done.
        networkHandler.sendPings(device.ID, pings);
    }

    public interface STTzDataHandlerReadListener {
        void onReadingDataStarted();

        void onReadingDataFinished();

        void onPingsDone(Device device);

        void onInvalidToken(Device device);
    }

    /**
     * The setters check nothing. A read uses context, serialNumber, token, readListener, startDate
     * and endDate, while connectionMode and syncDateTimeMode are only logged.
     */
    public static class STTzDataHandlerBuilder {
        private Context context;
        private String serialNumber;
        private String token;
        private STTzDataHandlerReadListener readListener;
        private String connectionMode;
        private int syncDateTimeMode;
        private String startDate;
        private String endDate;

        public STTzDataHandlerBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public STTzDataHandlerBuilder serialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public STTzDataHandlerBuilder token(String token) {
            this.token = token;
            return this;
        }

        public STTzDataHandlerBuilder readListener(STTzDataHandlerReadListener readListener) {
            this.readListener = readListener;
            return this;
        }

        public STTzDataHandlerBuilder connectionMode(String connectionMode) {
            this.connectionMode = connectionMode;
            return this;
        }

        public STTzDataHandlerBuilder syncDateTimeMode(int syncDateTimeMode) {
            this.syncDateTimeMode = syncDateTimeMode;
            return this;
        }

        public STTzDataHandlerBuilder startDate(String startDate) {
            this.startDate = startDate;
            return this;
        }

        public STTzDataHandlerBuilder endDate(String endDate) {
            this.endDate = endDate;
            return this;
        }

        public STTzDataHandler build() {
            return new STTzDataHandler(this);
        }
    }
}
