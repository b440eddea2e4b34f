/*
 * SQLite store for shipments and POD photos, shared through one instance built on the application
 * context. Shipments are kept whole as Gson JSON in a data column keyed by id. Photos are kept
 * field by field and can be listed by status, alone or together with a shipment id. Both tables
 * are created on first open at version 1.
 */
package com.fenvitix.sensor.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvitix.sensor.model.shipment.STShipmentDetailPhoto;
import com.fenvitix.sensor.model.shipment.STShipmentInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: shipments kept as Gson JSON by their id, and POD photos with their upload
 * status. store writes a row anew, update changes the row with the same id.
 */
public class STDatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sensor.db";
    private static final int DATABASE_VERSION = 1;
    private static STDatabaseHandler sInstance = null;

    private STDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized STDatabaseHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new STDatabaseHandler(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A shipment row holds only the id and the JSON, so nothing else about a shipment can be
        // queried in SQL.
        db.execSQL("CREATE TABLE shipment (id TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE pod (id TEXT PRIMARY KEY, shipment_id TEXT, path TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void storeShipment(STShipmentInfo shipmentInfo) {
        // CONFLICT_REPLACE deletes any row with the same id and inserts this one, so storing twice
        // keeps one row holding the latest data.
        getWritableDatabase().insertWithOnConflict("shipment", null, shipmentValues(shipmentInfo), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateShipment(STShipmentInfo shipmentInfo) {
        // Changes only a row that already exists. When there is no row for the id, nothing is
        // written and no row is added.
        getWritableDatabase().update("shipment", shipmentValues(shipmentInfo), "id = ?", new String[]{shipmentInfo.getId()});
    }

    public void storeShipmentPod(STShipmentDetailPhoto detailPhoto) {
        getWritableDatabase().insertWithOnConflict("pod", null, podValues(detailPhoto), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateShipmentPod(STShipmentDetailPhoto detailPhoto) {
        getWritableDatabase().update("pod", podValues(detailPhoto), "id = ?", new String[]{detailPhoto.getId()});
    }

    public List<STShipmentDetailPhoto> getShipmentPodList(String shipmentId, String status) {
        return queryShipmentPods("shipment_id = ? AND status = ?", shipmentId, status);
    }

    public List<STShipmentDetailPhoto> getShipmentPodList(String status) {
        return queryShipmentPods("status = ?", status);
    }

    /**
     * Returns an empty list when nothing matches. Each selectionArgs value fills one ? in order;
     * for example, status "CREATED" lists the photos still to upload.
     */
    private List<STShipmentDetailPhoto> queryShipmentPods(String selection, String... selectionArgs) {
        List<STShipmentDetailPhoto> podList = new ArrayList<>();
        // Columns are requested in the constructor's argument order, which the indices 0 to 3
        // below rely on. The cursor is closed by try-with-resources.
        try (Cursor cursor = getReadableDatabase().query("pod", new String[]{"id", "shipment_id", "path", "status"},
                selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                podList.add(new STShipmentDetailPhoto(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return podList;
    }

    private ContentValues shipmentValues(STShipmentInfo shipmentInfo) {
        ContentValues values = new ContentValues();
        values.put("id", shipmentInfo.getId());
        values.put("data", new Gson().toJson(shipmentInfo));
        return values;
    }

    private ContentValues podValues(STShipmentDetailPhoto detailPhoto) {
        ContentValues values = new ContentValues();
        values.put("id", detailPhoto.getId());
        values.put("shipment_id", detailPhoto.getShipmentId());
        values.put("path", detailPhoto.getPath());
        values.put("status", detailPhoto.getStatus());
        return values;
    }
}
