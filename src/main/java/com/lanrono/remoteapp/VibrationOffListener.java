/*
 * Turns vibration off from the settings screen. It plays the click, stores VIBRATION as "0",
 * writes the settings JSON, reloads and reapplies it, and then swaps which of the two vibration
 * buttons is enabled.
 */
package com.lanrono.remoteapp;

import android.view.View;

import com.lanrono.remoteapp.net.SettingStore;

final class VibrationOffListener
  implements View.OnClickListener
{

    final remoteSet activity;

    VibrationOffListener(remoteSet activity)
    {
      this.activity = activity;
    }

	public final void onClick(View view)
    {
		activity.feedback.playSound(activity.settings.sound, activity.feedback.soundIds[1]);
		activity.settings.putSetting("VIBRATION", "0");
		SettingStore.writeFile(activity.settings.settings.toString());

		//update settings
		activity.settings.loadSettings();
		activity.settings.applySettings(activity.settings);
		
		activity.vibrateOffButton.setEnabled(false);
		activity.vibrateOnButton.setEnabled(true);
    }
}
