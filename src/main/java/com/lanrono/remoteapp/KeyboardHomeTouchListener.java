/*
 * Handles touches on the remoteKeyboard home icon: pressing gives vibration and the second click
 * sound, shows the pressed image, opens the select screen and finishes the keyboard screen;
 * lifting restores the normal image.
 */
package com.lanrono.remoteapp;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * 监听HOME主页键事件的类
 */
final class KeyboardHomeTouchListener implements View.OnTouchListener {
	final remoteKeyboard owner;

	KeyboardHomeTouchListener(remoteKeyboard activity) {
		this.owner = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {

		case MotionEvent.ACTION_DOWN:
			owner.feedback.vibrateLong(this.owner.settings.vibration);
			owner.feedback.playSound(owner.settings.sound,
					owner.feedback.soundIds[1]);
			owner.homeIcon.setBackgroundResource(R.drawable.btn_home_dwn);

			// 转到主页
			Intent it = new Intent(owner.getBaseContext(),
					select.class);
			owner.startActivity(it);
			owner.finish();

			break;

		case MotionEvent.ACTION_UP:

			owner.homeIcon.setBackgroundResource(R.drawable.btn_home_nml);
			break;
		}
		// Consumes every touch event on the icon.
		return true;

	}

}
