package com.fenvitix.sensor.model.shipment;

/**
 * The API's answer to a POD upload.
 */
public class STPodUploadResponse {
    private boolean success;
    private int status;

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }
}
