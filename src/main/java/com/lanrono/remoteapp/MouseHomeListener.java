/*
 * Handles touches on the mouse screen's home button: a press gives vibration and sound feedback,
 * shows the pressed image, opens the select screen and finishes the mouse activity, and a release
 * restores the normal image.
 */
package com.lanrono.remoteapp;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class MouseHomeListener implements View.OnTouchListener {
	
	final remoteMouse mouse;
	
	MouseHomeListener(remoteMouse activity) {
		mouse = activity;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mouse.feedbackHelper.vibrateLong(mouse.settings.vibration);
			mouse.feedbackHelper.playSound(mouse.settings.sound, mouse.feedbackHelper.soundIds[1]);
			mouse.homeButton.setBackgroundResource(R.drawable.btn_home_dwn);
			mouse.startActivity(new Intent(mouse.getBaseContext(), select.class));
			mouse.finish();
			break;
		case MotionEvent.ACTION_UP:
			mouse.homeButton.setBackgroundResource(R.drawable.btn_home_nml);
			break;
		default:
			break;
		}
		// Returning true consumes every touch, so the later events of the same gesture, including
		// the release, still reach this listener.
		return true;
	}
}
