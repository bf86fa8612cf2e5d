/*
 * Turns sound off. After a vibration, it sets SOUND to "0" in the settings JSON, writes the whole
 * JSON to the store file, reloads and applies it, then enables only the sound-on button.
 */
package com.lanrono.remoteapp;

import android.view.View;

import com.lanrono.remoteapp.net.SettingStore;

final class SoundOffClickListener implements View.OnClickListener {
	final remoteSet remoteSet;

	/*
	 * package
	 */SoundOffClickListener(final remoteSet remoteSet) {
		this.remoteSet = remoteSet;
	}

	@Override
	public void onClick(final View v) {
		remoteSet.feedback.vibrateLong(remoteSet.settings.vibration);
		remoteSet.settings.putSetting("SOUND", "0");
		SettingStore.writeFile(remoteSet.settings.settings.toString());
		remoteSet.settings.loadSettings();
		remoteSet.settings.applySettings(remoteSet.settings);
		// Disabling this button and enabling the other keeps the two in opposite states.
		remoteSet.soundOffButton.setEnabled(false);
		remoteSet.soundOnButton.setEnabled(true);
	}
}
