/*
 * Main menu activity. onCreate loads and applies the stored settings, creates a RemoteClient
 * session, and sets up feedback with the vibrator and a SoundPool holding two click sounds before
 * finding the six menu images. onTouchEvent hit-tests presses by hand. The first image containing
 * the point vibrates, clicks, shows its pressed drawable and starts its activity, and this one
 * finishes. On release all the images revert. Back asks before exiting, Menu opens the options
 * menu, and both the APPS entry and the app-transfer image depend on a stored IP. onDestroy
 * releases the sound pool and closes the client socket.
 */
package com.lanrono.remoteapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;
import com.lanrono.remoteapp.net.ViewHitTester;
import com.lanrono.remoteapp.stb.SearchSTB;

import org.json.JSONObject;

public class select extends Activity {
    RemoteClient session;
    JSONObject jsonPayload;
    SettingStore settings;
    com.lanrono.remoteapp.net.Feedback feedback;
    ImageView remoteButton;
    ImageView keyboardButton;
    ImageView mouseButton;
    ImageView manualButton;
    ImageView settingButton;
    ImageView transferButton;
    
    String keyBuffer = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        int height = displayMetrics.heightPixels;
        
        setContentView(R.layout.select);
        
        // load and apply the stored settings
        settings = new SettingStore();
		settings.loadSettings();
		settings.applySettings(settings);
		
		// connection session
		session = new RemoteClient();
		// The session gets the application context, which outlives this activity.
		session.context = getApplicationContext();
		
		jsonPayload = new JSONObject();
		
		// feedback (i.e. vibration and click)
		feedback = new com.lanrono.remoteapp.net.Feedback();
		feedback.vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);		
		// Allows up to three sounds at once on the music stream. Each load returns the id kept in
		// soundIds. Index 0 is the click this menu's images use.
		feedback.soundPool = new SoundPool(3, android.media.AudioManager.STREAM_MUSIC, 0);
		feedback.soundIds = new int [2];
		
		feedback.soundIds[0] = feedback.soundPool.load(getApplicationContext(), R.raw.click10b, 1);
		feedback.soundIds[1] = feedback.soundPool.load(getApplicationContext(), R.raw.click14a, 1);
		
        remoteButton = findViewById(R.id.TV_Remote);
        keyboardButton = findViewById(R.id.Keyboard);  
        mouseButton = findViewById(R.id.Mouse);
        manualButton = findViewById(R.id.manual);
        settingButton = findViewById(R.id.Setting);
        transferButton = findViewById(R.id.TransferApp); 
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		// Id 1 is the exit confirmation that Back opens. Any other id yields a null dialog.
		case 1:
				dialog = new AlertDialog.Builder(this) //
				.setTitle(R.string.confirm) //
				.setMessage(R.string.confirm_text) //
				.setPositiveButton(R.string.confirm_ok, new ExitDialogClickListener(this)) //
				.setNegativeButton(R.string.confirm_cancel, new CancelDialogClickListener(this)) //
				.create();
				break;
		default:
			break;
		}
		return dialog;
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
    	
    	// Clears group 0 first, so the items are not added twice if the menu is built again.
    	menu.removeGroup(0);
    	
    	MenuItem menuItem = menu.add(0, 1, 0, "HOME");
    	menuItem.setIcon(R.drawable.menu_home);
    	menuItem = menu.add(0, 2, 0, "SETTINGS");
    	menuItem.setIcon(R.drawable.menu_setting);
    	
    	// APPS is listed only when settings.ip is not empty.
    	if (!"".equals(settings.ip)) {
    		menuItem = menu.add(0, 3, 0, "APPS");
    		menuItem.setIcon(R.drawable.menu_app);
    	}
    	
    	return true;
    }
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	feedback.soundPool.release();
    	feedback.soundPool = null;
    	feedback = null;
    	settings = null;
    	
    	// closeSocket is called on the RemoteClient class, not through this activity's session.
    	RemoteClient.closeSocket();
    }
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back does not leave directly. Dialog 1 asks for confirmation first.
			showDialog(1);
			break;
		default:
			// Keys other than Menu and Back get default handling. Handled keys return true to
			// consume the event.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
    	switch (item.getItemId()) {
    	case 2: //settings
    		startActivity(new Intent(this, remoteSet.class));
    		finish();
    		break;
    	case 3: //manage apps
    		// Checks the IP again here, so nothing opens when none is stored.
    		if (!"".equals(settings.ip)) {
    			startActivity(new Intent(this,manageApps.class));
    			finish();
    		}
    		break;
    	}
    	return true;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are truncated to whole pixels for the hit tests.
		int x = (int)event.getX();
		int y = (int)event.getY();
		
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:

        	// Tests run in this order, and the first image containing the point wins. A press
        	// outside all six images reaches the break and default handling.
        	if (ViewHitTester.isPointInView(remoteButton, x, y))
        	{
        		feedback.vibrateLong(settings.vibration);
        		feedback.playSound(settings.sound, feedback.soundIds[0]);
        		remoteButton.setBackgroundResource(R.drawable.android_menu_remote_dwn);
        		// Sets the shared AppConstants.stateFlag to 0 before the remote control screen
        		// starts.
        		AppConstants.stateFlag = 0;
        		startActivity(new Intent(this, RemoteControllerActivity.class));
        		finish(); 		
        		return true;
        	}        	
        	if (ViewHitTester.isPointInView(keyboardButton, x, y))
        	{
        		feedback.vibrateLong(settings.vibration);
        		feedback.playSound(settings.sound, feedback.soundIds[0]);
        		keyboardButton.setBackgroundResource(R.drawable.android_menu_keyboard_dwn);      		
        		startActivity(new Intent(this, remoteKeyboard.class));  
        		finish(); 		
        		return true;
        	}
        	
        	if (ViewHitTester.isPointInView(transferButton, x, y))
        	{
        		// Needs a non-null IP longer than one character after trimming. Otherwise a toast
        		// says the feature is not supported in demo mode, and the touch is still consumed.
        		if (settings != null && settings.ip != null && settings.ip.trim().length() > 1)
        		{
	        		feedback.vibrateLong(settings.vibration);
	        		feedback.playSound(settings.sound, feedback.soundIds[0]);
	        		transferButton.setBackgroundResource(R.drawable.android_menu_app_transfer_dwn);      		
	        		startActivity(new Intent(this,manageApps.class)); 
	        		finish();
	        		return true;
        		}
        		else
        		{
        			Toast.makeText(getApplicationContext(), "Not support in demo mode", Toast.LENGTH_SHORT).show();
        			return true;
        		}
        	}
        	
        	if (ViewHitTester.isPointInView(mouseButton, x, y))
        	{
        		feedback.vibrateLong(settings.vibration);
        		feedback.playSound(settings.sound, feedback.soundIds[0]);
        		mouseButton.setBackgroundResource(R.drawable.android_menu_mouse_dwn);
        		startActivity(new Intent(this, remoteSensor.class));       		
        		finish(); 
        		return true;
        	}
        	
        	if (ViewHitTester.isPointInView(manualButton, x, y))
        	{
        		feedback.vibrateLong(settings.vibration);
        		feedback.playSound(settings.sound, feedback.soundIds[0]);
        		this.manualButton.setBackgroundResource(R.drawable.android_menu_manual_dwn);
        		startActivity(new Intent(this, SearchSTB.class));       
        		finish(); 
        		return true;
        	}
        	
        	if (ViewHitTester.isPointInView(settingButton, x, y))
        	{
        		feedback.vibrateLong(settings.vibration);
        		feedback.playSound(settings.sound, feedback.soundIds[0]);
        		settingButton.setBackgroundResource(R.drawable.android_menu_setting_dwn);
        		startActivity(new Intent(this, remoteSet.class));       
        		finish(); 
        		return true;
        	}		
        	break;
        case MotionEvent.ACTION_UP:
        	// Release resets all six images, since the pressed one is not remembered.
        	remoteButton.setBackgroundResource(R.drawable.android_menu_remote_nml);
        	keyboardButton.setBackgroundResource(R.drawable.android_menu_keyboard_nml);
        	transferButton.setBackgroundResource(R.drawable.android_menu_app_transfer_nml);
        	mouseButton.setBackgroundResource(R.drawable.android_menu_mouse_nml);
    		manualButton.setBackgroundResource(R.drawable.android_menu_manual_nml);
    		settingButton.setBackgroundResource(R.drawable.android_menu_setting_nml);
    		break;
        }
		// Touches that start no activity, and all release events, go to the default handling.
		return super.onTouchEvent(event);
	}
}
