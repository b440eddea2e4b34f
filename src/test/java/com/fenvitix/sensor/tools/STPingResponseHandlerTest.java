/*
 * Checks when the ping response handler queues a read of a sensor's logged history, and that the
 * read runs. When the app starts, a sensor in range is pinged. Because no earlier ping is known
 * for it, one read is queued and run; it sends the logged record and removes its entry. Read
 * entries are STSensorDataReaderInfo objects in Realm, and while a read is marked running, new
 * entries stay pending.
 */
package com.fenvitix.sensor.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.TZONE.Bluetooth.Temperature.Model.Device;
import com.fenvitix.sensor.STAppTest;
import com.fenvitix.sensor.model.ping.STPingResponseInfo;
import com.fenvitix.sensor.model.ping.STSensorDataReaderInfo;
import com.fenvitix.sensor.utils.STUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class STPingResponseHandlerTest extends STAppTest {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Runs the query again on each call, so every check sees the current entries.
     */
    private RealmResults<STSensorDataReaderInfo> entries() {
        return Realm.getDefaultInstance().where(STSensorDataReaderInfo.class).findAll();
    }

    @Test
    public void startingTheAppRelaysASensorAndReadsItsHistoryOnce() throws Exception {
        // Live reading 5.0; the one logged record is a day old at 3.0, inside the year that a read
        // covers.
        Device sensor = new Device("SENSOR-R", "000000", 5.0, 40.0);
        sensor.Records.add(new Device.Record(new Date(System.currentTimeMillis() - 86400000L), 3.0, 45.0));
        Device.IN_RANGE.add(sensor);

        // The scan that the app's start began pings the sensor; the API has no ping of it yet, so a
        // read of its last year runs, sends the logged record, is removed and the scan goes on.
        waitFor(() -> api.getPings("SENSOR-R").size() == 3);
        // Runs the main looper thirty times, 10 ms apart, so callbacks still pending after the
        // third ping finish before the state is checked.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Three pings in order: the live reading, the logged record from the read, then the live
        // reading again as the scan goes on.
        assertEquals(Arrays.asList(5.0, 3.0, 5.0), Arrays.asList(api.getPings("SENSOR-R").stream().map(ping -> ping.get("temperature").getAsDouble()).toArray()));
        assertEquals(0, entries().size());
        assertEquals(false, STPingResponseHandler.getInstance().isReadingSensorData());
    }

    @Test
    public void onlyAMissingOrOldLastPingQueuesAReadAndItWaitsWhileAnotherRuns() throws Exception {
        STPingResponseHandler handler = STPingResponseHandler.getInstance();
        // Marking a read as already running keeps every new entry pending instead of starting it.
        handler.setReadingSensorData(true);
        long now = System.currentTimeMillis();
        String recent = STUtils.getApiDateFormat().format(new Date(now - 60000L));
        String old = STUtils.getApiDateFormat().format(new Date(now - 600000L));
        // Only three entries result: the first old date as id 1, the empty date as id 2, and a
        // third as id 3. So null, the one-minute-old date and the date in another format add none.
        for (String lastPingDt : new String[]{null, recent, "18/12/2026 10:00", old, "", old}) {
            JsonObject answer = new JsonObject();
            answer.addProperty("macAddr", "SENSOR-P");
            answer.addProperty("lastPingDt", lastPingDt);
            handler.handlePingResponse(app, new Gson().fromJson(answer, STPingResponseInfo.class));
        }

        assertEquals(3, entries().size());
        assertEquals(3L, entries().get(2).getId());
        STSensorDataReaderInfo oldEntry = entries().get(0);
        assertEquals(Arrays.asList(1L, "SENSOR-P", STUtils.convertToCurrentTimeZone(old), "pending"),
                Arrays.asList(oldEntry.getId(), oldEntry.getSn(), oldEntry.getStartDate(), oldEntry.getStatus()));
        STSensorDataReaderInfo emptyEntry = entries().get(1);
        assertEquals(2L, emptyEntry.getId());
        assertEquals("pending", emptyEntry.getStatus());
        // An empty last ping makes the read start one year back: 365 × 86,400,000 = 31,536,000,000
        // ms before now, allowed 5,000 ms for the time the test takes.
        assertEquals(now - 31536000000L, dateFormat.parse(emptyEntry.getStartDate()).getTime(), 5000);
    }
}
