/*
 * Realm-persisted record for one data read job. It holds the sn and token fields, a sync mode with
 * start and end date strings, and a status string. Records are keyed by id. Status is a plain
 * String, so nothing in this class limits it to the three constants below.
 */
package com.fenvitix.sensor.model.ping;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class STSensorDataReaderInfo extends RealmObject {
    /**
     * Status values are plain strings and setStatus accepts any text, so code that compares
     * statuses must use these exact constants.
     */
    public static final String STATUS_PROCESSING = "processing";
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_PROCESSED = "processed";

    /**
     * Realm primary key: ids must be unique among stored records, and this class never assigns one
     * itself.
     */
    @PrimaryKey
    private long id;
    private String sn;
    private String token;
    private int syncDateTimeMode;
    /**
     * Dates are kept as strings with no parsing or range check here, so their format is whatever
     * the writer supplies.
     */
    private String startDate;
    private String endDate;
    private String status;
    public STSensorDataReaderInfo(long id, String sn, String token, int syncDateTimeMode, String startDate, String endDate, String status) {
        this.id = id;
        this.sn = sn;
        this.token = token;
        this.syncDateTimeMode = syncDateTimeMode;
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = status;
    }

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public STSensorDataReaderInfo() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSyncDateTimeMode() {
        return syncDateTimeMode;
    }

    public void setSyncDateTimeMode(int syncDateTimeMode) {
        this.syncDateTimeMode = syncDateTimeMode;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
