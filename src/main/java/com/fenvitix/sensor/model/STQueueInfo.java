package com.fenvitix.sensor.model;

/**
 * A request waiting to be sent to the API: its url and JSON body, what it is about, and its
 * status.
 */
public class STQueueInfo {
    private long id;
    private String url;
    private String jsonData;
    private String title;
    private String description;
    private String status;
    private String created;
    private String updated;
    private String shipmentId;

    public STQueueInfo(long id, String url, String jsonData, String title, String description, String status, String created, String updated) {
        this.id = id;
        this.url = url;
        this.jsonData = jsonData;
        this.title = title;
        this.description = description;
        this.status = status;
        this.created = created;
        this.updated = updated;
    }

    public String getUrl() {
        return url;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }
}
