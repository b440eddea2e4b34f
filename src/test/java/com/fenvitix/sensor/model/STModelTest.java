/*
 * Checks three model classes. A shipment's status comes from which actual pickup and delivery
 * dates it holds. A shipment survives a Parcel round trip, and storing and then updating it leaves
 * one SQLite row with the new data. A shipment update becomes a queued event-log request whose URL
 * comes from the saved API base URL. The what's-new notes come back in a fixed order.
 */
package com.fenvitix.sensor.model;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.Parcel;
import android.preference.PreferenceManager;

import com.adiacipta.whatsnew.WhatsNewItem;
import com.fenvitix.sensor.STAppTest;
import com.fenvitix.sensor.model.shipment.STShipmentInfo;
import com.fenvitix.sensor.model.shipment.STShipmentUpdateInfo;
import com.fenvitix.sensor.tools.STDatabaseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class STModelTest extends STAppTest {

    /**
     * Gson fills in the given fields inside the pickup and delivery objects; every shipment built
     * here has id S1, driver Ann, two empty stops and one alert, which the parcel check reads back
     * as lengths 2 and 1.
     */
    private STShipmentInfo shipment(String pickup, String delivery) {
        return new Gson().fromJson("{\"_id\": \"S1\", \"driver\": \"Ann\", \"pickup\": {" + pickup + "}, \"delivery\": {" + delivery + "},"
                + " \"stops\": [{}, {}], \"alerts\": [{}]}", STShipmentInfo.class);
    }

    @Test
    public void shipmentStatusParcelAndStorage() {
        // Status follows the actual dates: none gives created, a pickup date alone gives picked
        // up, and both dates give delivered.
        assertEquals(STShipmentInfo.SHIPMENT_STATUS_CREATED, shipment("", "").getStatus());
        assertEquals(STShipmentInfo.SHIPMENT_STATUS_PICKED_UP, shipment("\"actualPickupDt\": \"2026-12-01\"", "").getStatus());
        STShipmentInfo shipmentInfo = shipment("\"actualPickupDt\": \"2026-12-01\"", "\"actualDeliveryDt\": \"2026-12-02\"");
        assertEquals(STShipmentInfo.SHIPMENT_STATUS_DELIVERED, shipmentInfo.getStatus());

        Parcel parcel = Parcel.obtain();
        shipmentInfo.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of its data, so it must be rewound to 0
        // before createFromParcel can read the fields back.
        parcel.setDataPosition(0);
        STShipmentInfo copy = STShipmentInfo.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList("S1", "Ann", "2026-12-01", "2026-12-02", 2, 1),
                Arrays.asList(copy.getId(), copy.getDriver(), copy.getPickup().getActualPickupDt(), copy.getDelivery().getActualDeliveryDt(),
                        copy.getStops().length, copy.getAlerts().length));

        // store followed by update with a changed driver must leave exactly one row whose JSON
        // carries Bob, so update rewrites the stored row rather than adding a second one.
        shipmentInfo.store(app);
        shipmentInfo.setDriver("Bob");
        shipmentInfo.update(app);
        try (Cursor cursor = STDatabaseHandler.getInstance(app).getReadableDatabase().rawQuery("SELECT data FROM shipment", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Bob", new Gson().fromJson(cursor.getString(0), STShipmentInfo.class).getDriver());
        }
    }

    @Test
    public void shipmentUpdateBecomesAnEventLogRequest() {
        // commit writes the preference at once, so toQueueInfo reads this base URL and appends
        // /eventlogs/mobile to it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_base_url", "http://localhost:9000/api").commit();
        // Arguments in the order the JSON check below maps them: name, qty, eventDesc, shipmentId,
        // date.
        STShipmentUpdateInfo updateInfo = new STShipmentUpdateInfo("Ann", "3", STShipmentUpdateInfo.EVENT_DESC_PICKUP, "S1", "2026-12-18T10:00:00+01:00");

        STQueueInfo queueInfo = updateInfo.toQueueInfo(app);
        assertEquals("http://localhost:9000/api/eventlogs/mobile", queueInfo.getUrl());
        assertEquals("S1", queueInfo.getShipmentId());
        JsonObject json = JsonParser.parseString(queueInfo.getJsonData()).getAsJsonObject();
        // EVENT_DESC_PICKUP is sent as the text Picked Up.
        assertEquals(Arrays.asList("Ann", "3", "Picked Up", "S1", "2026-12-18T10:00:00+01:00"),
                Arrays.asList(json.get("name").getAsString(), json.get("qty").getAsString(), json.get("eventDesc").getAsString(),
                        json.get("shipmentId").getAsString(), json.get("date").getAsString()));

        assertEquals("2026-12-18T10:00:00.000Z", updateInfo.getFormattedDate());
        // A date already in the millisecond form ending in Z comes back from getFormattedDate
        // unchanged.
        updateInfo.setDate("2026-12-18T09:00:00.000Z");
        assertEquals("2026-12-18T09:00:00.000Z", updateInfo.getFormattedDate());
    }

    @Test
    public void whatsNewListsTheTwoNotesInOrder() {
        List<WhatsNewItem> items = STWhatsNewInfo.getWhatsNew().getItemList();
        assertEquals(2, items.size());
        assertEquals("// PINGs Optimization", items.get(0).getTitle());
        assertEquals("// Bugs Fix And Performance Improvement", items.get(1).getTitle());
        assertEquals(true, items.get(0).getSubtitle().startsWith("We have worked hard on optimizing the PINGs"));
        assertEquals(true, items.get(1).getSubtitle().startsWith("Thanks for using FenviTix app."));
    }
}
