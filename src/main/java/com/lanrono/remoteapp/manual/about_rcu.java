/*
 * Shows the about screen of the manual under a header bar and handles every way out of it.
 * onCreate builds the Feedback (a vibrator and a SoundPool with two click sounds) and a
 * SettingStore, whose vibration and sound flags are passed to that feedback; it then wires the
 * home and back icons. The back icon and back key return to manual, home and the HOME item open
 * select, and SETTINGS opens remoteSet. Each of these navigations finishes this activity, so it
 * does not stay on the back stack.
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

public class about_rcu extends Activity implements View.OnClickListener {
	/**
	 * Id given to the back icon in onCreate, so that onClick can recognise the icon by this value.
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
				feedback.vibrateLong(session.vibration );
				feedback.playSound(session.sound, feedback.soundIds[1]);
				startActivity(new Intent(about_rcu.this, manual.class));
				finish();
				break;
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_rcu);
		// set feedback
		feedback = new Feedback();
		feedback.vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		// Up to three sounds may play at once. Indexes 0 and 1 of soundIds hold the two loaded
		// clicks that the handlers pick from.
		feedback.soundPool = new SoundPool( 3, AudioManager.STREAM_MUSIC, 0);
		feedback.soundIds = new int[2];
		feedback.soundIds[0] = feedback.soundPool.load(this.getApplicationContext(), R.raw.click10b, 1);
		feedback.soundIds[1] = feedback.soundPool.load(this.getApplicationContext(), R.raw.click14a, 1);

		// session setting
		session = new SettingStore();
		session.loadSettings();
		session.applySettings(session);

		// title setting
		LinearLayout attb = findViewById(R.id.TitleLayout);
		LinearLayout layout = attb
				.findViewById(R.id.header_title_layout);

		TextView title = findViewById(R.id.header_title);
		layout.setVisibility(View.VISIBLE);
		title.setText(R.string.manual_title_text);

		homeIcon = attb.findViewById(R.id.home_icon);
		// The listener reads homeIcon, feedback and session from this activity when touched, so
		// all three must already be set by then.
		homeIcon.setOnTouchListener( new AboutRcuTouchListener(about_rcu.this));
		
		backIcon = attb.findViewById(R.id.back_icon);
		backIcon.setOnClickListener(about_rcu.this);
		// Replaces the back icon's layout id with backId, the value onClick switches on.
		backIcon.setId(backId);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    // Clearing group 0 first keeps HOME and SETTINGS from being added twice if this runs
	    // again. Their ids, Menu.FIRST and Menu.FIRST+1, are what onOptionsItemSelected matches.
	    menu.removeGroup(0);
	    menu.add(0, Menu.FIRST+0, 0, "HOME").setIcon(R.drawable.menu_home);
	    menu.add(0, Menu.FIRST+1, 0, "SETTINGS").setIcon(R.drawable.menu_setting);
	    return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the loaded sounds; feedback and session are dropped with it, so no handler may use
		// them after this point.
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
				startActivity(new Intent(about_rcu.this, manual.class));
				finish();
			    break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Menu and back are reported as handled; other keys, such as volume, get the default action.
        return true;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         // Both items finish this screen after starting the next one. Any other id is still
         // reported as handled.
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
