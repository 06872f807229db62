/*
 * Turns accelerometer events into shake callbacks. After startListening registers it at game rate,
 * each event goes through detectShake. detectShake samples at most every 100 ms, converts the
 * change in acceleration into a speed score, and compares that score with a threshold chosen from
 * the device model. A hit is forwarded to the ShakeListener. stopListening unregisters the
 * listener, and vibrate gives optional feedback.
 */
package ctrip.android.search.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

public class ShakeDetector implements SensorEventListener {
    /**
     * Receives shake and sensor accuracy callbacks
     */
    public interface ShakeListener {
        public void onShake(SensorEvent event);

        public void onSensorAccuracy(Sensor sensor, int accuracy);
    }

    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    private ShakeListener listener = null;
    private boolean enabled = true;

    /**
     * State
     */
    private float x, y, z;
    private float prevX, prevY, prevZ;
    /**
     * Speed score a sample must exceed to count as a shake; the constructor replaces it with a
     * per-device value.
     */
    private int threshold = 2500;

    private long lastUpdateTime = 0;

    /**
     * Static, so the 2-second gap between reported shakes is shared by every instance in the
     * process.
     */
    private static long lastShakeTime = 0;

    private Context context;
    public ShakeDetector(Context context) {
        this.context = context;
        // With a null context the managers stay null, so startListening and stopListening would
        // fail, and the threshold keeps its default.
        if (this.context != null) {
            sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

            threshold = getThresholdForDevice();
        }
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void stopListening() {

        sensorManager.unregisterListener(this);
    }

    public void vibrate() {
        if (vibrator != null) {
            // Waits 500 ms, then vibrates for 300 ms; the repeat index of -1 plays the pattern
            // once.
            long[] pattern = {500, 300};
            vibrator.vibrate(pattern, -1);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (detectShake(event)) {
            if (listener != null) {
                listener.onShake(event);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (listener != null) {
            listener.onSensorAccuracy(sensor, accuracy);
        }

        LogUtil.d("GlobalHomeSearchFragment", "onAccuracyChanged " + String.valueOf(sensor.getType()) + " " + String.valueOf(accuracy));
    }

    private boolean detectShake(SensorEvent event) {
        boolean result = false;
        if (enabled && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long curTime = System.currentTimeMillis();
            long timeElapsed = curTime - lastUpdateTime;
            // only allow one update every 100ms
            if (timeElapsed > 100) {
                lastUpdateTime = curTime;
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];

                float deltaX = (x - prevX);
                float deltaY = (y - prevY);
                float deltaZ = (z - prevZ);

                prevX = x;
                prevY = y;
                prevZ = z;

                // Changes on the x axis are weighted 1.2. For example, an x jump of 40 over 110 ms
                // gives sqrt(1920) / 110 * 10000 ≈ 3983, which is above 2500. The first sample
                // compares against zeros but divides by the time since a lastUpdateTime of 0, so
                // its score is near zero.
                double speed = Math.sqrt(deltaX * deltaX * 1.2 + deltaY * deltaY * 1.0 + deltaZ * deltaZ) / timeElapsed * 10000;

                if (speed > threshold) {
                    // A second shake within 2000 ms of the last reported one is dropped.
                    if (curTime - lastShakeTime > 2000) {
                        result = true;
                        lastShakeTime = curTime;
                    }
                }
            }
        }

        return result;
    }

    private int getThresholdForDevice() {
        String model = DeviceInfoUtil.getDeviceModel();
        LogUtil.d("GlobalHomeSearchFragment", "device model" + model);
        // The match is case-sensitive, so only models containing lowercase "pad" get the more
        // sensitive threshold of 2200.
        if (model.trim().contains("pad")) {
            return 2200;
        } else {
            return 2500;
        }
    }

}
