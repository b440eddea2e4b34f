/*
 * Carries one shipment as received from the shipment API, including its addresses, company config,
 * stops and alerts, and moves it between Android components as a Parcelable. Persistence goes
 * through STDatabaseHandler via store and update, which hand over the whole object. getStatus
 * derives its result from the pickup and delivery addresses' actual dates rather than from the
 * stored status field, although that field still travels through the parcel and toString. The
 * Parcel constructor and writeToParcel must read and write the fields in one identical order.
 */
package com.fenvitix.sensor.model.shipment;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvitix.sensor.model.STAlertInfo;
import com.fenvitix.sensor.tools.STDatabaseHandler;

import java.util.Arrays;

/**
 * Model for shipment API
 */
public class STShipmentInfo implements Parcelable {
    /**
     * getShipmentStatus chooses only among Created, Picked Up and Delivered, so TENDER never comes
     * out of the derived status.
     */
    public static final String SHIPMENT_STATUS_CREATED = "Created";
    public static final String SHIPMENT_STATUS_TENDER = "TENDER";
    public static final String SHIPMENT_STATUS_PICKED_UP = "Picked Up";
    public static final String SHIPMENT_STATUS_DELIVERED = "Delivered";

    private String _id;
    private String houseRefNbr;
    private String trackingNbr;
    /**
     * vol, wt and qty are held as strings, with no numeric parsing or validation in this class.
     */
    private String vol;
    private String wt;
    private String qty;
    /**
     * Each pickup and delivery window has both a Dt variant and a plain variant. All of them are
     * opaque strings that this class neither parses nor checks against each other.
     */
    private String deliveryEndDt;
    private String deliveryStartDt;
    private String deliveryEnd;
    private String deliveryStart;
    private String pickupEndDt;
    private String pickupStartDt;
    private String pickupEnd;
    private String pickupStart;
    private String productDescription;
    private String commodity;
    private String customerReference;
    private String shipmentNbr;
    private String updated;
    private String created;
    private String loadType;
    private String status;
    private String company;
    /**
     * These nested objects are Parcelable themselves and are written with writeParcelable, so each
     * one carries its own class name in the parcel and is rebuilt through its own CREATOR.
     */
    private STShipmentCompanyConfig companyConfig;
    private STShipmentAddress pickup;
    private STShipmentAddress delivery;
    /**
     * These actual dates on the shipment are separate from the ones read from pickup and delivery
     * in getShipmentStatus, which does not consult these fields.
     */
    private String actualPickupDt;
    private String actualDeliveryDt;
    private String driver;
    /**
     * Either array may be null. writeTypedArray and createTypedArray both carry a null array
     * through the parcel as null, and Arrays.toString prints it as null.
     */
    private STShipmentStop[] stops;
    private String sensor;
    private STAlertInfo[] alerts;
    /**
     * pin and equipmentNbr start as empty strings when the no-argument constructor is used. The
     * Parcel constructor overwrites them with whatever was written, which can be null.
     */
    private String pin = "";
    private String equipmentNbr = "";

    public STShipmentInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong value. Nested
     * Parcelables are read with their own class's loader so the app types can be resolved while
     * unparcelling.
     */
    protected STShipmentInfo(Parcel in) {
        this._id = in.readString();
        this.houseRefNbr = in.readString();
        this.trackingNbr = in.readString();
        this.vol = in.readString();
        this.wt = in.readString();
        this.qty = in.readString();
        this.deliveryEndDt = in.readString();
        this.deliveryStartDt = in.readString();
        this.deliveryEnd = in.readString();
        this.deliveryStart = in.readString();
        this.pickupEndDt = in.readString();
        this.pickupStartDt = in.readString();
        this.pickupEnd = in.readString();
        this.pickupStart = in.readString();
        this.productDescription = in.readString();
        this.commodity = in.readString();
        this.customerReference = in.readString();
        this.shipmentNbr = in.readString();
        this.updated = in.readString();
        this.created = in.readString();
        this.loadType = in.readString();
        this.status = in.readString();
        this.company = in.readString();
        this.companyConfig = in.readParcelable(STShipmentCompanyConfig.class.getClassLoader());
        this.pickup = in.readParcelable(STShipmentAddress.class.getClassLoader());
        this.delivery = in.readParcelable(STShipmentAddress.class.getClassLoader());
        this.actualPickupDt = in.readString();
        this.actualDeliveryDt = in.readString();
        this.driver = in.readString();
        // Typed arrays are rebuilt through each element type's CREATOR, matching the
        // writeTypedArray calls in writeToParcel.
        this.stops = in.createTypedArray(STShipmentStop.CREATOR);
        this.sensor = in.readString();
        this.alerts = in.createTypedArray(STAlertInfo.CREATOR);
        this.pin = in.readString();
        this.equipmentNbr = in.readString();
    }

    /**
     * Android's required factory that rebuilds an instance from a parcel through the protected
     * constructor and allocates typed arrays of this class.
     */
    public static final Creator<STShipmentInfo> CREATOR = new Creator<STShipmentInfo>() {
        @Override
        public STShipmentInfo createFromParcel(Parcel in) {
            return new STShipmentInfo(in);
        }

        @Override
        public STShipmentInfo[] newArray(int size) {
            return new STShipmentInfo[size];
        }
    };

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getHouseRefNbr() {
        return houseRefNbr;
    }

    public void setHouseRefNbr(String houseRefNbr) {
        this.houseRefNbr = houseRefNbr;
    }

    public String getTrackingNbr() {
        return trackingNbr;
    }

    public void setTrackingNbr(String trackingNbr) {
        this.trackingNbr = trackingNbr;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getWt() {
        return wt;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getDeliveryEndDt() {
        return deliveryEndDt;
    }

    public void setDeliveryEndDt(String deliveryEndDt) {
        this.deliveryEndDt = deliveryEndDt;
    }

    public String getDeliveryStartDt() {
        return deliveryStartDt;
    }

    public void setDeliveryStartDt(String deliveryStartDt) {
        this.deliveryStartDt = deliveryStartDt;
    }

    public String getDeliveryEnd() {
        return deliveryEnd;
    }

    public void setDeliveryEnd(String deliveryEnd) {
        this.deliveryEnd = deliveryEnd;
    }

    public String getDeliveryStart() {
        return deliveryStart;
    }

    public void setDeliveryStart(String deliveryStart) {
        this.deliveryStart = deliveryStart;
    }

    public String getPickupEndDt() {
        return pickupEndDt;
    }

    public void setPickupEndDt(String pickupEndDt) {
        this.pickupEndDt = pickupEndDt;
    }

    public String getPickupStartDt() {
        return pickupStartDt;
    }

    public void setPickupStartDt(String pickupStartDt) {
        this.pickupStartDt = pickupStartDt;
    }

    public String getPickupEnd() {
        return pickupEnd;
    }

    public void setPickupEnd(String pickupEnd) {
        this.pickupEnd = pickupEnd;
    }

    public String getPickupStart() {
        return pickupStart;
    }

    public void setPickupStart(String pickupStart) {
        this.pickupStart = pickupStart;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getCommodity() {
        return commodity;
    }

    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    public String getShipmentNbr() {
        return shipmentNbr;
    }

    public void setShipmentNbr(String shipmentNbr) {
        this.shipmentNbr = shipmentNbr;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    /**
     * Returns the value derived by getShipmentStatus, not the value stored by setStatus, so a set
     * followed by a get can return a different string. It therefore needs pickup and delivery to
     * be non-null.
     */
    public String getStatus() {
        return getShipmentStatus();
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * pickup and delivery feed getShipmentStatus through their own actual-date getters, so
     * replacing either one can change the reported status.
     */
    public STShipmentAddress getPickup() {
        return pickup;
    }

    public void setPickup(STShipmentAddress pickup) {
        this.pickup = pickup;
    }

    public STShipmentAddress getDelivery() {
        return delivery;
    }

    public void setDelivery(STShipmentAddress delivery) {
        this.delivery = delivery;
    }

    public String getActualPickupDt() {
        return actualPickupDt;
    }

    public void setActualPickupDt(String actualPickupDt) {
        this.actualPickupDt = actualPickupDt;
    }

    public String getActualDeliveryDt() {
        return actualDeliveryDt;
    }

    public void setActualDeliveryDt(String actualDeliveryDt) {
        this.actualDeliveryDt = actualDeliveryDt;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public STShipmentCompanyConfig getCompanyConfig() {
        return companyConfig;
    }

    public void setCompanyConfig(STShipmentCompanyConfig companyConfig) {
        this.companyConfig = companyConfig;
    }

    /**
     * The array is returned and stored by reference. Changes a caller makes to its elements show
     * up in this object and in any later parcel or database write.
     */
    public STShipmentStop[] getStops() {
        return stops;
    }

    public void setStops(STShipmentStop[] stops) {
        this.stops = stops;
    }

    public String getSensor() {
        return sensor;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }

    public STAlertInfo[] getAlerts() {
        return alerts;
    }

    public void setAlerts(STAlertInfo[] alerts) {
        this.alerts = alerts;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getEquipmentNbr() {
        return equipmentNbr;
    }

    public void setEquipmentNbr(String equipmentNbr) {
        this.equipmentNbr = equipmentNbr;
    }

    /**
     * Passes this object to the shared STDatabaseHandler instance obtained from the context. store
     * and update differ only in which handler method receives it.
     */
    public void store(Context context) {
        STDatabaseHandler.getInstance(context).storeShipment(this);
    }

    public void update(Context context) {
        STDatabaseHandler.getInstance(context).updateShipment(this);
    }

    /**
     * Picks the status from the addresses' actual dates, and requires both pickup and delivery to
     * be non-null. A delivery date that is set gives Delivered whatever the pickup date is. A
     * pickup date set with no delivery date gives Picked Up, and neither gives Created. For
     * example, a set pickup date with a null delivery date passes the first test and gives Picked
     * Up. With both dates set, the first test fails and the second passes, giving Delivered.
     */
    public String getShipmentStatus() {
        if ((pickup.getActualPickupDt() != null) && (delivery.getActualDeliveryDt() == null)) {
            return SHIPMENT_STATUS_PICKED_UP;
        } else if (delivery.getActualDeliveryDt() != null) {
            return SHIPMENT_STATUS_DELIVERED;
        } else {
            return SHIPMENT_STATUS_CREATED;
        }
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the parcel format and must match the Parcel constructor field
     * by field. flags is passed through unchanged to the nested Parcelables and typed arrays.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.houseRefNbr);
        dest.writeString(this.trackingNbr);
        dest.writeString(this.vol);
        dest.writeString(this.wt);
        dest.writeString(this.qty);
        dest.writeString(this.deliveryEndDt);
        dest.writeString(this.deliveryStartDt);
        dest.writeString(this.deliveryEnd);
        dest.writeString(this.deliveryStart);
        dest.writeString(this.pickupEndDt);
        dest.writeString(this.pickupStartDt);
        dest.writeString(this.pickupEnd);
        dest.writeString(this.pickupStart);
        dest.writeString(this.productDescription);
        dest.writeString(this.commodity);
        dest.writeString(this.customerReference);
        dest.writeString(this.shipmentNbr);
        dest.writeString(this.updated);
        dest.writeString(this.created);
        dest.writeString(this.loadType);
        dest.writeString(this.status);
        dest.writeString(this.company);
        dest.writeParcelable(this.companyConfig, flags);
        dest.writeParcelable(this.pickup, flags);
        dest.writeParcelable(this.delivery, flags);
        dest.writeString(this.actualPickupDt);
        dest.writeString(this.actualDeliveryDt);
        dest.writeString(this.driver);
        dest.writeTypedArray(this.stops, flags);
        dest.writeString(this.sensor);
        dest.writeTypedArray(this.alerts, flags);
        dest.writeString(this.pin);
        dest.writeString(this.equipmentNbr);
    }

    /**
     * Debug text listing every field. Arrays are expanded element by element through
     * Arrays.toString, and nested objects use their own toString.
     */
    @Override
    public String toString() {
        return "STShipmentInfo{" +
                "_id='" + _id + '\'' +
                ", houseRefNbr='" + houseRefNbr + '\'' +
                ", trackingNbr='" + trackingNbr + '\'' +
                ", vol='" + vol + '\'' +
                ", wt='" + wt + '\'' +
                ", qty='" + qty + '\'' +
                ", deliveryEndDt='" + deliveryEndDt + '\'' +
                ", deliveryStartDt='" + deliveryStartDt + '\'' +
                ", deliveryEnd='" + deliveryEnd + '\'' +
                ", deliveryStart='" + deliveryStart + '\'' +
                ", pickupEndDt='" + pickupEndDt + '\'' +
                ", pickupStartDt='" + pickupStartDt + '\'' +
                ", pickupEnd='" + pickupEnd + '\'' +
                ", pickupStart='" + pickupStart + '\'' +
                ", productDescription='" + productDescription + '\'' +
                ", commodity='" + commodity + '\'' +
                ", customerReference='" + customerReference + '\'' +
                ", shipmentNbr='" + shipmentNbr + '\'' +
                ", updated='" + updated + '\'' +
                ", created='" + created + '\'' +
                ", loadType='" + loadType + '\'' +
                ", status='" + status + '\'' +
                ", company='" + company + '\'' +
                ", companyConfig=" + companyConfig +
                ", pickup=" + pickup +
                ", delivery=" + delivery +
                ", actualPickupDt='" + actualPickupDt + '\'' +
                ", actualDeliveryDt='" + actualDeliveryDt + '\'' +
                ", driver='" + driver + '\'' +
                ", stops=" + Arrays.toString(stops) +
                ", sensor='" + sensor + '\'' +
                ", alerts=" + Arrays.toString(alerts) +
                ", pin='" + pin + '\'' +
                ", equipmentNbr='" + equipmentNbr + '\'' +
                '}';
    }
}
