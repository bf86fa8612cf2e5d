/*
 * Returns manageApps to the select screen when its home icon is touched. The down event gives
 * vibration and sound, shows the pressed icon, starts select and finishes manageApps. The up event
 * restores the normal icon.
 */
package com.lanrono.remoteapp;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class ManageAppsHomeTouchListener implements View.OnTouchListener {
	final manageApps manageApps;

	/*
	 * package
	 */ManageAppsHomeTouchListener(final manageApps manageApps) {
		this.manageApps = manageApps;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			manageApps.feedback.vibrateLong(manageApps.settings.vibration);
			manageApps.feedback.playSound(manageApps.settings.sound, manageApps.feedback.soundIds[1]);
			manageApps.homeIcon.setBackgroundResource(R.drawable.btn_home_dwn);
			manageApps.startActivity(new Intent(manageApps.getBaseContext(), select.class));
			manageApps.finish();
			break;
		case MotionEvent.ACTION_UP:
			manageApps.homeIcon.setBackgroundResource(R.drawable.btn_home_nml);
			break;
		}
		// Consuming every event keeps the up event arriving after the down.
		return true;
	}
}
