/*
 * Tests StepDetector by feeding it synthetic sensor events and counting listener calls; each feed
 * call uses a new detector, so no state carries from one sequence to the next.
 */
package cn.sellera.shanghaiebaandroid.pedometer;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StepDetectorTest {

    private int steps;

    /** Feeds accelerometer samples whose axis sum is each given value; returns the steps counted. */
    private int feed(int sensorType, float... sums) {
        StepDetector detector = new StepDetector();
        steps = 0;
        // The lambda cannot change a local, so the count lives in the steps field, which is reset
        // before each run.
        detector.setListener(() -> steps++);
        Sensor sensor = ShadowSensor.newInstance(sensorType);
        for (float sum : sums) {
            // Only z carries the value, and every event has timestamp 0.
            detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(0)
                    .setValues(new float[]{0, 0, sum}).build());
        }
        return steps;
    }

    @Test
    public void countsOneStepPerCycleAndNeverTheFirstSwing() {
        // the axis sum falls and rises: a step is a peak of the scaled signal (a low sum)
        assertEquals(0, feed(Sensor.TYPE_ACCELEROMETER, 0, 30, 0));
        assertEquals(4, feed(Sensor.TYPE_ACCELEROMETER, 0, 30, 0, 30, 0, 30, 0, 30, 0, 30));
        // Gyroscope events are ignored: the same walk counts nothing.
        assertEquals(0, feed(Sensor.TYPE_GYROSCOPE, 0, 30, 0, 30, 0, 30, 0, 30, 0, 30));
    }

    /**
     * After a steady walk, a last swing counts only if its size lies between two thirds and three
     * times the previous one, and only swings above the threshold count at all.
     */
    @Test
    public void swingsOutsideTheBandOfThePreviousOneDoNotCount() {
        // a walk of swings of 40 scaled units counts 2; then one more rise of the given size
        assertEquals(3, feed(Sensor.TYPE_ACCELEROMETER, 0, 30, 0, 30, 0, 30, 5, 30));
        // 20 is under 2/3 of 40
        assertEquals(2, feed(Sensor.TYPE_ACCELEROMETER, 0, 30, 0, 30, 0, 30, 15, 30));
        // 160 is over 3x 40
        assertEquals(2, feed(Sensor.TYPE_ACCELEROMETER, 0, 30, 0, 30, 0, 30, -90, 30));
        // under the threshold of 10 scaled units (7.5 m/s²) nothing counts
        assertEquals(0, feed(Sensor.TYPE_ACCELEROMETER, 0, 5, 0, 5, 0, 5, 0));
    }
}
