package com.fenvitix.sensor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An alert raised on a shipment. The app reads none of its fields.
 */
public class STAlertInfo implements Parcelable {
    public static final Creator<STAlertInfo> CREATOR = new Creator<STAlertInfo>() {
        @Override
        public STAlertInfo createFromParcel(Parcel in) {
            return new STAlertInfo();
        }

        @Override
        public STAlertInfo[] newArray(int size) {
            return new STAlertInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
