/*
 * Checks how one history read of sensor SENSOR-A, built with STTzDataHandlerBuilder, ends in three
 * cases. With a wrong token the listener hears started, invalid token and finished, and nothing is
 * sent. With no sensor in range the read finishes only once SCAN_TIMEOUT has passed. When sending
 * fails, the read finishes without reporting pings done.
 */
package com.fenvitix.sensor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.TZONE.Bluetooth.Temperature.Model.Device;
import com.fenvitix.sensor.STAppTest;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class STTzDataHandlerTest extends STAppTest {
    private final List<String> events = new ArrayList<>();

    private void read(String token) {
        // Each listener callback is recorded as a short word in events, so the tests can compare
        // the exact sequence; the date range covers a record made now.
        new STTzDataHandler.STTzDataHandlerBuilder()
                .withContext(app)
                .serialNumber("SENSOR-A")
                .token(token)
                .readListener(new STTzDataHandler.STTzDataHandlerReadListener() {
                    @Override
                    public void onReadingDataStarted() {
                        events.add("started");
                    }

                    @Override
                    public void onReadingDataFinished() {
                        events.add("finished");
                    }

                    @Override
                    public void onPingsDone(Device device) {
                        events.add("pings done");
                    }

                    @Override
                    public void onInvalidToken(Device device) {
                        events.add("invalid token");
                    }
                })
                .connectionMode("read")
                .syncDateTimeMode(5)
                .startDate("2026-01-01 00:00:00")
                .endDate("2099-01-01 00:00:00")
                .build()
                .scan();
    }

    private void putSensorInRange() {
        // The sensor's token is 123456, so only a read with that token may see its records.
        Device sensor = new Device("SENSOR-A", "123456", 4.0, 60.0);
        sensor.Records.add(new Device.Record(new Date(), 2.0, 50.0));
        Device.IN_RANGE.add(sensor);
    }

    @Test
    public void aWrongTokenSendsNothing() {
        putSensorInRange();
        read("000000");
        // One idle runs the scan callback posted to the main looper, which finds the sensor and
        // refuses the token.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("started", "invalid token", "finished"), events);
        assertTrue(api.getPings("SENSOR-A").isEmpty());
    }

    @Test
    public void aSensorOutOfRangeEndsTheReadWhenTheScanTimesOut() {
        read("123456");
        // Idling one second short of SCAN_TIMEOUT shows that the read is still open; the remaining
        // second makes the timeout end it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STTzDataHandler.SCAN_TIMEOUT - 1000));
        assertEquals(Arrays.asList("started"), events);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("started", "finished"), events);
    }

    @Test
    public void aFailedSendEndsTheReadWithoutPingsDone() throws Exception {
        // The API is stopped before the read, so sending the records fails.
        api.stop();
        putSensorInRange();
        read("123456");

        // The failed send ends the read asynchronously, so the test waits for finished instead of
        // idling the looper once.
        waitFor(() -> events.contains("finished"));
        assertEquals(Arrays.asList("started", "finished"), events);
    }
}
