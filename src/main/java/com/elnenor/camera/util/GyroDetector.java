/*
 * Listens to the device gyroscope and integrates its angular-rate readings over time into a
 * cumulative rotation per axis. It calls onRotated when any axis has moved far enough from its
 * last reference angle. The constructor registers the listener at once. pause unregisters and
 * drops the sensor, and resume looks the sensor up again and re-registers. destroy unregisters and
 * clears the manager and the angle array, after which resume does nothing.
 */
package com.elnenor.camera.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class GyroDetector implements SensorEventListener {
	
	private SensorManager sensorManager;
	private Sensor gyroSensor;
	
	/**
	 * Zero means no accepted event has been seen yet, so the first event only records its time.
	 */
	private float lastTimestamp = 0.0F;
	/**
	 * Integrated rotation in radians for x, y and z, built up across events and not reset by pause
	 * or resume.
	 */
	private float[] rotationAngles = new float[3];
	/**
	 * Reference angles in degrees; zero counts as unset, so the next computed angle becomes the
	 * reference without counting as a change.
	 */
	private float lastAngleX = 0.0F;
	private float lastAngleY = 0.0F;
	private float lastAngleZ = 0.0F;
	/**
	 * Smallest change in degrees from the reference on one axis that counts as a rotation.
	 */
	private float thresholdDegrees = 13.0f;

	public GyroDetector(Context context) {
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (gyroSensor != null) {
				sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}
	
	public void destroy() {
		if (sensorManager != null && gyroSensor != null) {
			sensorManager.unregisterListener(this, gyroSensor);
			gyroSensor = null;
		}
		sensorManager = null;
		rotationAngles = null;
	}
	public void pause() {
		if (sensorManager != null && gyroSensor != null) {
			sensorManager.unregisterListener(this, gyroSensor);
			gyroSensor = null;
		}
	}
	public void resume() {
		if (sensorManager != null) {
			if (gyroSensor == null) {
				gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			}
			if (gyroSensor != null) {
				sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}
	
	@Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
        	// Unreliable readings are dropped without updating lastTimestamp, so the next accepted
        	// event integrates over the whole gap.
        	if (event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) {
        		if (0L != lastTimestamp) {
					// Sensor timestamps are in nanoseconds; for example, events 20,000,000 ns
					// apart give dT = 0.02 s, and 1.5 rad/s over that adds 0.03 rad.
					float dT = ((event.timestamp - lastTimestamp) * 1E-9F);

					rotationAngles[0] += event.values[0] * dT;
					rotationAngles[1] += event.values[1] * dT;
					rotationAngles[2] += event.values[2] * dT;
					float angleX = (float)(Math.toDegrees(rotationAngles[0]));
					float angleY = (float)(Math.toDegrees(rotationAngles[1]));
					float angleZ = (float)(Math.toDegrees(rotationAngles[2]));
					int changed = 0;
					if (0 != lastAngleX) {
						// Example: reference 10 degrees and new angle 23.5 give a difference of
						// 13.5, which meets the 13-degree threshold, moves the reference to 23.5
						// and counts one change.
						if (Math.abs(lastAngleX - angleX) >= thresholdDegrees) {
							lastAngleX = angleX;
							changed++;
						}
					} else {
						lastAngleX = angleX;
					}
					if (0 != lastAngleY) {
						if (Math.abs(lastAngleY - angleY) >= thresholdDegrees) {
							lastAngleY = angleY;
							changed++;
						}
					} else {
						lastAngleY = angleY;
					}
					if (0 != lastAngleZ) {
						if (Math.abs(lastAngleZ - angleZ) >= thresholdDegrees) {
							lastAngleZ = angleZ;
							changed++;
						}
					} else {
						lastAngleZ = angleZ;
					}
					// Fires one callback per event, however many axes crossed the threshold.
					if (changed > 0) {
						onRotated();
					}
        		}
        		lastTimestamp = event.timestamp;
        	}
        }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	// Called when the integrated rotation on any axis moves by at least the threshold.
	public void onRotated() {
		throw null;
	}

}
