/*
 * Callback invoked once for each step the detector recognises.
 */
package cn.sellera.shanghaiebaandroid.pedometer;

public interface StepEventListener {
    void onStepDetected();
}
