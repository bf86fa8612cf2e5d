/*
 * Gives user feedback through a shared vibrator and sound pool; each call acts only when its
 * setting string is not "0", and the caller must assign the fields first.
 */
package com.lanrono.remoteapp.net;

import android.media.SoundPool;
import android.os.Vibrator;

public final class Feedback
{
  public Vibrator vibrator;
  public SoundPool soundPool;
  public int[] soundIds;

  public final void vibrateLong(final String vibration) {
	  if (!vibration.equals("0"))
		  vibrator.vibrate(50L);
  }
  
  public final void playSound(final String sound, final int soundId) {
	  if (!sound.equals("0"))
		  soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
  }
  
  public final void vibrateShort(final String vibration) {
	  if(!vibration.equals("0"))
		  vibrator.vibrate(35L);	
  }
}
