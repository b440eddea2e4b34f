/*
 * Parcelable without state, so parceling keeps only the type: createFromParcel returns a new empty
 * stop and writeToParcel writes nothing.
 */
package com.fenvitix.sensor.model.shipment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stop on a shipment's route. The app reads none of its fields.
 */
public class STShipmentStop implements Parcelable {
    public static final Creator<STShipmentStop> CREATOR = new Creator<STShipmentStop>() {
        @Override
        public STShipmentStop createFromParcel(Parcel in) {
            return new STShipmentStop();
        }

        @Override
        public STShipmentStop[] newArray(int size) {
            return new STShipmentStop[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching createFromParcel, which reads nothing back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
