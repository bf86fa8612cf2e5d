/*
 * Drives the home icon in the about_rcu header. A press swaps in the pressed image, passes the
 * screen's vibration and sound settings to Feedback, opens select and finishes about_rcu. A
 * release restores the normal image.
 */
package com.lanrono.remoteapp.manual;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lanrono.remoteapp.R;
import com.lanrono.remoteapp.select;

final class AboutRcuTouchListener implements View.OnTouchListener {
    final about_rcu activity;

    AboutRcuTouchListener(about_rcu activity) {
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
        
        // Returning true consumes the down event, so the view keeps receiving the matching up
        // event.
        return true;
    }
}
