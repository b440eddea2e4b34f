/*
 * Robolectric tests of the launcher activity, which lists sensor read entries stored in Realm.
 * They check the empty state and its back button, and the list rows and close transition when the
 * activity is opened with the fromMain extra. They also check that tapping an entry marks it
 * processing and sends only the sensor's records inside the entry's dates to the test API.
 */
package com.fenvitix.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.TZONE.Bluetooth.Temperature.Model.Device;
import com.fenvitix.sensor.model.ping.STSensorDataReaderInfo;
import com.google.gson.JsonObject;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class STDataReaderListActivityTest extends STAppTest {
    /**
     * Uses the same pattern and local time zone as STTzDataHandler, so the record times below
     * compare exactly against the entry's dates.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Starts the manifest's launcher activity, as the app's start does.
     */
    private STDataReaderListActivity launch(boolean fromMain) throws Exception {
        // The launch intent names the manifest's launcher. The test fails at asSubclass if that
        // activity is not an STDataReaderListActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (fromMain) {
            intent.putExtra("fromMain", true);
        }
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the list is built before
        // the test inspects it.
        return Robolectric.buildActivity(launcher.asSubclass(STDataReaderListActivity.class), intent).setup().get();
    }

    private void store(STSensorDataReaderInfo info) {
        // Written in its own transaction, so the entry is stored before the activity is launched
        // and reads it.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealmOrUpdate(info));
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void withNoEntriesShowsTheEmptyStateAndGoesBack() throws Exception {
        // Launched without the fromMain extra and with no stored entries, so the empty image and
        // label take the place of the list.
        STDataReaderListActivity activity = launch(false);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_queue_imageview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.queue_listview).getVisibility());
        assertEquals(activity.getString(R.string.queue_not_available_label), text(activity.getWindow().getDecorView(), R.id.no_queue_label));
        assertEquals(R.drawable.button_back, shadowOf(activity.findViewById(R.id.queue_back_button).getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.queue_back_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.push_right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_right_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void fromMainListsEveryEntryAndClosesWithTheCloseTransition() throws Exception {
        store(new STSensorDataReaderInfo(1, "SENSOR-A", "000000", 5, "2026-01-01 00:00:00", "2026-01-02 00:00:00", "pending"));
        store(new STSensorDataReaderInfo(2, "SENSOR-B", "000000", 5, "2026-02-01 00:00:00", "2026-02-02 00:00:00", "processing"));
        // With fromMain, the button shows the close drawable, and going back uses the normal and
        // topin transitions instead of push_right.
        STDataReaderListActivity activity = launch(true);

        ListView listView = activity.findViewById(R.id.queue_listview);
        assertEquals(View.VISIBLE, listView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_queue_label).getVisibility());
        assertEquals(2, listView.getAdapter().getCount());
        // Row 1 is SENSOR-B, the second entry stored. It shows the entry's dates with the Start:
        // and End: prefixes.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals(Arrays.asList("SENSOR-B", "processing", "Start: 2026-02-01 00:00:00", "End: 2026-02-02 00:00:00"),
                Arrays.asList(text(row, R.id.sn_label), text(row, R.id.status_label), text(row, R.id.start_date_label), text(row, R.id.end_date_label)));
        assertEquals(R.drawable.close, shadowOf(activity.findViewById(R.id.queue_back_button).getBackground()).getCreatedFromResId());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.normal, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.topin, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void tappingAnEntrySendsTheSensorsRecordsWithinItsDates() throws Exception {
        // The pending entry covers 1 January 2026 and matches the in-range sensor by its serial
        // number, SENSOR-A.
        store(new STSensorDataReaderInfo(1, "SENSOR-A", "123456", 5, "2026-01-01 00:00:00", "2026-01-02 00:00:00", "pending"));
        STDataReaderListActivity activity = launch(false);
        Device sensor = new Device("SENSOR-A", "123456", 4.0, 60.0);
        // Four records straddle the range: one second before its start, one at its start, one
        // midway, and one a second after its end.
        sensor.Records.add(new Device.Record(dateFormat.parse("2025-12-31 23:59:59"), 1.0, 50.0));
        sensor.Records.add(new Device.Record(dateFormat.parse("2026-01-01 00:00:00"), 2.0, 50.0));
        sensor.Records.add(new Device.Record(dateFormat.parse("2026-01-01 12:00:00"), 3.0, 50.0));
        sensor.Records.add(new Device.Record(dateFormat.parse("2026-01-02 00:00:01"), 4.0, 50.0));
        // Placed in Device.IN_RANGE before the tap. clearApp empties it after each test.
        Device.IN_RANGE.add(sensor);

        shadowOf((ListView) activity.findViewById(R.id.queue_listview)).performItemClick(0);

        // The status is already processing right after the tap, before any looper work or network
        // answer.
        assertEquals("processing", Realm.getDefaultInstance().where(STSensorDataReaderInfo.class).findAll().get(0).getStatus());
        // Pings are sent on a worker thread, so the test runs the main looper until the test API
        // has received some for SENSOR-A.
        waitFor(() -> api.getPings("SENSOR-A").size() > 0);
        List<Double> temperatures = new ArrayList<>();
        for (JsonObject ping : api.getPings("SENSOR-A")) {
            temperatures.add(ping.get("temperature").getAsDouble());
        }
        // Only the records at 00:00:00 and 12:00:00 pass the inclusive range check, in record
        // order, which gives temperatures 2.0 and 3.0.
        assertEquals(Arrays.asList(2.0, 3.0), temperatures);
    }
}
