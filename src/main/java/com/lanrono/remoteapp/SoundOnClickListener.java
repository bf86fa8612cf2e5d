/*
 * Turns sound on. It stores SOUND as "1", writes the settings file, and copies the new value into
 * settings.sound so the confirming sound can play at once. It then reloads and applies the
 * settings and swaps which button is enabled.
 */
package com.lanrono.remoteapp;

import android.view.View;

import com.lanrono.remoteapp.net.SettingStore;

import org.json.JSONException;

final class SoundOnClickListener implements View.OnClickListener {
	final remoteSet remoteSet;

	/*
	 * package
	 */SoundOnClickListener(final remoteSet remoteSet) {
		this.remoteSet = remoteSet;
	}

	@Override
	public void onClick(final View v) {
		remoteSet.settings.putSetting("SOUND", "1");
		SettingStore.writeFile(remoteSet.settings.settings.toString());
		try {
			remoteSet.settings.sound = (String) remoteSet.settings.settings.get("SOUND");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Feedback comes after the copy into settings.sound, so playSound receives the new value.
		remoteSet.feedback.vibrateLong(remoteSet.settings.vibration);
		remoteSet.feedback.playSound(remoteSet.settings.sound, remoteSet.feedback.soundIds[1]);
		remoteSet.settings.loadSettings();
		remoteSet.settings.applySettings(remoteSet.settings);
		remoteSet.soundOnButton.setEnabled(false);
		remoteSet.soundOffButton.setEnabled(true);
	}
}
