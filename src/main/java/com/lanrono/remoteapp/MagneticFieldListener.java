/*
 * Forwards the first three values of each sensor event, tagged 2, through the owning activity's
 * motion sender to the configured IP; accuracy changes are ignored.
 */
package com.lanrono.remoteapp;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class MagneticFieldListener implements SensorEventListener {

	final remoteSensor sensor;

	MagneticFieldListener(remoteSensor activity) {
		sensor = activity;
	}

	public final void onAccuracyChanged(
			Sensor sensor, int accuracy) {
	}

	public final void onSensorChanged(SensorEvent event) {
		float values[] = event.values;
		// Indexes 0 to 2 unchecked, so each event must carry at least three values.
		sensor.motionSender.sendSensor(sensor.settings.ip, 2, values[0],values[1], values[2]);
	}
}
