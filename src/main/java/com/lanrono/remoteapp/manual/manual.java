/*
 * Shows the manual menu, from which the about page and the network how-to page are opened, with a
 * header bar holding home and back icons. onCreate wires the header first, then builds the
 * SettingStore and the Feedback used by the click, key and touch handlers. Presses on the two menu
 * images are caught in onTouchEvent by hit-testing the touch point against each image, not by
 * listeners on the images. The back icon, back key and home all lead to select, SETTINGS leads to
 * remoteSet, and every navigation finishes this activity.
 */
package com.lanrono.remoteapp.manual;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.remoteapp.R;
import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.SettingStore;
import com.lanrono.remoteapp.net.ViewHitTester;
import com.lanrono.remoteapp.remoteSet;
import com.lanrono.remoteapp.select;

public class manual extends Activity implements View.OnClickListener {
	/**
	 * Id assigned to the back icon, so that onClick can recognise it.
	 */
	final private int backId = 1;
	TextView homeIcon;
	TextView backIcon;
	
	int touchState = 0;
	
	ImageView aboutIcon;
	ImageView howToIcon;

	SettingStore session;
	Feedback feedback;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case backId:
				feedback.vibrateLong( session.vibration );
				feedback.playSound( session.sound, feedback.soundIds[1]);
				startActivity(new Intent(manual.this, select.class));
				finish();
				break;
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual);
		
		// title setting
		LinearLayout attb = findViewById(R.id.TitleLayout);
		LinearLayout layout = attb
				.findViewById(R.id.header_title_layout);

		TextView title = findViewById(R.id.header_title);
		layout.setVisibility(View.VISIBLE);
		title.setText(R.string.manual_title_text);

		homeIcon = attb.findViewById(R.id.home_icon);
		// The icon listeners are attached before session and feedback exist. This works because
		// their callbacks only run after onCreate has returned.
		homeIcon.setOnTouchListener( new ManualTouchListener(manual.this));
		
		backIcon = attb.findViewById(R.id.back_icon);
		backIcon.setOnClickListener(manual.this);
		backIcon.setId(backId);
		
		// session setting
		session = new SettingStore(); 
		session.loadSettings();
		session.applySettings(session);
		
		// set feedback
		feedback = new Feedback();
		feedback.vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		feedback.soundPool = new SoundPool( 3, AudioManager.STREAM_MUSIC, 0);
		feedback.soundIds = new int[2];
		feedback.soundIds[0] = feedback.soundPool.load(this.getApplicationContext(), R.raw.click10b, 1);
		feedback.soundIds[1] = feedback.soundPool.load(this.getApplicationContext(), R.raw.click14a, 1);
		
		// Kept for onTouchEvent, which tests touch points against these two images and swaps their
		// pressed and normal backgrounds.
		aboutIcon = findViewById(R.id.about_rcu);
		howToIcon = findViewById(R.id.how_to_net);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    // Group 0 is cleared so that repeated calls do not duplicate HOME and SETTINGS. Their ids,
	    // Menu.FIRST and Menu.FIRST+1, are matched in onOptionsItemSelected.
	    menu.removeGroup(0);
	    menu.add(0, Menu.FIRST+0, 0, "HOME").setIcon(R.drawable.menu_home);
	    menu.add(0, Menu.FIRST+1, 0, "SETTINGS").setIcon(R.drawable.menu_setting);
	    return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the SoundPool loaded in onCreate. After this, feedback and session are null and
		// no handler may use them.
		feedback.soundPool.release();
		feedback.soundPool = null;
		feedback = null;
		session = null;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                this.openOptionsMenu();
                break;
            case KeyEvent.KEYCODE_BACK:
				// Back leaves for select rather than the previous screen and finishes manual; menu
				// and back are reported as handled, and other keys get the default action.
				startActivity(new Intent(manual.this, select.class));
				finish();
			    break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         switch(item.getItemId()) {
         case Menu.FIRST+0:
             startActivity(new Intent(this, select.class));
        	 finish();
        	 break;
         case Menu.FIRST+1:
     		startActivity(new Intent(this, remoteSet.class));
        	 finish();
             break;
         }
        return true;
    }	
    
    /**
     * Receives touches that no view consumed. x and y are cut to whole pixels before the hit test.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        int x = (int)event.getX();
        int y = (int)event.getY();
        int action = event.getAction();
        
        
        
        if(  MotionEvent.ACTION_DOWN == action )
        {
            // A press inside the about image gives feedback with the second click sound, shows its
            // pressed image and opens about_rcu. Returning true stops the event here.
            if( ViewHitTester.isPointInView(aboutIcon, x, y))
            {
	            feedback.vibrateLong( session.vibration );
	            feedback.playSound( session.sound, feedback.soundIds[1]);
	            
	            aboutIcon.setBackgroundResource(R.drawable.manual1_btn_abt_dwn);
				startActivity(new Intent(manual.this, about_rcu.class));
				finish();
	            return true;
            }
            
            // The same for the how-to image, but with the first click sound and opening
            // how_to_net. If both tests fail, the event falls through to the default handling.
            if( ViewHitTester.isPointInView(howToIcon, x, y))
            {
	            feedback.vibrateLong( session.vibration );
	            feedback.playSound( session.sound, feedback.soundIds[0]);
	            
	            howToIcon.setBackgroundResource(R.drawable.manual1_btn_howto_dwn);
				startActivity(new Intent(manual.this, how_to_net.class));
				finish();
	            return true;
            }
            
        }
        else if( 1 == action )
        {
        	aboutIcon.setBackgroundResource(R.drawable.manual1_btn_abt_nml);
        	howToIcon.setBackgroundResource(R.drawable.manual1_btn_howto_nml);
        }
        
        return super.onTouchEvent (event);
    }
}
