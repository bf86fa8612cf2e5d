/*
 * Snaps the mouse-speed seek bar to one of three stops when the user lets go of it. It then
 * vibrates and plays a click, stores the chosen level under MOUSE in the settings JSON, writes
 * that JSON out through SettingStore, and reloads and reapplies the settings.
 */
package com.lanrono.remoteapp;

import android.widget.SeekBar;

import com.lanrono.remoteapp.net.SettingStore;

final class MouseSpeedSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
    final remoteSet activity;

    MouseSpeedSeekListener(remoteSet activity)
    {
      this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    	int mouseLevel = seekBar.getProgress();
    	// Progress 0 to 30 snaps to 0 and level 1, 31 to 66 snaps to 50 and level 2, and anything
    	// higher snaps to 100 and level 3. For example, releasing at 45 shows 50 and stores "2".
    	if (mouseLevel <= 30)
		{
			seekBar.setProgress(0);
			
			activity.feedback.vibrateLong(activity.settings.vibration);
			activity.feedback.playSound(activity.settings.sound, activity.feedback.soundIds[1]);
			
			activity.settings.putSetting("MOUSE", "1");
			// Writes the whole settings JSON, not only the key that changed.
			SettingStore.writeFile(activity.settings.settings.toString());
		} else
		{
			if (mouseLevel <= 66)
			{
				seekBar.setProgress(50);
				
				activity.feedback.vibrateLong(activity.settings.vibration);
				activity.feedback.playSound(activity.settings.sound, activity.feedback.soundIds[1]);
				
				activity.settings.putSetting("MOUSE", "2");
				SettingStore.writeFile(activity.settings.settings.toString());
			} else
			{				
				seekBar.setProgress(100);
				
				activity.feedback.vibrateLong(activity.settings.vibration);
				activity.feedback.playSound(activity.settings.sound, activity.feedback.soundIds[1]);
				
				activity.settings.putSetting("MOUSE", "3");
				SettingStore.writeFile(activity.settings.settings.toString());
			}
		}

		//update settings
		activity.settings.loadSettings();
		activity.settings.applySettings(activity.settings);
	}
}
