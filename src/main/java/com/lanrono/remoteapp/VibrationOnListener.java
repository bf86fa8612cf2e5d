/*
 * Turns vibration on from the settings screen. It stores VIBRATION as "1", writes the settings
 * JSON, gives feedback, reloads and reapplies the settings, and then swaps which vibration button
 * is enabled.
 */
package com.lanrono.remoteapp;

import android.view.View;

import com.lanrono.remoteapp.net.SettingStore;

import org.json.JSONException;

final class VibrationOnListener
  implements View.OnClickListener
{
    final remoteSet activity;

    VibrationOnListener(remoteSet activity)
    {
      this.activity = activity;
    }

	public final void onClick(View view)
    {
		activity.settings.putSetting("VIBRATION", "1");
		SettingStore.writeFile(activity.settings.settings.toString());
		try {
			// Copies the new value into the vibration field first, so vibrateLong on the next line
			// receives "1" rather than the previous value.
			activity.settings.vibration = (String)activity.settings.settings.get("VIBRATION");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.feedback.vibrateLong(activity.settings.vibration);
		activity.feedback.playSound(activity.settings.sound, activity.feedback.soundIds[1]);

		//update settings
		activity.settings.loadSettings();
		activity.settings.applySettings(activity.settings);
		
		activity.vibrateOnButton.setEnabled(false);
		activity.vibrateOffButton.setEnabled(true);
    }
}
