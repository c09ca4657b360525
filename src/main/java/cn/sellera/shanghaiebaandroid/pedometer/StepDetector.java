/*
 * Counts steps from accelerometer events: the three axes are averaged into one scaled value,
 * turning points of that value become troughs and peaks, and a swing between them that is large
 * enough and close in size to the previous swing fires onStepDetected. All detection state is per
 * instance and updated under its lock; a null listener only suppresses callbacks.
 */
package cn.sellera.shanghaiebaandroid.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 计步检测器,作为加速度传感器监听器,通过检测波峰波谷实现计步,
 * 并过滤掉明显不一致的波峰波谷信号
 */
public class StepDetector implements SensorEventListener {

    private float threshold = 10.0f; //判断是否为波峰的门限

    //上一次的信号均值
    private float[] valueCache = {0, 0, 0, 0, 0, 0};
    private float[] factorFix = new float[2];
    //上一次信号变化方向的符号
    private float[] signLast = {0, 0, 0, 0, 0, 0};
    //最大值，最小值,两个一组，分地址存储，避免混乱
    private float[][] extreValue = {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}};
    //波峰与波谷之间的可信差值
    private float[] differLast = {0, 0, 0, 0, 0, 0};
    /**
     * Type of extremum at the last counted step: 0 trough, 1 peak, -1 none. A qualifying extremum
     * of the other type is rejected and resets this to -1, so once locked onto one type, each full
     * cycle counts once.
     */
    private int stepDetected = -1;
    //窗半大小
    private float halfRangeSize = 480 * 0.5F;

    //监听器
    private StepEventListener listener;

    public StepDetector() {
        //因子分两组进行更新
        this.factorFix[0] = -1.0f * (halfRangeSize * 0.05098581f);
        // Gives v = 240 - 4 * mean axis reading; e.g. axes (0, 0, 9.8) average 3.27, so v ≈ 226.9.
        this.factorFix[1] = -1.0f * (halfRangeSize * (1.0f / 60.0f));
    }

    /**
     * 设置监听回调
     *
     * @param l 计步回调
     */
    public void setListener(StepEventListener l) {
        listener = l;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        synchronized (this) {
            // 忽略方向传感器
            if (sensor.getType() != Sensor.TYPE_ORIENTATION) {
                int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
                if (j == 1) {
                    float vSum = 0;

                    for (int i = 0; i < 3; i++) {
                        final float v = halfRangeSize + event.values[i] * this.factorFix[j];
                        vSum += v;
                    }
                    // Only slot 0 of the six-slot arrays is used.
                    int k = 0;
                    float v = vSum / 3;

                    float direction = (v > this.valueCache[k] ? 1
                            : (v < this.valueCache[k] ? -1 : 0));
                    // The sign flipped, so the cached value was a turning point: rising now means
                    // it was a trough, falling now means a peak.
                    if (direction == -this.signLast[k]) {
                        int extType = (direction > 0 ? 0 : 1);  //极值类型，0谷值，1峰值
                        this.extreValue[extType][k] = this.valueCache[k];
                        if (Math.abs(this.extreValue[extType][k]
                                - this.extreValue[1 - extType][k]) > this.threshold) {
                            // The new swing must exceed two thirds of the last one and be under
                            // three times it: last 30, new 25 passes (25 > 20, 30 > 8.3); new 95
                            // fails (30 < 31.7).
                            if ((Math.abs(
                                    this.extreValue[extType][k]
                                            - this.extreValue[1 - extType][k]) > (this.differLast[k] * 2 / 3))
                                    && (this.differLast[k] > (Math.abs(
                                    this.extreValue[extType][k]
                                            - this.extreValue[1 - extType][k]) / 3))
                                    && (this.stepDetected != 1 - extType)) {

                                this.stepDetected = extType;
                                if ((this.listener != null)) {
                                    this.listener.onStepDetected();
                                }

                            } else {
                                this.stepDetected = -1;
                            }
                        }
                        // Stored even when the swing is below threshold, so the next test always
                        // compares against the latest swing.
                        this.differLast[k] = Math.abs(this.extreValue[extType][k]
                                - this.extreValue[1 - extType][k]);
                    }
                    this.signLast[k] = direction;

                    this.valueCache[k] = v;
                }


            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
