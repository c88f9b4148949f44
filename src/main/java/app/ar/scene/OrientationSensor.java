/*
 * Estimates the screen rotation, as 0, 90, 180 or 270, from the latest accelerometer and
 * magnetometer readings and stores it in displayRotation, which ArFrameProducer reads. Pitch and
 * roll are smoothed over the last ten readings. No update happens while the device lies nearly
 * flat or while the rotation matrix cannot be built.
 */
package app.ar.scene;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener {
    /**
     * Stays 90 until the first usable reading.
     */
    public int displayRotation = 90;
    public final SensorManager sensorManager;
    public float[] gravity;
    public float[] magnetic;
    public float[] pitchHistory;
    public float[] rollHistory;

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        pitchHistory = new float[10];
        rollHistory = new float[10];
    }

    // Converts the value to whole degrees, pushes it into the history
    // and returns the average of the history.
    public static float pushAndAverage(float value, float history[]) {
        // History slots start at zero, so the first readings are pulled toward zero. For example,
        // a first value of 30 degrees averages to 3 with ten slots.
        value = Math.round(Math.toDegrees(value));
        float sum = 0f;
        for (int i = 1; i < history.length; ++i) {
            sum += history[i - 1] = history[i];
        }
        // add the most recent value to the sum
        sum += value;
        // set the most recent value in the history
        history[history.length - 1] = value;
        return sum / history.length;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetic = event.values;
        }
        float[] gravity = this.gravity;
        float[] magnetic = this.magnetic;
        // Both sensors must have reported at least once.
        if (gravity != null && magnetic != null) {
            float[] rotationMatrix = new float[9];
            float[] rotationVector = new float[9];
            // Calculate the rotation matrix and vector
            boolean rc = SensorManager.getRotationMatrix(rotationMatrix, rotationVector, gravity, magnetic);
            if (rc) {
                gravity = this.gravity;
                final float gx = gravity[0];
                final float gy = gravity[1];
                final float gz = gravity[2];
                // Check if the device is mostly horizontal
                boolean mHorizon = !((gx * gx + gy * gy) * 4.0f >= gz * gz);
                if (!mHorizon) {
                    // Get the pitch and roll, in degrees, of the device
                    float orientation[] = new float[3];
                    SensorManager.getOrientation(rotationMatrix, orientation);
                    final float pitch = pushAndAverage(orientation[1], pitchHistory);
                    final float roll = pushAndAverage(orientation[2], rollHistory);
                    final int lastRotation = displayRotation;

                    // From 90 or 270, a roll within ±30 degrees leaves the choice to pitch alone,
                    // which keeps the rotation within the 90/270 pair. Outside that band, and from
                    // any other rotation, a pitch of at least 30 degrees picks 270 or 90 by its
                    // sign, and otherwise the sign of roll picks 180 or 0.
                    if (lastRotation == 90 || lastRotation == 270) {
                        if (!(roll > -30.0f && roll < 30.0f)) {

                            if (Math.abs(pitch) >= 30f) {
                                displayRotation = pitch > 0f ? 270 : 90;
                            } else {
                                displayRotation = roll > 0.0f ? 180 : 0;
                            }
                        } else {
                            // in a sweet spot only the pitch decides
                            displayRotation = pitch > 0f ? 270 : 90;
                        }
                    } else {
                        displayRotation = Math.abs(pitch) >= 30.0f
                                ? (pitch > 0.0f ? 270 : 90)
                                : (roll > 0.0f ? 180 : 0);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
