/*
 * Background service that runs a step detector on the default accelerometer, adds one to the
 * shared static counter for each detected step and passes the new total to the static listener if
 * one is set. The count restarts at zero on every start command and on destroy; the service does
 * not support binding, so callers use the static fields.
 */
package cn.sellera.shanghaiebaandroid.pedometer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

public class StepsDetectService extends Service {

    public static int stepCount;

    public interface StepCountListener {
        void onStep(int stepCount);
    }

    private SensorManager sensorManager;

    private Sensor sensor;

    private StepDetector stepDetector;

    public static StepCountListener stepCountListener;

    /**
     * 注册当前运动传感器
     */
    public void registerSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        //注册当前设备的加速度传感器
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //注册传感器的回调
        sensorManager.registerListener(stepDetector, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * 关闭传感器回调
     */
    public void unregisterSensor() {
        if(stepDetector != null && sensorManager != null ) {
            //回调listener置空
            stepDetector.setListener(null);
            sensorManager.unregisterListener(stepDetector);
        }
    }


    @Override
    public void onCreate() {
        stepDetector = new StepDetector();
        registerSensor();
        // Attached after registration, so steps in between are not counted; the static listener is
        // copied to a local so clearing it between the check and the call cannot null it.
        stepDetector.setListener(() -> {
            int stepNow = ++stepCount;
            StepCountListener listener = stepCountListener;
            if (listener != null) {
                listener.onStep(stepNow);
            }
        });
    }

    @Override
    public void onDestroy() {
        stepCountListener = null;
        unregisterSensor();
        stepCount = 0;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stepCount = 0;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
