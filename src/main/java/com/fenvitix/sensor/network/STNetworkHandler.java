/*
 * Builds POST requests for sensor pings and POD photos and runs each on its own new thread with
 * HttpURLConnection, against the base URL that STApi returns. The request body is produced on that
 * thread. The response text, or the IOException message, is then posted to the main looper, so the
 * listener is only called on the main thread. A handler holds a single listener, so callers such
 * as STSensorService and STTzDataHandler create one handler per request to tell the answers apart.
 */
package com.fenvitix.sensor.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.TZONE.Bluetooth.Temperature.Model.Device;
import com.fenvitix.sensor.model.shipment.STShipmentDetailPhoto;
import com.fenvitix.sensor.utils.STUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Sends requests to the Sensor App API off the main thread. The answer's body, or the reason the
 * request failed, reaches the listener on the main looper.
 */
public class STNetworkHandler {
    private static final String TAG = "STNetworkHandler";
    private Context context;
    /**
     * Bound to the main looper, so callbacks land there whichever thread runs post.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private OPNetworkServiceListener networkServiceListener;

    public STNetworkHandler(Context context) {
        this.context = context;
    }

    public void setNetworkServiceListener(OPNetworkServiceListener networkServiceListener) {
        this.networkServiceListener = networkServiceListener;
    }

    /**
     * POST {API}/pings: the records of one sensor as a JSON array of pings.
     */
    public void sendPings(String macAddr, List<Device.Record> records) {
        // A new formatter is made on each call, so the UTC pattern is not shared across threads.
        // For example, a record at noon UTC on 1 January 2026 becomes 2026-01-01T12:00:00.000Z.
        SimpleDateFormat apiDateFormat = STUtils.getApiDateFormat();
        JsonArray pings = new JsonArray();
        for (Device.Record record : records) {
            JsonObject ping = new JsonObject();
            ping.addProperty("macAddr", macAddr);
            ping.addProperty("temperature", record.Temperature);
            ping.addProperty("humidity", record.Humidity);
            ping.addProperty("date", apiDateFormat.format(record.Time));
            pings.add(ping);
        }
        post("/pings", "application/json", () -> pings.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * POST {API}/shipments/{shipmentId}/pods: the photo file's bytes.
     */
    public void uploadPod(STShipmentDetailPhoto detailPhoto) {
        // The file is read inside the worker thread, so a missing or unreadable photo reaches
        // onFailure instead of throwing here.
        post("/shipments/" + detailPhoto.getShipmentId() + "/pods", "image/jpeg",
                () -> Files.readAllBytes(new File(detailPhoto.getPath()).toPath()));
    }

    private void post(String path, String contentType, RequestBody requestBody) {
        // The base URL is read when post is called, so a changed api_base_url setting applies from
        // the next request.
        String url = STApi.getSensorAppApiBaseUrl(context) + path;
        new Thread(() -> {
            try {
                byte[] body = requestBody.read();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                // A status of 400 or above is read from the error stream. That body still goes to
                // onResponse, so callers see an HTTP error as a normal answer.
                try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        response.write(buffer, 0, n);
                    }
                }
                String responseBody = response.toString("UTF-8");
                mainHandler.post(() -> networkServiceListener.onResponse(responseBody));
            } catch (IOException e) {
                Log.d(TAG, "post: IKT-" + url + " failed: " + e);
                mainHandler.post(() -> networkServiceListener.onFailure(e.getMessage()));
            }
        }).start();
    }

    private interface RequestBody {
        byte[] read() throws IOException;
    }

    public interface OPNetworkServiceListener {
        void onResponse(String response);

        void onFailure(String message);
    }
}
