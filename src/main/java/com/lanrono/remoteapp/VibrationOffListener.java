package com.lanrono.remoteapp;

import android.view.View;

import com.lanrono.remoteapp.net.SettingStore;

final class VibrationOffListener
  implements View.OnClickListener
{

    final remoteSet activity;

    VibrationOffListener(remoteSet remotesetsendActivity)
    {
      this.activity = remotesetsendActivity;
    }

	public final void onClick(View paramView)
    {
		// Turning vibration off confirms with sound only, played before the new value is saved.
		activity.feedback.playSound(activity.settings.sound, activity.feedback.soundIds[1]);
		activity.settings.putSetting("VIBRATION", "0");
		SettingStore.writeFile(activity.settings.settings.toString());

		//update settings
		activity.settings.loadSettings();
		activity.settings.applySettings(activity.settings);
		
		// Only the opposite toggle stays enabled.
		activity.vibrateOffButton.setEnabled(false);
		activity.vibrateOnButton.setEnabled(true);
    }
}
