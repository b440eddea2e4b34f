package com.TZONE.Bluetooth.Temperature.Model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the TZONE Bluetooth temperature sensor SDK (a device): simulated sensors that a run
 * puts in range, each with its id, token, current reading and logged records; a Scanner that
 * reports each sensor in range on the main looper, once a second until stopped; and a read of the
 * logged records that refuses a wrong token.
 */
public class Device {
    public static final List<Device> IN_RANGE = new ArrayList<>();
    public String ID;
    public String Token;
    public double Temperature;
    public double Humidity;
    public final List<Record> Records = new ArrayList<>();

    public Device(String id, String token, double temperature, double humidity) {
        ID = id;
        Token = token;
        Temperature = temperature;
        Humidity = humidity;
    }

    /**
     * The logged records, or null when the token is wrong.
     */
    public List<Record> readRecords(String token) {
        return Token.equals(token) ? new ArrayList<>(Records) : null;
    }

    public static class Record {
        public Date Time;
        public double Temperature;
        public double Humidity;

        public Record(Date time, double temperature, double humidity) {
            Time = time;
            Temperature = temperature;
            Humidity = humidity;
        }
    }

    public interface ScanListener {
        void onDeviceFound(Device device);
    }

    public static class Scanner implements Runnable {
        private static final long SCAN_PERIOD = 1000L;
        private final ScanListener listener;
        private Handler handler;
        private boolean scanning;

        public Scanner(ScanListener listener) {
            this.listener = listener;
        }

        public void start() {
            stop();
            handler = new Handler(Looper.getMainLooper());
            scanning = true;
            handler.post(this);
        }

        public void stop() {
            scanning = false;
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            for (Device device : new ArrayList<>(IN_RANGE)) {
                if (scanning) {
                    listener.onDeviceFound(device);
                }
            }
            if (scanning) {
                handler.postDelayed(this, SCAN_PERIOD);
            }
        }
    }
}
