/*
 * Turns a sensor ping response into queued sensor-data read jobs stored in Realm and runs them one
 * at a time. handlePingResponse picks a start date from the ping's last ping time, and
 * createSensorDataReaderEntity saves a pending record for that range, ending now.
 * checkForSensorDataReading then pauses the sensor service's scanning, marks the first pending
 * record returned as processing and starts a read scan for it; when none are pending, it resumes
 * scanning. removeProcessedDataReading deletes the record in progress. The isReadingSensorData
 * flag, set by callers, keeps a new record from starting a second read while one runs.
 */
package com.fenvitix.sensor.tools;

import android.content.Context;
import android.util.Log;

import com.fenvitix.sensor.model.ping.STPingResponseInfo;
import com.fenvitix.sensor.model.ping.STSensorDataReaderInfo;
import com.fenvitix.sensor.service.STSensorService;
import com.fenvitix.sensor.utils.STUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class STPingResponseHandler {

    private static final String TAG = "STPingResponseHandler";
    /**
     * Created lazily by getInstance, and its Realm is opened in the constructor; Realm instances
     * are tied to the thread that opened them, so later calls belong on that same thread.
     */
    private static STPingResponseHandler sInstance = null;
    /**
     * Parses converted ping times and also formats start and end dates, so all stored dates share
     * this pattern; SimpleDateFormat is not thread-safe and must not be used from several threads
     * at once.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Never changed by this class itself; callers set it through setReadingSensorData, and while
     * it is true a newly created record waits in Realm instead of starting a read.
     */
    private boolean isReadingSensorData = false;
    private Realm realm;
    /**
     * Handed to each STTzDataHandler built in checkForSensorDataReading, so it must be set before
     * a read starts; a later change does not reach a read already running.
     */
    private STTzDataHandler.STTzDataHandlerReadListener readListener;
    /**
     * Record whose read is running; set in checkForSensorDataReading and cleared by
     * removeProcessedDataReading.
     */
    private STSensorDataReaderInfo readerInfoInProgress;

    private STPingResponseHandler() {
        realm = Realm.getDefaultInstance();
    }

    public static synchronized STPingResponseHandler getInstance() {
        if (sInstance == null) {
            sInstance = new STPingResponseHandler();
        }
        return sInstance;
    }

    public STTzDataHandler.STTzDataHandlerReadListener getReadListener() {
        return readListener;
    }

    public void setReadListener(STTzDataHandler.STTzDataHandlerReadListener readListener) {
        this.readListener = readListener;
    }

    public boolean isReadingSensorData() {
        return isReadingSensorData;
    }

    public void setReadingSensorData(boolean readingSensorData) {
        Log.d(TAG, "setReadingSensorData: IKT-setting readingSensorData flag to " + readingSensorData);
        isReadingSensorData = readingSensorData;
    }

    /**
     * A null last ping time queues nothing, and an empty one queues a read covering the past year.
     * Otherwise the time is converted to the current time zone, and a read is queued only when it
     * lies more than 300000 ms before now: an interval of 300001 queues a read, while 300000 does
     * not.
     */
    public void handlePingResponse(Context context, STPingResponseInfo pingResponseInfo) {
        Date now = new Date();
        String lastPingDt = pingResponseInfo.getLastPingDt();
        String macAddr = pingResponseInfo.getMacAddr();
        if (lastPingDt != null) {
            if (!lastPingDt.equals("")) {
                String startDate = STUtils.convertToCurrentTimeZone(lastPingDt);
                try {
                    Date lastPingDtDate = dateFormat.parse(startDate);
                    long intervalSinceLastPingDt = now.getTime() - lastPingDtDate.getTime();
                    Log.d(TAG, "handlePingResponse: IKT-intervalSinceLastPingDt: " + intervalSinceLastPingDt);
                    // only read sensor data when the last ping is older than 5 minutes
                    if (intervalSinceLastPingDt > 300000L) {
                        Log.d(TAG, "handlePingResponse: IKT-intervalSinceLastPingDt < 300000");
                        createSensorDataReaderEntity(context, startDate, now, macAddr);
                    }
                } catch (ParseException e) {
                    // A time that cannot be parsed after conversion is logged and skipped, so no
                    // record is created for this ping.
                    Log.d(TAG, "handlePingResponse: IKT-oops, exception...");
                    e.printStackTrace();
                }
            } else {
                // use last year date as startDate
                Date oneYearAgo = new Date(now.getTime() - 31536000000L);
                // 31536000000 ms is 365 days of 86400000 ms each, so the start is always 365 days
                // before now, whatever leap years fall in between.
                String startDate = dateFormat.format(oneYearAgo);
                Log.d(TAG, "handlePingResponse: IKT-lastPingDt is empty so use last year date as startDate: " + startDate);
                createSensorDataReaderEntity(context, startDate, now, macAddr);
            }
        } else {
            Log.d(TAG, "handlePingResponse: IKT-lastPingDt is null, so do nothing..");
        }
    }

    private void createSensorDataReaderEntity(Context context, String startDate, Date now, String macAddr) {
        // The id is taken from the current maximum inside the same transaction: with ids up to 7
        // the new record gets 8, and an empty table (max is null) starts at 1.
        realm.executeTransaction(realm -> {
            Log.d(TAG, "createSensorDataReaderEntity: IKT-getting realm primary id");
            Number currentId = realm.where(STSensorDataReaderInfo.class).max("id");
            long nextId;
            if (currentId == null) {
                nextId = 1;
            } else {
                nextId = currentId.intValue() + 1;
            }
            Log.d(TAG, "createSensorDataReaderEntity: IKT-realm object id is: " + currentId);
            STSensorDataReaderInfo info = realm.createObject(STSensorDataReaderInfo.class, nextId);
            info.setSn(macAddr);
            info.setToken("000000");
            info.setSyncDateTimeMode(5);
            info.setStartDate(startDate);
            info.setEndDate(dateFormat.format(now));
            // New records start as pending, which is the only status checkForSensorDataReading
            // queries for.
            info.setStatus(STSensorDataReaderInfo.STATUS_PENDING);
            Log.d(TAG, "createSensorDataReaderEntity: IKT-realm object is now persisted..");
        });
        // The record is saved first so that, if a read is already running, it stays queued for a
        // later checkForSensorDataReading call.
        if (!isReadingSensorData) {
            Log.d(TAG, "handlePingResponse: IKT-isReadingSensorData is false, so start checking for sensor data reading..");
            checkForSensorDataReading(context);
        }
    }

    public void checkForSensorDataReading(Context context) {
        RealmResults<STSensorDataReaderInfo> realmResults = realm.where(STSensorDataReaderInfo.class)
                .equalTo("status", STSensorDataReaderInfo.STATUS_PENDING).findAll();
        // Sensor scanning is stopped before a read begins and is restarted in the else branch only
        // once no pending record remains.
        if (realmResults.size() > 0) {
            Log.d(TAG, "checkForSensorDataReading: IKT-stopping sensor service for data reading..");
            STSensorService.getInstance().stopScanningTzSensor();
            readerInfoInProgress = realmResults.get(0);
            // Marking the record as processing removes it from the pending query, so the next call
            // picks a different record.
            realm.executeTransaction(realm -> {
                readerInfoInProgress.setStatus(STSensorDataReaderInfo.STATUS_PROCESSING);
                realm.copyToRealmOrUpdate(readerInfoInProgress);
            });
            // Serial number, token and date range come from the stored record, so the read covers
            // the range fixed when the record was created.
            STTzDataHandler tzDataHandler = new STTzDataHandler.STTzDataHandlerBuilder()
                    .withContext(context)
                    .serialNumber(readerInfoInProgress.getSn())
                    .token(readerInfoInProgress.getToken())
                    .readListener(readListener)
                    .connectionMode("read")
                    .syncDateTimeMode(5)
                    .startDate(readerInfoInProgress.getStartDate())
                    .endDate(readerInfoInProgress.getEndDate())
                    .build();
            tzDataHandler.scan();
        } else {
            Log.d(TAG, "checkForSensorDataReading: IKT-starting sensor service as no more data reading..");
            STSensorService.getInstance().startScanTzSensor();
        }
    }

    public void removeProcessedDataReading() {
        // Does nothing when no read is in progress; clearing the field after deletion keeps it
        // from pointing at a deleted Realm object.
        if (readerInfoInProgress != null) {
            realm.executeTransaction(realm -> {
                readerInfoInProgress.deleteFromRealm();
            });
            readerInfoInProgress = null;
        }
    }
}
