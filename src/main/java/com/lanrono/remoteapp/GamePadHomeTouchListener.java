/*
 * Takes the game pad back to the select screen. On touch-down it shows the pressed home image,
 * gives feedback, starts select and finishes the game pad.
 */
package com.lanrono.remoteapp;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class GamePadHomeTouchListener implements View.OnTouchListener {
	final game_pad gamePad;

	/*
	 * package
	 */GamePadHomeTouchListener(final game_pad gamePad) {
		this.gamePad = gamePad;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			gamePad.homeIcon.setBackgroundResource(R.drawable.btn_land_home_dwn);
			gamePad.feedback.vibrateLong(gamePad.settings.vibration);
			gamePad.feedback.playSound(gamePad.settings.sound, gamePad.feedback.soundIds[1]);
			gamePad.startActivity(new Intent(gamePad.getBaseContext(), select.class));
			gamePad.finish();
			break;
		// The up event only restores the normal home image.
		case MotionEvent.ACTION_UP:
			gamePad.homeIcon.setBackgroundResource(R.drawable.btn_land_home_nml);
			break;
		}
		// Returning true consumes the down event, which is what lets the matching up event arrive
		// here.
		return true;
	}
}
