/*
 * Turns touches on the screen into remote mouse, key and pinch commands, sent as JSON through
 * RemoteClient to settings.ip. onCreate loads settings first, then wires the header and footer
 * buttons to onClick, builds the click sounds and adds a pointer image to the mouse layout.
 * onTouchEvent keeps one gesture's state in shared fields (touchMode, downX/downY, lastX/lastY,
 * downTime, leftPressed, dragging) from down through move to up. It reuses commandJson and
 * mouseJson for every send. Navigation starts another activity and finishes this one, and
 * onDestroy releases the sound pool and closes the client socket.
 */
package com.lanrono.remoteapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;
import com.lanrono.remoteapp.net.ViewHitTester;

import org.json.JSONException;
import org.json.JSONObject;

public class remoteMouse extends Activity implements View.OnClickListener {
	/**
	 * These IDs replace the layout IDs of the header and footer views in onCreate, so onClick can
	 * switch on them; they must stay distinct from each other.
	 */
	private final int backId = 1;
	private final int channelVolumeId = 2;
	private final int navigationId = 3;
	private final int numberpadId = 4;
	private final int keypadId = 5;
	
	Feedback feedbackHelper;
	SettingStore settings;
	RemoteClient remoteSender;
	Intent intent;
	/**
	 * downX/downY stay fixed for the whole gesture and feed the tap test on release, while
	 * lastX/lastY advance on every move so that move deltas are relative to the previous event.
	 */
	int pressCount=0,tapCount=0,moveCount=0,scrollCount=0,gestureCount=0,lastX=0,lastY=0,downX=0,downY=0;
	long downTime=0,upTime=0;
	/**
	 * leftPressed means a button command went out and M_RELEASE_BTN is still owed; dragging keeps
	 * move reports flowing after the first large step.
	 */
	boolean leftPressed=false,dragging=false;
	String lastKey="";
	
	/**
	 * Both objects are reused, and put only overwrites keys, so keys from an earlier command stay
	 * in commandJson; for example, X2 and Y2 from a pinch are still present in a later button
	 * command.
	 */
	JSONObject commandJson, mouseJson;
	

	ImageView keyboardMouseButton;
	ImageView leftMouseButton;
	ImageView rightMouseButton;
	ImageView menuMouseButton;
	ImageView mousePad;
	ImageView pointer;
	RelativeLayout mouseLayout;

	TextView backButton;
	TextView channelVolumeButton;
	TextView homeButton;
	TextView navigationButton;
	TextView numberpadButton;
	private TextView keypadButton;
	
    /**
     * onTouchEvent queues messages 1 and 4 on this handler, and resetLeftPress removes any pending
     * message 1.
     */
    Handler handler = new MouseHandler(this);
    

	/**
	 * Every branch first gives a long vibration and sound 0, then starts the next screen and
	 * finishes this activity. Back and channel/volume both lead to select, navigation and number
	 * pad open RemoteControllerActivity at scroll positions 2 and 1, and keypad opens
	 * remoteKeyboard.
	 */
	public void onClick(View v) 
	{
		switch(v.getId())
		{
	        case backId:
	        	
				feedbackHelper.vibrateLong(settings.vibration);
				feedbackHelper.playSound(settings.sound, feedbackHelper.soundIds[0]);
	            startActivity(new Intent(getBaseContext(),select.class));
	            finish();
	            break;
	        case channelVolumeId:
	        	
				feedbackHelper.vibrateLong(settings.vibration);
				feedbackHelper.playSound(settings.sound, feedbackHelper.soundIds[0]);
	            startActivity(new Intent(getBaseContext(),select.class));
	            finish();
	            break;
	        case navigationId:
	        	
				feedbackHelper.vibrateLong(settings.vibration);
				feedbackHelper.playSound(settings.sound, feedbackHelper.soundIds[0]);
	        	
	        	// The intent field is shared with the keyboard paths and is overwritten on each
	        	// use.
	        	intent = new Intent(this,RemoteControllerActivity.class);
	        	intent.putExtra(AppConstants.scrollToExtra, 2);
				startActivity(intent);
				finish();
	            break;
	        case numberpadId:
	        	
				feedbackHelper.vibrateLong(settings.vibration);
				feedbackHelper.playSound(settings.sound, feedbackHelper.soundIds[0]);
	        	
	        	intent = new Intent(this,RemoteControllerActivity.class);
	        	intent.putExtra(AppConstants.scrollToExtra, 1);
				startActivity(intent);
				finish();
	            break;
	        case keypadId:
	        	
				feedbackHelper.vibrateLong(settings.vibration);
				feedbackHelper.playSound(settings.sound, feedbackHelper.soundIds[0]);
	        	
				intent = new Intent(this, remoteKeyboard.class);
				
				startActivity(intent);
				finish();
	            break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Settings must be loaded before any feedback or send reads settings.vibration,
		// settings.sound or settings.ip.
		super.onCreate(savedInstanceState);
		//Loading setting information
    	settings = new SettingStore();
    	settings.loadSettings();
    	settings.applySettings(settings);

		setContentView(R.layout.remote_mouse);
		LinearLayout TitleLayout = findViewById(R.id.TitleLayout);
		LinearLayout headerTitleLayout = TitleLayout.findViewById(R.id.header_title_layout);
		LinearLayout FooterLayout = findViewById(R.id.FooterLayout);
		TextView headerTitle = TitleLayout.findViewById(R.id.header_title);
		headerTitleLayout.setVisibility(View.VISIBLE);
		headerTitle.setText(R.string.mouse_title_text);
		
		/**
		 * Remote Header
		 */
		homeButton = TitleLayout.findViewById(R.id.home_icon);
		// Home takes a touch listener instead of joining onClick, so its press is handled apart
		// from the switch.
		homeButton.setOnTouchListener(new MouseHomeListener(this));
		
		backButton = TitleLayout.findViewById(R.id.back_icon);
		backButton.setOnClickListener(this);
		// After this call, looking the view up by R.id.back_icon no longer finds it, because its
		// ID is now backId.
		backButton.setId(backId);
		
		
		/**
		 * Remote FooterLayout
		 */
		channelVolumeButton = FooterLayout.findViewById(R.id.channel_volume_button);
		navigationButton = FooterLayout.findViewById(R.id.navigation_button);
		numberpadButton = FooterLayout.findViewById(R.id.numberpad_button);
		keypadButton = FooterLayout.findViewById(R.id.keypad_button);

		
		channelVolumeButton.setId(channelVolumeId);
		navigationButton.setId(navigationId);
		numberpadButton.setId(numberpadId);
		keypadButton.setId(keypadId);

		channelVolumeButton.setOnClickListener(this);
		navigationButton.setOnClickListener(this);
		numberpadButton.setOnClickListener(this);
		keypadButton.setOnClickListener(this);
		
		
		/**
		 * Setting configuration
		 */
		remoteSender = new RemoteClient();
    	remoteSender.context = getApplicationContext();

		commandJson = new JSONObject();
		mouseJson = new JSONObject();
        
		
		feedbackHelper = new Feedback();
		feedbackHelper.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The pool plays up to three streams at once; soundIds[0] is the navigation click and
		// soundIds[1] the mouse button click.
		feedbackHelper.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		feedbackHelper.soundIds = new int[2];
		feedbackHelper.soundIds[0] = feedbackHelper.soundPool.load(this.getApplicationContext(), R.raw.click10b, 1);
		feedbackHelper.soundIds[1] = feedbackHelper.soundPool.load(this.getApplicationContext(), R.raw.click14a, 1);

        
		/**
		 * Mouse configuration
		 */
		leftMouseButton = findViewById(R.id.left_mouse);
		menuMouseButton = findViewById(R.id.menu_mouse);
		rightMouseButton = findViewById(R.id.right_mouse);
		keyboardMouseButton = findViewById(R.id.keyboard_mouse);
		mousePad = findViewById(R.id.mouse_pad);
		mouseLayout = findViewById(R.id.mouse_al);
		// The pointer is created in code and added to the mouse layout. Because it has not been
		// measured yet during onCreate, positionPointer sees zero sizes here, so the margins are
		// exactly 180 and 300.
		pointer = new ImageView(this);
		pointer.setAlpha(255);
		mouseLayout.addView(pointer);
		pointer.setImageResource(R.drawable.mouse_point);
		pointer.setMaxHeight(110);
		pointer.setMaxWidth(110);
		positionPointer(pointer,180,300);
		
	}
 

	
	/**
	 * Home button, Setting Button 
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		// Group 0 is removed before the items are added, so repeated calls do not stack
		// duplicates; the item IDs 1 and 2 are the ones onOptionsItemSelected matches.
		super.onPrepareOptionsMenu(menu);
		menu.removeGroup(0);
		menu.add(0, 1, 0, "HOME").setIcon(R.drawable.menu_home);
		menu.add(0, 2, 0, "SETTINGS").setIcon(R.drawable.menu_setting);
		return true;
	}
	
	
	/**
	 *   App Destroy
	 */
	public void onDestroy() {
		super.onDestroy();
		
    	// The pool is released before its reference is dropped so its loaded sounds are freed.
    	feedbackHelper.soundPool.release();
    	feedbackHelper.soundPool = null;
    	feedbackHelper = null;
	    settings = null;

		// Clearing running and closing the shared socket ends the sender's network use along with
		// the screen.
		remoteSender.running = false;
		RemoteClient.closeSocket();
	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Menu and Back are consumed; other keys, such as volume, go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;
		case KeyEvent.KEYCODE_BACK:
			startActivity(new Intent(this, select.class));
			// Unlike the header back button, the hardware back key also resets
			// AppConstants.countFlag to 0.
			AppConstants.countFlag = 0;
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i = null;
		// Any other item leaves i null, so nothing starts, yet the selection is still reported as
		// handled.
		switch (item.getItemId()) {
		case 1:
			i = new Intent(this, select.class);
			break;
		case 2:
			i = new Intent(this, remoteSet.class);
			break;
		}
		if (i != null) {
			startActivity(i);
			finish();
		}
		return true;
	}

	
	   /****************************************************************
		 *  Command function
		 ****************************************************************/
		
		/**
		 * zoom in & zoom out: sends both touch points and returns the distance between them
		 */
		int touchMode = 0;
		/**
		 * touchMode is 0 when idle, 1 after a first finger goes down and 2 once a second finger
		 * joins; zoomStartDistance is the pinch baseline that later moves compare against.
		 */
		int zoomStartDistance = 0;
		int zoomDistance = 0;
	    
	    /**
	     * Needs at least two pointers in the event, since it reads index 1, and sends to port
	     * 10112 instead of 6337. The returned value is the truncated distance; for points (0,0)
	     * and (30,40) it is 50.
	     */
	    private int sendDualTouch(MotionEvent event) {
		    float x, y, x2, y2;
	        x = event.getX(0);
	        y = event.getY(0);
	        x2 = event.getX(1);
	        y2 = event.getY(1);
	        try {
	            commandJson.put("ACTION_TYPE", "RCU_DUAL_TOUCH");
	            commandJson.put("X", x+"");
	            commandJson.put("Y", y+"");
	            commandJson.put("X2", x2+"");
	            commandJson.put("Y2", y2+"");
	            
			} catch (JSONException e) {
				e.printStackTrace();
			}
			remoteSender.sendCommand(commandJson.toString(), settings.ip, 10112);
			
			float dx = event.getX(0) - event.getX(1);
			float dy = event.getY(0) - event.getY(1);
			int distance = (int)FloatMath.sqrt(dx * dx + dy * dy);
			
			return distance;
	    }
	    
	    
	    /**
	     * click off
	     */
	    private void resetLeftPress() {
			// Clears the button flag and cancels the message 1 that a plain pad touch queues on
			// down.
			leftPressed = false;
			handler.removeMessages(1);
	    }

	    /**
	     * The margins shift the image so its hot spot, at 33/110 of the width and 66/110 of the
	     * height, lands on (x,y). For a 110 by 110 pointer at (180,300) the margins are 147 and
	     * 234; the multiplication comes before the division so integer math keeps the ratio.
	     */
	    private static void positionPointer(ImageView pointer, int x, int y) {
	    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	int h = pointer.getMeasuredHeight() * 66/110;
	    	params.setMargins(x - (pointer.getMeasuredWidth() * 33/110), y - h, 0, 0);
	    	pointer.setLayoutParams(params);
	    }
	    
		private void sendMouseButton(String keyValue) 
		{
			Log.e("test", "handleMessage : "+keyValue);
			try {
				commandJson.put("ACTION_TYPE", "RCU_MOUSE_BTN");
				commandJson.put("KEY_VALUE", keyValue);
				// lastKey records the last button sent, and the home press overwrites it with
				// HOME.
				lastKey = keyValue;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			remoteSender.sendCommand(commandJson.toString(), settings.ip, 6337);
		}
		

		private void sendKey(String keyValue) 
		{
			try {
				commandJson.put("ACTION_TYPE", "RCU_KEY");
				commandJson.put("KEY_VALUE", keyValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// sendKey is used only for the zoom keys raised while pinching.
			remoteSender.sendCommand(commandJson.toString(), settings.ip, 6337);
		}

		
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		
		// Masking drops the pointer index bits, so second-finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_DOWN:
				touchMode = 1;
				downTime = System.currentTimeMillis();
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				downX = (int) event.getX();
				downY = (int) event.getY();
				if (ViewHitTester.isPointInView(mousePad,x,y)) {
					positionPointer(pointer, x, y);
				}
				// A press on home queues message 4 after 10 ms and clears pressCount.
				if (ViewHitTester.isPointInView(homeButton, x, y)) {
					handler.removeMessages(4);	
					handler.sendMessageDelayed(handler.obtainMessage(4),10);
					pressCount = 0;
					homeButton.setBackgroundResource(R.drawable.btn_home_dwn);
					lastKey = "HOME";
					
	             
				}else if (ViewHitTester.isPointInView(mousePad,x,y)) {
					 
					pointer.setVisibility(View.VISIBLE);
					pointer.setImageResource(R.drawable.mouse_point_dwn10);
				}
				else {
					pointer.setImageResource(R.drawable.mouse_point);
				}
				
				// Each mouse button branch sends its button command and sets leftPressed, so the
				// matching up event sends M_RELEASE_BTN. The keyboard button instead leaves for
				// remoteKeyboard.
				if(ViewHitTester.isPointInView(leftMouseButton, x, y)) {
					
					feedbackHelper.vibrateLong(this.settings.vibration);
					feedbackHelper.playSound(this.settings.sound, this.feedbackHelper.soundIds[1]);
					
					leftMouseButton.setBackgroundResource(R.drawable.android_mouse_btn_ok_dwn);
					
					sendMouseButton("M_LEFT_BTN");
					leftPressed = true;
				} else if(ViewHitTester.isPointInView(menuMouseButton, x, y)) {
					
					feedbackHelper.vibrateLong(this.settings.vibration);
					feedbackHelper.playSound(this.settings.sound, this.feedbackHelper.soundIds[1]);
					
					menuMouseButton.setBackgroundResource(R.drawable.android_mouse_btn_menu_dwn);
					
					sendMouseButton("M_MIBBLE_BTN");
					leftPressed = true;
					Log.e("test", "onTouchEvent : M_MIBBLE_BTN");
				} else if(ViewHitTester.isPointInView(rightMouseButton, x, y)) {
					
					feedbackHelper.vibrateLong(this.settings.vibration);
					feedbackHelper.playSound(this.settings.sound, this.feedbackHelper.soundIds[1]);
					rightMouseButton.setBackgroundResource(R.drawable.android_mouse_btn_back_dwn);
					
					sendMouseButton("M_RIGHT_BTN");
					leftPressed = true;
					Log.e("test", "onTouchEvent : M_RIGHT_BTN");
				} else if(ViewHitTester.isPointInView(keyboardMouseButton, x, y)) {
					
					feedbackHelper.vibrateLong(this.settings.vibration);
					feedbackHelper.playSound(this.settings.sound, this.feedbackHelper.soundIds[1]);
					keyboardMouseButton.setBackgroundResource(R.drawable.android_mouse_btn_keyboard_dwn);
					
					intent = new Intent(this, remoteKeyboard.class);
					startActivity(intent);					
					finish();
				
				} else {
					// A touch outside every button queues message 1 for 250 ms later. A quick tap
					// or a move within 260 ms cancels it through resetLeftPress.
					handler.removeMessages(1);
					handler.sendMessageDelayed(handler.obtainMessage(1), 250);
					dragging = false;			
				}
				
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger records the baseline distance, and touchMode 2 stops the gesture
				// from counting as a tap or a pointer move.
				zoomStartDistance = sendDualTouch(event);
				touchMode = 2;
				
				break;
			case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger of a pinch runs this same path and sets touchMode to 0, so
			// moves by the remaining finger are ignored until a new down.
			case MotionEvent.ACTION_UP:
				// The offsets are measured from the down point. For example, down at (100,200) and
				// up at (103,198) after 120 ms gives 3 and -2, which counts as a tap.
				int dx = x - downX;
				int dy = y - downY;
				upTime = System.currentTimeMillis();
				long elapsed = upTime - downTime;
				// A tap is a one-finger touch that moves less than 5 pixels on both axes within
				// 250 ms while no mouse button is held. It sends a left press and sets leftPressed,
				// so the release below follows in the same event.
				if (Math.abs(dx) < 5 && Math.abs(dy) < 5 && elapsed < 250 && !leftPressed && touchMode == 1) {
					// The pending message 1 is cancelled before the tap's press is sent.
					resetLeftPress();
					sendMouseButton("M_LEFT_BTN");
					leftPressed = true;
					if (ViewHitTester.isPointInView(mousePad,x,y)) {
						
						feedbackHelper.vibrateLong(this.settings.vibration);
						feedbackHelper.playSound(this.settings.sound, this.feedbackHelper.soundIds[1]);
					}
				}
				touchMode = 0;
				if (ViewHitTester.isPointInView(mousePad, x, y)) {
					positionPointer(pointer, x, y);
				}
				if (pointer.getVerticalFadingEdgeLength() != 0) {
					pointer.setVisibility(View.VISIBLE);
				}
				pointer.setImageResource(R.drawable.mouse_point);
				leftMouseButton.setBackgroundResource(R.drawable.android_mouse_btn_ok_nml);
				menuMouseButton.setBackgroundResource(R.drawable.android_mouse_btn_menu_nml);
				rightMouseButton.setBackgroundResource(R.drawable.android_mouse_btn_back_nml);
				keyboardMouseButton.setBackgroundResource(R.drawable.android_mouse_btn_keyboard_nml);
				
				// Any press sent during this gesture, whether a button or a tap, is released here
				// exactly once.
				if(leftPressed) {
					sendMouseButton("M_RELEASE_BTN");
					Log.e("test", "onTouchEvent : M_RELEASE_BTN");
				} 
					
					leftPressed = false;
				dragging = false;
				// The flags are cleared and message 1 is removed again, so nothing from this
				// gesture outlives the release.
				resetLeftPress();
				break;
			case MotionEvent.ACTION_MOVE:
				if(touchMode == 1){
					// The threshold applies to each event on its own, because lastX/lastY advance
					// on every move. To start a drag, a single step must move more than 4 pixels;
					// after that every nonzero step is sent.
					dx = x - lastX;
					dy = y - lastY;
					upTime = System.currentTimeMillis();
					elapsed = upTime - downTime;
					if (Math.abs(dx) > 4 || Math.abs(dy) > 4 || dragging) {
						dragging = true;
						if (ViewHitTester.isPointInView(mousePad,x,y)) {
							// An early move with no button held cancels the pending message 1 from
							// the down event.
							if (!leftPressed && elapsed <= 260) 
								resetLeftPress();
							if (Math.abs(dx) > 0 || Math.abs(dy) > 0) {
								// Deltas are scaled by the numeric mouse mode; with mode "2", a
								// step of 6 becomes 12. A value that does not parse as an integer
								// throws NumberFormatException here.
								dx = dx * (1*Integer.parseInt(settings.mouseMode));
								dy = dy * (1*Integer.parseInt(settings.mouseMode));
								
								try 
								{
									mouseJson.put("ACTION_TYPE", "RCU_MOUSE");
									mouseJson.put("X", dx);
									mouseJson.put("Y", dy);
								} catch (JSONException e) 
								{
									e.printStackTrace();
								}
								// mouseJson is kept apart from commandJson, so a move carries only
								// ACTION_TYPE and the integer X and Y, unlike the string
								// coordinates of the pinch command.
								remoteSender.sendCommand(mouseJson.toString(), settings.ip, 6337);
								
							}
							pointer.setImageResource(R.drawable.mouse_point_dwn10);
							positionPointer(pointer, x, y);
						}
					}
					lastX = x;
					lastY = y;
				}
				else if(touchMode == 2){
					zoomDistance = sendDualTouch(event);
					// A zoom key fires only when the distance differs from the baseline by more
					// than 100, after which the baseline moves. With a start of 300 and a current
					// 180, the difference is 120, so ZOOM_OUT is sent and the next key needs
					// another change of more than 100 from 180.
					if(Math.abs(zoomStartDistance - zoomDistance) > 100){
						if(zoomStartDistance - zoomDistance > 0){
							sendKey("ZOOM_OUT");
						}
						else{
							sendKey("ZOOM_IN");
						}
						zoomStartDistance = zoomDistance;
					}
					// A button held when the pinch starts is released, as lifting would have.
					if (leftPressed) {
						sendMouseButton("M_RELEASE_BTN");
					}
					leftPressed = false;
					dragging = false;
					resetLeftPress();
				}
				break;
		}
        // The return value comes from Activity's default handling, not from whether a command was
        // sent.
        return super.onTouchEvent(event);
     }
}
