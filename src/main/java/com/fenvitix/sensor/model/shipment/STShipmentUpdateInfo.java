/*
 * Holds one shipment event, such as a pickup or delivery, and turns it into a queued request for
 * the event log endpoint. toQueueInfo serialises the whole object with Gson and wraps the JSON,
 * URL, description and date in an STQueueInfo tagged with the shipment id. getFormattedDate offers
 * a reshaped form of the date string that the queued body does not use.
 */
package com.fenvitix.sensor.model.shipment;

import android.content.Context;

import com.google.gson.Gson;
import com.fenvitix.sensor.model.STQueueInfo;
import com.fenvitix.sensor.network.STApi;

import java.util.regex.Pattern;

/**
 * Model for creating shipment update to send to API
 */
public class STShipmentUpdateInfo {
    /**
     * name, qty and equipmentNbr default to empty strings, so they serialise as "" instead of
     * being left out. The other fields stay null until set, and Gson leaves null fields out of its
     * output by default.
     */
    private String name = "";
    private String qty = "";
    private String eventDesc;
    private String shipmentId;
    private String date;
    private String lat;
    private String lon;
    private String stopType;
    private String action;
    private String stopId;
    private String equipmentNbr = "";
    public static final String EVENT_DESC_PICKUP = "Picked Up";
    public static final String EVENT_DESC_DELIVERED = "Delivered";

    public STShipmentUpdateInfo(){

    }

    /**
     * Sets the core event fields only. The location, stop, action and equipment fields keep their
     * defaults unless set afterwards.
     */
    public STShipmentUpdateInfo(String name, String qty, String eventDesc, String shipmentId, String date) {
        this.name = name;
        this.qty = qty;
        this.eventDesc = eventDesc;
        this.shipmentId = shipmentId;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getStopType() {
        return stopType;
    }

    public void setStopType(String stopType) {
        this.stopType = stopType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public String getEquipmentNbr() {
        return equipmentNbr;
    }

    public void setEquipmentNbr(String equipmentNbr) {
        this.equipmentNbr = equipmentNbr;
    }

    /**
     * date must be non-null. Pattern.quote is needed because split takes a regex and a bare plus
     * is a quantifier. For example, "T10:15:30+05:30" splits into "T10:15:30" and "05:30", and the
     * result is "T10:15:30.000Z". Only the text before the first plus is kept.
     */
    public String getFormattedDate() {
        // A date with a "+" offset is cut at the offset and given a ".000Z" suffix
        if (date.contains("+")) {
            return date.split(Pattern.quote("+"))[0] + ".000Z";
        } else {
            return date;
        }
    }

    public STQueueInfo toQueueInfo(Context context) {
        // Every non-null field goes into the body, including lat, lon and the stop and action
        // fields. getFormattedDate plays no part here, so the body carries the raw date.
        String jsonData = new Gson().toJson(this);
        String url = STApi.getSensorAppApiBaseUrl(context) + "/eventlogs/mobile";
        // The entry starts with id -1 and the state "unprocessed", with eventDesc filling two of
        // the constructor's text slots and date filling two others. shipmentId is set separately
        // afterwards.
        STQueueInfo queueInfo = new STQueueInfo(-1, url, jsonData, eventDesc, eventDesc, "unprocessed", date, date);
        queueInfo.setShipmentId(shipmentId);
        return queueInfo;
    }

    @Override
    public String toString() {
        return "STShipmentUpdateInfo{" +
                "name='" + name + '\'' +
                ", qty='" + qty + '\'' +
                ", eventDesc='" + eventDesc + '\'' +
                ", shipmentId='" + shipmentId + '\'' +
                ", date='" + date + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", stopType='" + stopType + '\'' +
                ", action='" + action + '\'' +
                ", stopId='" + stopId + '\'' +
                '}';
    }
}
