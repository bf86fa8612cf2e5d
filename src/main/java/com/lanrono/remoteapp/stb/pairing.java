/*
 * Runs the screen where a four-digit pairing code is typed into masked fields and sent to the
 * set-top box. onCreate loads saved connection settings, builds the client, the shared JSON
 * payload and click sounds, then wires listeners onto the digit fields. sendPairingKey puts the
 * code in the payload, sends it to the stored IP on port 10112 and queues a delayed message 11.
 * Dialogs 1, -1 and 2 report thanks, a network error and a wrong code.
 */
package com.lanrono.remoteapp.stb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lanrono.remoteapp.R;
import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;

import org.json.JSONException;
import org.json.JSONObject;

public class pairing extends Activity {
	RemoteClient sender;
	JSONObject payload;
	SettingStore connection;
	EditText digit1, digit2, digit3, digit4;

	
	String initialDigit = "1";
	Feedback feedback;
	boolean destroyed = false;
	String code = "";
	Handler handler = new PairingHandler(this);
	
	/**
	 * The one payload object is reused, so each call overwrites the same two keys. onCreate must
	 * run first, because payload, sender and connection are null until then.
	 */
	public final void sendPairingKey(String _value)
	{
		try {
			payload.put("ACTION_TYPE", "RCU_PAIRING");
			payload.put("KEY_VALUE", _value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sender.startServer(400);
		sender.sendCommand(payload.toString(), connection.ip, 10112);
		
		// check the pairing result after a short delay
		handler.removeMessages(11);
		handler.sendMessageDelayed(handler.obtainMessage(11), 500L);
	}
	
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pairing);
        
        connection = new SettingStore();
        connection.loadSettings();
        // Settings are loaded before they are applied, and the ip that sendPairingKey later reads
        // comes from this object.
        connection.applySettings(connection);
        
        sender = new RemoteClient();
        sender.context = getApplicationContext();
        payload = new JSONObject();
        
        /* Sound Initital */
        feedback = new Feedback();
        feedback.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Up to three sounds can play at once. Slots 0 and 1 of soundIds hold the load ids of the
        // two click sounds.
        feedback.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        feedback.soundIds = new int[2];
	    feedback.soundIds[0] = feedback.soundPool.load(getApplicationContext(), R.raw.click10b, 1);
	    feedback.soundIds[1] = feedback.soundPool.load(getApplicationContext(), R.raw.click14a, 1);
        
        /* EditText */
        digit1 = findViewById(R.id.pairing1);
        digit2 = findViewById(R.id.pairing2);
        digit3 = findViewById(R.id.pairing3);
        digit4 = findViewById(R.id.pairing4);
        
        PasswordTransformationMethod PasswordTM = PasswordTransformationMethod.getInstance();
        digit1.setTransformationMethod(PasswordTM);
        digit2.setTransformationMethod(PasswordTM);
        digit3.setTransformationMethod(PasswordTM);
        digit4.setTransformationMethod(PasswordTM);
        
	    // Only digits 2 to 4 get key listeners, while all four fields get text watchers.
	    digit2.setOnKeyListener(new FirstDigitKeyListener(this));
	    digit3.setOnKeyListener(new SecondDigitKeyListener(this));
	    digit4.setOnKeyListener(new ThirdDigitKeyListener(this));
	    
	    digit1.addTextChangedListener(new FirstDigitWatcher(this));
	    digit2.addTextChangedListener(new SecondDigitWatcher(this));
	    digit3.addTextChangedListener(new ThirdDigitWatcher(this));
        digit4.addTextChangedListener(new PinCompleteWatcher(this));

        }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch (id) {
		case 1:
			builder.setTitle("Thanks for using\nSmart TV");
			builder.setPositiveButton("OK", new SelectDialogListener(this));
			dialog = builder.create();
			break;
			
		case -1:
			builder.setTitle("NetWork Error");
			builder.setPositiveButton("OK", new PairingResetDialogListener(this));
			dialog = builder.create();
			break;
			
		case 2:
			builder.setTitle("Wrong Pairing code\nPlease check right code");
			builder.setPositiveButton("OK", new PairingResetClickListener(this));
			dialog = builder.create();
			break;
		}
		
		// Any id other than 1, -1 or 2 leaves dialog null, so nothing is shown.
		return dialog;
	}

    public void onDestroy()
    {
    	super.onDestroy();
    	this.destroyed = true;
    	this.connection = null;
    	// The pool cannot play sounds once released.
    	feedback.soundPool.release();
    	RemoteClient.closeSocket();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch(keyCode){
    	case KeyEvent.KEYCODE_MENU:
    		openOptionsMenu();
    		break;
    		
    	case KeyEvent.KEYCODE_BACK:
    		// BACK opens the list activity explicitly and finishes this one, instead of relying on
    		// the default back handling.
    		startActivity(new Intent(this, RcuListActivity.class));
    		finish();
    		break;
    	default:
    		return super.onKeyDown(keyCode, event);
    	}
    	// MENU and BACK are reported as handled; other keys go on to the default handling.
    	return true;
    }
    
	public boolean onTouchEvent(MotionEvent event) {	
		return super.onTouchEvent(event);
	}
}
