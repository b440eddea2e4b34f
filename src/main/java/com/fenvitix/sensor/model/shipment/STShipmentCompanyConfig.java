/*
 * Parcelable with no fields. writeToParcel writes nothing and CREATOR reads nothing, so an
 * instance always comes back from a Parcel as a new empty object.
 */
package com.fenvitix.sensor.model.shipment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shipment's company settings. The app reads none of its fields.
 */
public class STShipmentCompanyConfig implements Parcelable {
    public static final Creator<STShipmentCompanyConfig> CREATOR = new Creator<STShipmentCompanyConfig>() {
        @Override
        public STShipmentCompanyConfig createFromParcel(Parcel in) {
            return new STShipmentCompanyConfig();
        }

        @Override
        public STShipmentCompanyConfig[] newArray(int size) {
            return new STShipmentCompanyConfig[size];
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
