/*
 * Test helpers that make Robolectric act as the Android host would. One runs the main looper while
 * waiting for a condition. The other installs StepService so that bind requests resolve to it.
 */
package cn.sellera.shanghaiebaandroid;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.function.BooleanSupplier;

import cn.sellera.shanghaiebaandroid.step.service.StepService;

import static org.robolectric.Shadows.shadowOf;

/** What the Android host does for the app under Robolectric: run the looper, bind services. */
public class AppHost {

    /** Runs the main looper until the condition holds: Rx answers arrive from the io threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds. Each pass sleeps so the io threads
        // can post their results, then idles the looper to run them.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met on the final pass still succeeds.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** A device with an accelerometer, on which binding StepService reaches the real service. */
    public static StepService installStepService() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // The sensor is added before the service is created, so the service's setup already sees
        // it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        StepService service = Robolectric.setupService(StepService.class);
        // bindService for this component then hands clients the service's real binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), service.onBind(new Intent()));
        return service;
    }
}
