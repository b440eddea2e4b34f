package com.fenvitix.sensor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.TZONE.Bluetooth.Temperature.Model.Device;
import com.fenvitix.sensor.model.ping.STSensorDataReaderInfo;
import com.fenvitix.sensor.tools.STDatabaseHandler;
import com.fenvitix.sensor.tools.STPingResponseHandler;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import sensorapp.SensorAppApi;

/**
 * Starts the app with the API stand-in on a loopback port, and clears what the app keeps for the
 * process (the database, Realm, sensors in range, the reading flag) after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class STAppTest {
    protected Application app;
    protected SensorAppApi api;

    @Before
    public void startApi() throws IOException {
        app = RuntimeEnvironment.getApplication();
        api = new SensorAppApi();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_base_url", api.getBaseUrl()).commit();
    }

    @After
    public void clearApp() {
        api.stop();
        Device.IN_RANGE.clear();
        STPingResponseHandler.getInstance().setReadingSensorData(false);
        STDatabaseHandler.getInstance(app).getWritableDatabase().delete("pod", null, null);
        STDatabaseHandler.getInstance(app).getWritableDatabase().delete("shipment", null, null);
        Realm.getDefaultInstance().executeTransaction(realm -> {
            for (STSensorDataReaderInfo info : realm.where(STSensorDataReaderInfo.class).findAll()) {
                info.deleteFromRealm();
            }
        });
    }

    /**
     * Runs the main looper until the condition holds, for five seconds at most.
     */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
