package com.fenvitix.sensor.model.shipment;

import android.content.Context;

import com.fenvitix.sensor.tools.STDatabaseHandler;

/**
 * A POD photo of a shipment. Its status is CREATED until it is uploaded, UPLOADING while it is
 * sent and UPLOADED once the API took it.
 */
public class STShipmentDetailPhoto {
    private String id;
    private String shipmentId;
    private String path;
    private String status;

    public STShipmentDetailPhoto(String id, String shipmentId, String path, String status) {
        this.id = id;
        this.shipmentId = shipmentId;
        this.path = path;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public String getPath() {
        return path;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void store(Context context) {
        STDatabaseHandler.getInstance(context).storeShipmentPod(this);
    }

    public void update(Context context) {
        STDatabaseHandler.getInstance(context).updateShipmentPod(this);
    }
}
