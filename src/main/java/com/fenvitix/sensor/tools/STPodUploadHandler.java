/*
 * Uploads POD photos that are in CREATED state one at a time, for one shipment or for all
 * shipments. startPodUpload queries the database and hands the first photo to uploadPod, which
 * marks it UPLOADING and sends it through STNetworkHandler. On a successful response the photo
 * becomes UPLOADED and startPodUpload runs again for the next one. An empty query sends the
 * POD_UPLOAD_DONE_INTENT_FILTER broadcast and tells the listener the upload finished. Any failure
 * returns the photo to CREATED and ends the chain without that broadcast.
 */
package com.fenvitix.sensor.tools;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenvitix.sensor.BuildConfig;
import com.fenvitix.sensor.model.shipment.STPodUploadResponse;
import com.fenvitix.sensor.model.shipment.STShipmentDetailPhoto;
import com.fenvitix.sensor.model.shipment.STShipmentInfo;
import com.fenvitix.sensor.network.STNetworkHandler;

import java.util.List;

public class STPodUploadHandler {

    /**
     * Action string for the done broadcast, built from the application id; receivers must register
     * for this exact action.
     */
    public static final String POD_UPLOAD_DONE_INTENT_FILTER = BuildConfig.APPLICATION_ID + "IntentFilter";
    private static final String TAG = "STPodUploadHandler";
    /**
     * When null, startPodUpload takes CREATED photos from every shipment instead of just one.
     */
    private STShipmentInfo shipmentInfo;
    private STPodUploadHandlerListener listener;

    public STPodUploadHandler(STShipmentInfo shipmentInfo) {
        this.shipmentInfo = shipmentInfo;
    }

    public void setListener(STPodUploadHandlerListener listener) {
        this.listener = listener;
    }

    public void setShipmentInfo(STShipmentInfo shipmentInfo) {
        this.shipmentInfo = shipmentInfo;
    }

    /**
     * Only the first CREATED photo is taken per call; the rest are reached because each success
     * calls this method again. With three photos, three calls upload and a fourth finds none and
     * broadcasts.
     */
    public void startPodUpload(Context context) {
        List<STShipmentDetailPhoto> shipmentDetailPhotoList;
        if (shipmentInfo != null) {
            Log.d(TAG, "startPodUpload: IKT-getting POD list for shipment ID: " + shipmentInfo.getId());
            shipmentDetailPhotoList = STDatabaseHandler.getInstance(context).getShipmentPodList(shipmentInfo.getId(),
                    "CREATED");
        } else {
            shipmentDetailPhotoList = STDatabaseHandler.getInstance(context).getShipmentPodList("CREATED");
        }
        Log.d(TAG, "startPodUpload: IKT-shipmentDetailPhotoList.size: " + shipmentDetailPhotoList.size());
        if (shipmentDetailPhotoList.size() > 0) {
            STShipmentDetailPhoto nextDetailPhoto = shipmentDetailPhotoList.get(0);
            uploadPod(context, nextDetailPhoto);
        } else {
            Intent i = new Intent(POD_UPLOAD_DONE_INTENT_FILTER);
            context.sendBroadcast(i);
            if (listener != null) {
                listener.onUploadFinished();
            }
        }

    }

    private void uploadPod(Context context, STShipmentDetailPhoto detailPhoto) {
        if (listener != null) {
            listener.onUploadStarted(detailPhoto);
        }
        // The status is stored before the request so the photo no longer matches the CREATED query
        // and cannot be picked again while its upload is running.
        detailPhoto.setStatus("UPLOADING");
        detailPhoto.store(context);
        STNetworkHandler networkHandler = new STNetworkHandler(context);
        networkHandler.setNetworkServiceListener(new STNetworkHandler.OPNetworkServiceListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                STPodUploadResponse jsonResponse = gson.fromJson(response, STPodUploadResponse.class);
                // Only a success flag in the parsed response moves the photo to UPLOADED; any
                // other status puts it back to CREATED, so a later startPodUpload call retries it.
                if (jsonResponse.isSuccess()) {
                    Log.d(TAG, "onResponse: IKT-upload " + detailPhoto.getPath() + " success");
                    detailPhoto.setStatus("UPLOADED");
                    detailPhoto.update(context);
                    if (listener != null) {
                        listener.onUploadSuccess(detailPhoto);
                    }
                    // Chains to the next photo; the failure paths do not call this, so one failed
                    // photo stops the run until startPodUpload is called again.
                    startPodUpload(context);
                } else {
                    Log.d(TAG, "onResponse: IKT-upload" + detailPhoto.getPath() + " failed: " + jsonResponse.getStatus());
                    detailPhoto.setStatus("CREATED");
                    detailPhoto.update(context);
                    if (listener != null) {
                        listener.onUploadFailed(detailPhoto, String.valueOf(jsonResponse.getStatus()));
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // A network failure also resets the photo to CREATED, but the listener receives
                // the failure message instead of a response status.
                Toast.makeText(context, "Sorry, but we have problem", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "onFailure: IKT-upload " + detailPhoto.getPath() + " failed: " + message);
                detailPhoto.setStatus("CREATED");
                detailPhoto.update(context);
                if (listener != null) {
                    listener.onUploadFailed(detailPhoto, message);
                }
            }
        });
        networkHandler.uploadPod(detailPhoto);
    }

    public interface STPodUploadHandlerListener {
        void onUploadStarted(STShipmentDetailPhoto detailPhoto);

        void onUploadSuccess(STShipmentDetailPhoto detailPhoto);

        void onUploadFailed(STShipmentDetailPhoto detailPhoto, String message);

        void onUploadFinished();
    }
}
