/*
 * Exposes StepsDetectService's counting to bound clients. Binding returns a LocalBinder, and its
 * getService gives the running service. Through that service a client reads the count and sets its
 * listener.
 */
package cn.sellera.shanghaiebaandroid.step.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.sellera.shanghaiebaandroid.pedometer.StepsDetectService;

/**
 * The step service Home binds: StepsDetectService's counting, handed out through a local binder.
 */
public class StepService extends StepsDetectService {

    public class LocalBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    private final LocalBinder binder = new LocalBinder();

    public int getStepCount() {
        // Returns the parent's counter field as it stands; the listener set below is how a client
        // learns of changes.
        return stepCount;
    }

    public void setStepListener(StepCountListener listener) {
        stepCountListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
