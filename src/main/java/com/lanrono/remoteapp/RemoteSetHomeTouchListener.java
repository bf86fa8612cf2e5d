/*
 * Handles touches on the settings screen's home icon. On press it vibrates, clicks, shows the
 * pressed image, opens the select menu and finishes the settings screen. On release it restores
 * the normal image. It returns true for every action, so the view keeps getting the rest of the
 * gesture.
 */
package com.lanrono.remoteapp;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class RemoteSetHomeTouchListener
  implements View.OnTouchListener
{
    final remoteSet activity;

    RemoteSetHomeTouchListener(remoteSet activity)
    {
      this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
      switch(event.getAction())
      {
      // Navigation to the menu happens on DOWN, not on release.
      case MotionEvent.ACTION_DOWN:
        this.activity.feedback.vibrateLong(this.activity.settings.vibration);
        this.activity.feedback.playSound(this.activity.settings.sound, this.activity.feedback.soundIds[1]);
        this.activity.homeIcon.setBackgroundResource(R.drawable.btn_home_dwn);
        this.activity.startActivity(new Intent(this.activity.getBaseContext(), select.class));
        // Finishing keeps the settings screen off the back stack behind the menu.
        this.activity.finish();
        
        break;
      case MotionEvent.ACTION_UP:
        this.activity.homeIcon.setBackgroundResource(R.drawable.btn_home_nml);
        break;
      default:
        break;
      }
      return true;
    }
}
