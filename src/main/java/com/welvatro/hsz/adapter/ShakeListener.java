/*
 * Turns accelerometer readings into shake callbacks that fire at most once per second. start
 * registers with the default accelerometer and stop unregisters. onSensorChanged fires onShake
 * when the reading's magnitude reaches the threshold and at least SHAKE_INTERVAL ms have passed
 * since the last callback.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇监听：监听加速度传感器，加速度超过阈值时回调onShake
 */
public class ShakeListener implements SensorEventListener {
	/** 摇动的加速度阈值（米/秒²，静止时约为9.8） */
	private static final double SHAKE_THRESHOLD = 15;
	/** 两次摇动之间的最短间隔（毫秒） */
	private static final long SHAKE_INTERVAL = 1000;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	/**
	 * Starting one interval in the past lets the first strong reading fire even when
	 * elapsedRealtime is still small.
	 */
	private long lastShakeTime = -SHAKE_INTERVAL;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
	}

	/** 开始监听 */
	public void start() {
		if (sensorManager == null)
			return;
		// On a device without an accelerometer nothing is registered, so onShake never fires.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** 停止监听 */
	public void stop() {
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The magnitude includes gravity; e.g. a still device reads about 9.8 and stays below 15,
		// while readings of (10, 10, 5) give sqrt(225) = 15 and count as a shake.
		double acceleration = Math.sqrt(x * x + y * y + z * z);
		if (acceleration < SHAKE_THRESHOLD)
			return;
		long now = SystemClock.elapsedRealtime();
		// Strong readings within 1000 ms of the last callback are dropped, so a burst of them
		// yields at most one callback per second.
		if (now - lastShakeTime < SHAKE_INTERVAL)
			return;
		lastShakeTime = now;
		if (onShakeListener != null)
			onShakeListener.onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 摇动的回调 */
	public interface OnShakeListener {
		void onShake();
	}
}
