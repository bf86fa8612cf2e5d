/*
 * Shown when the search found no box. It offers a rescan button that reopens SearchSTB and a demo
 * button that opens the select screen. Touches are hit-tested by hand against the two image views
 * rather than through click listeners. A press on a button gives vibration and sound, shows its
 * pressed image and leaves, and every release restores both normal images.
 */
package com.lanrono.remoteapp.stb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanrono.remoteapp.R;
import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;
import com.lanrono.remoteapp.net.ViewHitTester;
import com.lanrono.remoteapp.select;

import org.json.JSONException;

public class SearchNotSTB extends Activity
{
	
	SettingStore										setting;
	Feedback               feedback;
	
	ImageView						   						rescanButton;
	ImageView					   							demoButton;	
	
	String 			 soundStr = "";
	String vibrateStr = "";
	
	
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
     super.onCreate(savedInstanceState);
     
     setting = new SettingStore();
	   setting.loadSettings();
	   
		 // If either key is missing, the string keeps "" (or the one value read before the throw)
		 // and is passed as it is to the feedback calls.
		 try {
			soundStr   = (String) setting.settings.get("SOUND"); 
			vibrateStr = (String) setting.settings.get("VIBRATION");
			} catch (JSONException e1) {
				e1.printStackTrace();
		 }
		 
     feedback = new Feedback();
     feedback.vibrator  = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
     // At most three streams on the music stream; soundIds[1] is the click played by both buttons.
     feedback.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0 );
     feedback.soundIds  = new int[2];
     feedback.soundIds[0] = feedback.soundPool.load(getApplicationContext(), R.raw.click10b, 1);
     feedback.soundIds[1] = feedback.soundPool.load(getApplicationContext(), R.raw.click14a, 1);
	   
	   setContentView(R.layout.search_not_stb_02);

	   demoButton = findViewById( R.id.demo_stb );
	   rescanButton = findViewById( R.id.search_stb );
  }
  
  /**
   * Releases the sounds and closes the shared client socket, so neither outlives this screen.
   */
  @Override
	protected void onDestroy() {
		super.onDestroy();
		feedback.soundPool.release();
		RemoteClient.closeSocket();
	}
  
  @Override
   public boolean onTouchEvent(MotionEvent event){
		
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		int action = event.getAction();
		
		// Navigation happens only on the press, so a finger that slides onto a button and lifts
		// there starts nothing.
		if( action == MotionEvent.ACTION_DOWN )
		{
			
			if( ViewHitTester.isPointInView(rescanButton, x, y) )
			{
				 feedback.vibrateLong(vibrateStr);
				 feedback.playSound(soundStr, feedback.soundIds[1]);
				 
				 rescanButton.setBackgroundResource(R.drawable.loading2_btn_rescan_dwn);
				 startActivity(new Intent(this, SearchSTB.class));
				 finish();
			}
			else if( ViewHitTester.isPointInView(demoButton, x, y) )
			{
				 feedback.vibrateLong(vibrateStr);
				 feedback.playSound(soundStr, feedback.soundIds[1]);
				 
				demoButton.setBackgroundResource(R.drawable.loading2_btn_demo_dwn);
				startActivity(new Intent(this, select.class));
				finish();
			}
			
		} 
		else if( MotionEvent.ACTION_UP == action )
		{
			rescanButton.setBackgroundResource(R.drawable.loading2_btn_rescan_nml);
			demoButton.setBackgroundResource(R.drawable.loading2_btn_demo_nml);
		}
		
		return super.onTouchEvent(event);
	}
}
