/*
 * Detects phone shakes from the accelerometer. startListening and stopListening register and
 * unregister this listener at game rate, and each event goes through isShake. isShake samples at
 * most once per 100 ms and scores the weighted change in acceleration against a threshold picked
 * from the device model. A static last-shake time, shared by all instances, allows at most one
 * reported shake per 2 seconds. Shakes and accuracy changes are forwarded to the optional
 * callback, and vibrate plays a single buzz.
 */
package ctrip.android.search.data;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

public class ShakeListener implements SensorEventListener {
	/**
	 * Static, so a shake seen by any instance blocks shake reports from every instance for 2
	 * seconds.
	 */
	private static long lastShakeTime = 0;
	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	private ShakeCallback callback = null;
	private boolean enabled = true;

	/**
	 * Kept when the context is null; otherwise replaced by computeThreshold.
	 */
	private int threshold = 2500;
	private long lastUpdateTime = 0;

	private float lastX;
	private float lastY;
	private float lastZ;
	private float currentX;
	private float currentY;
	private float currentZ;
	private Context context;

	public ShakeListener(Context context) {
		this.context = context;
		// With a null context, sensorManager stays null, so start and stop listening fail inside
		// their catch blocks and only log.
		if(this.context != null){
			sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
			vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
			threshold = computeThreshold();
		}
	}

	public void setCallback(ShakeCallback shakeCallback) {
		callback = shakeCallback;
	}

	public void startListening() {
		try {
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
		} catch (Exception exception) {
			LogUtil.e("GlobalSearch", "error for register sensor shake listener");
		}
	}

	public void stopListening() {
		try {
			sensorManager.unregisterListener(this);
		} catch (Exception exception) {
			LogUtil.e("GlobalSearch", "error for unregister sensor shake listener");
		}
	}

	public void vibrate() {
		if (vibrator != null) {
			// Waits 500 ms, then vibrates for 300 ms; a repeat index of -1 plays the pattern once.
			long[] pattern = { 500, 300 }; // OFF/ON
			vibrator.vibrate(pattern, -1);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		if (isShake(sensorEvent)) {
            if (callback != null) {
                // Called only for events that pass isShake, not for every sensor event.
                callback.onSensorChanged2(sensorEvent);
            }
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (callback != null) {
            callback.onAccuracyChanged2(sensor, accuracy);
        }
		LogUtil.d("GlobalSearch", "onAccuracyChanged " + sensor.getType() + " " + accuracy);
	}

	private boolean isShake(SensorEvent sensorEvent) {
		if (!enabled) {
			return false;
		}
		boolean ret = false;
		if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();
			long diff = curTime - lastUpdateTime;
			// lastUpdateTime starts at 0, so the first event passes with a huge diff, giving a
			// near-zero speed. That first event only seeds the last readings.
			if (diff > 100) {
				lastUpdateTime = curTime;
				currentX = sensorEvent.values[SensorManager.DATA_X];
				currentY = sensorEvent.values[SensorManager.DATA_Y];
				currentZ = sensorEvent.values[SensorManager.DATA_Z];
				float deltaX = currentX - lastX;
				float deltaY = currentY - lastY;
				float deltaZ = currentZ - lastZ;
				lastX = currentX;
				lastY = currentY;
				lastZ = currentZ;
				// the x axis is weighted by 1.2
				double speed = Math.sqrt(deltaY * deltaY + deltaX * deltaX * 1.2 + deltaZ * deltaZ) / diff * 10000;
				if (speed > threshold) {
					// Even above the threshold, a shake within 2000 ms of the last one is ignored,
					// and the timestamp is not refreshed.
					if (curTime - ShakeListener.lastShakeTime > 2000) {
						ShakeListener.lastShakeTime = curTime;
						ret = true;
					}
				}
			}

		}
		return ret;
	}

	private int computeThreshold() {
		String phoneModel = DeviceInfoUtil.getDeviceModel();
		LogUtil.d("GlobalSearch", "device model" + phoneModel);
		// A model name containing "pad", case-sensitive, gets the lower threshold of 2200, so it
		// needs less motion to count as a shake.
		if (phoneModel.trim().contains("pad")) {
			return 2200;
		} else {
			return 2500;
		}
	}

    /**
     * onSensorChanged2 gets only detected shakes, while onAccuracyChanged2 gets every accuracy
     * change.
     */
    public interface ShakeCallback {
        public void onAccuracyChanged2(Sensor sensor, int accuracy);
        public void onSensorChanged2(SensorEvent sensorEvent);
    }
}
