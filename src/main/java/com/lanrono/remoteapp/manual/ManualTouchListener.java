/*
 * Handles the home icon on the manual screen. Pressing it shows the pressed image, vibrates and
 * clicks as the screen's settings direct, opens select and finishes manual. Lifting the finger
 * restores the normal image.
 */
package com.lanrono.remoteapp.manual;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lanrono.remoteapp.R;
import com.lanrono.remoteapp.select;

final class ManualTouchListener implements View.OnTouchListener {
    final manual activity;

    ManualTouchListener(manual activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v,MotionEvent e)
    {
        switch( e.getAction())
        {
	        case MotionEvent.ACTION_DOWN:
	            activity.homeIcon.setBackgroundResource(R.drawable.btn_home_dwn);
	            
	            activity.feedback.vibrateLong( activity.session.vibration );
	            activity.feedback.playSound( activity.session.sound, activity.feedback.soundIds[1] );
	            activity.startActivity(new Intent(activity.getBaseContext(), select.class));
	            activity.finish();
	            break;
		    case MotionEvent.ACTION_UP:
		        activity.homeIcon.setBackgroundResource(R.drawable.btn_home_nml);
		    	break;
		}
        
        // Consuming every event, including the down event, is what lets this listener see the
        // later up event.
        return true;
    }
}
