/*
 * Handles touches on the sensor screen's home icon: a press gives vibration and sound feedback,
 * shows the pressed image, opens the select screen and finishes the sensor activity, and a release
 * restores the normal image.
 */
package com.lanrono.remoteapp;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class SensorHomeListener implements View.OnTouchListener {

	final remoteSensor sensor;

	SensorHomeListener(remoteSensor activity) {
		sensor = activity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			sensor.feedback.vibrateLong(sensor.settings.vibration);
			sensor.feedback.playSound(sensor.settings.sound, sensor.feedback.soundIds[1]);
			sensor.homeIcon.setBackgroundResource(R.drawable.btn_home_dwn);
			sensor.startActivity(new Intent(sensor.getBaseContext(), select.class));
			sensor.finish();
			break;
		case MotionEvent.ACTION_UP:
			sensor.homeIcon.setBackgroundResource(R.drawable.btn_home_nml);	
			break;
		default:
			break;
		}
		// Returning true consumes every touch, so the later events of the same gesture, including
		// the release, still reach this listener.
		return true;
	}
}
