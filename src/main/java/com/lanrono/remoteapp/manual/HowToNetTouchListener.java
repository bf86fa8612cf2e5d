/*
 * Handles the home icon in the how_to_net header. A press shows the pressed image, gives feedback
 * under the screen's vibration and sound settings, then starts select and finishes how_to_net. A
 * release puts back the normal image.
 */
package com.lanrono.remoteapp.manual;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lanrono.remoteapp.R;
import com.lanrono.remoteapp.select;

final class HowToNetTouchListener implements View.OnTouchListener {
    final how_to_net activity;

    HowToNetTouchListener(how_to_net activity) {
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
        
        // True is returned for every event, which keeps the up event coming after a down.
        return true;
    }
}
