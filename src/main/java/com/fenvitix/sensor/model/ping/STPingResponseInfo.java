package com.fenvitix.sensor.model.ping;

/**
 * The API's answer to a ping: the sensor and the date of the last ping the API held for it, empty
 * when it held none.
 */
public class STPingResponseInfo {
    private String macAddr;
    private String lastPingDt;

    public String getMacAddr() {
        return macAddr;
    }

    public String getLastPingDt() {
        return lastPingDt;
    }
}
