/*
 * Handles a tap on a manageApps list row. It reads the row's path text, saves it with the current
 * IP as the transfer target, gives vibration and sound feedback, then posts message 100 so the
 * handler starts the send.
 */
package com.lanrono.remoteapp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
	final manageApps manageApps;

	/*
	 * package
	 */AppItemClickListener(final manageApps manageApps) {
		this.manageApps = manageApps;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		final TextView pathView = view.findViewById(R.id.textViewCommonPath);
		final String commonPath = (String) pathView.getText();
		// Taps are ignored until settings exist, since the target IP is taken from them.
		if (manageApps.settings != null) {
			manageApps.savedIp = manageApps.settings.ip;
			manageApps.savedPackage = commonPath;
			manageApps.feedback.vibrateLong(manageApps.settings.vibration);
			manageApps.feedback.playSound(manageApps.settings.sound, manageApps.feedback.soundIds[0]);
			// In ManageAppsHandler, 100 shows the sending dialog and then posts 200, which starts
			// the transfer.
			manageApps.handler.sendEmptyMessage(100);
		}
	}
}
