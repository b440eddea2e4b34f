/*
 * Parcelable holder of a shipment address's actual pickup and delivery dates, carried between
 * components through a Parcel.
 */
package com.fenvitix.sensor.model.shipment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shipment's pickup or delivery address, with the date it was actually picked up or delivered.
 */
public class STShipmentAddress implements Parcelable {
    private String actualPickupDt;
    private String actualDeliveryDt;

    /**
     * Reads the two strings in the order writeToParcel writes them, pickup first. Changing one
     * order without the other would swap the dates.
     */
    protected STShipmentAddress(Parcel in) {
        this.actualPickupDt = in.readString();
        this.actualDeliveryDt = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel. newArray gives typed
     * arrays of them.
     */
    public static final Creator<STShipmentAddress> CREATOR = new Creator<STShipmentAddress>() {
        @Override
        public STShipmentAddress createFromParcel(Parcel in) {
            return new STShipmentAddress(in);
        }

        @Override
        public STShipmentAddress[] newArray(int size) {
            return new STShipmentAddress[size];
        }
    };

    public String getActualPickupDt() {
        return actualPickupDt;
    }

    public String getActualDeliveryDt() {
        return actualDeliveryDt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actualPickupDt);
        dest.writeString(this.actualDeliveryDt);
    }
}
