/*
 * Shows the network how-to page of the manual with a header bar and sends the user onward from it.
 * onCreate sets up the Feedback (a vibrator plus a three-stream SoundPool loaded with two clicks),
 * loads the SettingStore whose vibration and sound values gate each press, and attaches the home
 * and back icons. The back icon or back key returns to manual, home or HOME goes to select, and
 * SETTINGS goes to remoteSet. Each of these routes calls finish, so this page is not kept behind
 * the next one.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.remoteapp.R;
import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.SettingStore;
import com.lanrono.remoteapp.remoteSet;
import com.lanrono.remoteapp.select;

public class how_to_net extends Activity implements View.OnClickListener {
	/**
	 * onClick switches on this id, which onCreate assigns to the back icon.
	 */
	final private int backId = 1;
	TextView homeIcon;
	TextView backIcon;

	SettingStore session;
	Feedback feedback;
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case backId:
				feedback.vibrateLong( session.vibration );
				feedback.playSound( session.sound, feedback.soundIds[1]);
				startActivity(new Intent(how_to_net.this, manual.class));
				finish();
				break;
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_net);
		
		// set feedback
		feedback = new Feedback();
		feedback.vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		// soundIds[0] and soundIds[1] store the ids that SoundPool.load returns. Handlers play
		// soundIds[1] for home and back.
		feedback.soundPool = new SoundPool( 3, AudioManager.STREAM_MUSIC, 0);
		feedback.soundIds = new int[2];
		feedback.soundIds[0] = feedback.soundPool.load(this.getApplicationContext(), R.raw.click10b, 1);
		feedback.soundIds[1] = feedback.soundPool.load(this.getApplicationContext(), R.raw.click14a, 1);
		
		// session setting
		session = new SettingStore(); 
		session.loadSettings();
		// The vibration and sound flags of this store are what every press passes to Feedback.
		session.applySettings(session);
		
		// title setting
		LinearLayout attb = findViewById(R.id.TitleLayout);
		LinearLayout layout = attb
				.findViewById(R.id.header_title_layout);

		TextView title = findViewById(R.id.header_title);
		layout.setVisibility(View.VISIBLE);
		title.setText(R.string.manual_title_text);

		homeIcon = attb.findViewById(R.id.home_icon);
		// The touch listener takes its icon, feedback and session from this activity, so they must
		// be set before any touch arrives.
		homeIcon.setOnTouchListener( new HowToNetTouchListener(how_to_net.this));
	
		backIcon = attb.findViewById(R.id.back_icon);
		backIcon.setOnClickListener(how_to_net.this);
		// The icon's own layout id is overwritten with backId, which makes the backId case in
		// onClick match it.
		backIcon.setId(backId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    // Removing group 0 before adding means the HOME and SETTINGS items cannot pile up if the
	    // menu is built again. Menu.FIRST and Menu.FIRST+1 tie them to onOptionsItemSelected.
	    menu.removeGroup(0);
	    menu.add(0, Menu.FIRST+0, 0, "HOME").setIcon(R.drawable.menu_home);
	    menu.add(0, Menu.FIRST+1, 0, "SETTINGS").setIcon(R.drawable.menu_setting);
	    return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing the SoundPool frees the two click sounds; the fields are nulled afterwards, so
		// no callback should run after this.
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
				startActivity(new Intent(how_to_net.this, manual.class));
			    finish();
			    break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Only menu and back are consumed here; keys with no case of their own get the default action.
        return true;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         // Each known item opens its screen and finishes this one; unknown ids are still reported
         // as handled.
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
}
