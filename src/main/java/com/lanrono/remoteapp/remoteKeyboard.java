/*
 * Runs the remote keyboard screen, which sends typed text and key presses to the host at the
 * configured IP and switches to other remote screens. Text from the edit field goes out as one
 * WB:STRING message when the done action or the on-screen OK area is pressed; the delete area
 * sends BACKSPACE as a JSON key command on port 6337 and trims the field locally. sendKey also
 * schedules message 1 on the handler after 500 ms, which a touch release cancels. Footer buttons,
 * title icons, the options menu and hardware keys lead to the select, settings, controller and
 * mouse screens.
 */
package com.lanrono.remoteapp;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;
import com.lanrono.remoteapp.net.ViewHitTester;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class remoteKeyboard extends Activity implements View.OnClickListener,TextView.OnEditorActionListener {
	SettingStore settings;
	Feedback feedback;
	EditText textInput;
	TextView okButton,deleteButton,mouseButton;
	TextView channelVolumeButton,navigationButton,numberpadButton,mousepadButton;
	RemoteClient connection;
	JSONObject payload;
	Handler handler;
	/**
	 * Holds the last key sendKey wrote into payload; it is not updated if a put throws.
	 */
	String lastKeyValue;
	int pressCount;
	String lastInput = "";
	/**
	 * Raised while the done action runs and between a touch down and its release.
	 */
	boolean typing;
	String text = "";
	TextView homeIcon;
	TextView backIcon;
	Intent intent;
	
	/**
	 * Built with this activity in the constructor and attached to the text field in onCreate.
	 */
	TextWatcher textWatcher;

	private final String appName = "SmartRCU";
	/**
	 * These Menu.FIRST-based ids serve both as options menu item ids and as view ids given to the
	 * back icon and footer buttons, so onClick and onOptionsItemSelected switch on the same
	 * constants.
	 */
	private final int menuHomeId = Menu.FIRST;
	private final int menuSettingsId = Menu.FIRST + 1;
	private final int modeChannelId = Menu.FIRST + 2;
	private final int modeNavigationId = Menu.FIRST + 3;
	private final int modeMouseId = Menu.FIRST + 4;

	/**
	 * The handler and watcher are created in the constructor, so they exist before onCreate wires
	 * the views.
	 */
	public remoteKeyboard() {
		pressCount = 0;
		lastKeyValue = "";
		textWatcher = new BackspaceWatcher(this);
		handler = new RemoteKeyboardHandler(this);
		typing = false;
	}

	/**
	 * Drops any pending message 1, which sendKey schedules; called on touch release.
	 */
	final void cancelKeyRepeat() {
		handler.removeMessages(1);
	}

	/**
	 * payload is one reused object, so each call overwrites ACTION_TYPE and KEY_VALUE; the command
	 * goes out even if a put failed.
	 */
	public final void sendKey(String keyValue) {
		try {
			payload.put("ACTION_TYPE", "RCU_KEY");
			payload.put("KEY_VALUE", keyValue);
			lastKeyValue = keyValue;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		connection.sendCommand(payload.toString(), settings.ip, 6337);
		// Removing first leaves a single fresh message 1: two keys 300 ms apart give one message,
		// 500 ms after the second.
		handler.removeMessages(1);
		handler.sendMessageDelayed(handler.obtainMessage(1), 500L);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 17 is this screen's speech request code. Only the first result is used. An empty list changes nothing.
		if (requestCode == 17 && resultCode == RESULT_OK) {
			ArrayList<String> spokenTextList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (spokenTextList.size() > 0) {
				textInput.setText(spokenTextList.get(0));
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(textInput, 0);
			}
		} else if (requestCode == 17) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(textInput, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Switches on the ids set in onCreate: the back icon carries the home menu id, the
	 * channel-volume button opens select, the navigation button opens the controller at position
	 * 2, the numberpad button at position 1, and the mousepad button opens the mouse screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case menuHomeId:
			feedback.vibrateLong(settings.vibration);
			feedback.playSound(settings.sound, feedback.soundIds[0]);
			Intent i = new Intent(getBaseContext(), select.class);
	        startActivity(i);
	        finish();
			break;
		case menuSettingsId:
			// This path gives no vibration or sound, unlike the others.
			intent = new Intent(this, select.class);
			startActivity(intent);
			finish();
			break;
		case modeChannelId:
			feedback.vibrateLong(settings.vibration);
			feedback.playSound(settings.sound, feedback.soundIds[0]);
			intent = new Intent(this, RemoteControllerActivity.class);
	        intent.putExtra(AppConstants.scrollToExtra, 2);
	        startActivity(intent);
	        finish(); 
			break;
		case modeNavigationId:
			feedback.vibrateLong(settings.vibration);
			feedback.playSound(settings.sound, feedback.soundIds[0]);
			intent = new Intent(this, RemoteControllerActivity.class);
	        intent.putExtra(AppConstants.scrollToExtra, 1);
	        startActivity(intent);
	        finish();
			break;
		case modeMouseId:
			feedback.vibrateLong(settings.vibration);
			feedback.playSound(settings.sound, feedback.soundIds[0]);
			intent = new Intent(this, remoteMouse.class);
	        startActivity(intent);
	        finish();
			break;

		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settings = new SettingStore();
		settings.loadSettings();
		settings.applySettings(settings);
		
		setContentView(R.layout.remote_keyboard);
		LinearLayout titleLayout = findViewById(R.id.TitleLayout);
		LinearLayout headerTitleLayout = titleLayout.findViewById(R.id.header_title_layout);
		LinearLayout footerLayout = findViewById(R.id.FooterLayout);
		TextView title = titleLayout.findViewById(R.id.header_title);
		deleteButton = findViewById(R.id.deleteButton);
		okButton = findViewById(R.id.okButton);
		mouseButton = findViewById(R.id.mouseButton);
		
		headerTitleLayout.setVisibility(View.VISIBLE);
		title.setText(R.string.keyboard_title_text);

		homeIcon = titleLayout.findViewById(R.id.home_icon);
		backIcon = titleLayout.findViewById(R.id.back_icon);
		homeIcon.setOnTouchListener(new KeyboardHomeTouchListener(this));
		backIcon.setOnClickListener(this);
		backIcon.setId( menuHomeId );
		
		connection = new RemoteClient();
		payload = new JSONObject();
		feedback = new Feedback();
		feedback.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		feedback.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		feedback.soundIds = new int[2];
		feedback.soundIds[0] = feedback.soundPool.load(
				getApplicationContext(), R.raw.click10b, 1);
		feedback.soundIds[1] = feedback.soundPool.load(
				getApplicationContext(), R.raw.click14a, 1);
		textInput = findViewById(R.id.editText1);
		textInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		textInput.setOnEditorActionListener(this);
		textInput.addTextChangedListener(textWatcher);
		
		channelVolumeButton = footerLayout.findViewById(R.id.channel_volume_button);
		navigationButton = footerLayout.findViewById(R.id.navigation_button);
		numberpadButton = footerLayout.findViewById(R.id.numberpad_button);
		mousepadButton = footerLayout.findViewById(R.id.mousepad_button);
		channelVolumeButton.setId( menuSettingsId );
		navigationButton.setId( modeChannelId );
		numberpadButton.setId( modeNavigationId );
		mousepadButton.setId( modeMouseId );
		channelVolumeButton.setOnClickListener(this);
		navigationButton.setOnClickListener(this);
		numberpadButton.setOnClickListener(this);
		mousepadButton.setOnClickListener(this);
	}

	/**
	 * Wraps the text in WB:STRING tags, so "hi" becomes WB:STRING<WBS>hi</WBS>; an empty text
	 * yields exactly the bare tags and is skipped, so an empty field sends nothing.
	 */
	private void sendText(String text) {
		String s = "WB:STRING<WBS>" + text + "</WBS>";
		if (!s.equals("WB:STRING<WBS></WBS>")) {
			connection.send(s, settings.ip);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Calls the superclass prepare hook, then clears group 0 so repeated calls do not add the
		// two items again.
		super.onPrepareOptionsMenu(menu);
		menu.removeGroup(0);
		
		menu.add(0, menuHomeId, 0, "HOME").setIcon(R.drawable.menu_home);
		menu.add(0, menuSettingsId, 0, "SETTINGS").setIcon(R.drawable.menu_setting);
		
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		feedback.soundPool.release();
		feedback.soundPool = null;
		feedback = null;
		settings = null;
		RemoteClient.closeSocket();
	}

	/**
	 * Only the editText1 field with the done action sends; its text is cleared before sending, and
	 * any other action returns false so the default handling runs.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		switch (v.getId()) {
		case R.id.editText1:
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				typing = true;
				text = textInput.getText().toString();
				textInput.setText("");
				sendText(text);
				typing = false;
				result = true;
			}
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;
		
		// Back opens select and resets the shared countFlag to 0 before finishing.
		case KeyEvent.KEYCODE_BACK:
			Intent i = new Intent(this, select.class);
			startActivity(i);
			AppConstants.countFlag = 0;
			finish();
			break;
		default:
			// Other keys go to the default handling; the menu and back cases consume the key.
			return super.onKeyDown(keyCode, msg);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown item ids leave i null, so nothing starts, yet the selection is still reported
		// handled.
		Intent i = null;

		switch (item.getItemId()) {
		case menuHomeId:
			i = new Intent(this, select.class);
			break;
		case menuSettingsId:
			// The settings menu item opens remoteSet, while the footer button with the same id
			// opens select through onClick.
			i = new Intent(this, remoteSet.class);
			break;
		default:
			break;
		}

		if (i != null) {
			startActivity(i);
			finish();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch point is tested against the three buttons in the order OK, delete, mouse, and
		// only the first hit acts.
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			typing = true;
			if (ViewHitTester.isPointInView(okButton, x, y)) {
				feedback.vibrateLong(settings.vibration);
				feedback.playSound(settings.sound, feedback.soundIds[1]);
				okButton.setBackgroundResource(R.drawable.android_keyboard_btn_ok_dwn);
				text = textInput.getText().toString();
				textInput.setText("");
				sendText(text);
			} else if (ViewHitTester.isPointInView(deleteButton, x, y)) {
				feedback.vibrateLong(settings.vibration);
				feedback.playSound(settings.sound, feedback.soundIds[1]);
				deleteButton.setBackgroundResource(R.drawable.android_keyboard_btn_delete_dwn);
				// BACKSPACE goes to the host and the local field is trimmed separately: "abc"
				// becomes "ab" with the cursor at its end, and an empty field is left unchanged.
				sendKey("BACKSPACE");
				text = textInput.getText().toString();
				if (text.length() > 0) {
					text = text.substring(0, text.length() - 1);
					textInput.setText(text);
					textInput.setSelection(text.length());
				}
			} else if (ViewHitTester.isPointInView(mouseButton, x, y)) {
				feedback.vibrateLong(settings.vibration);
				feedback.playSound(settings.sound, feedback.soundIds[1]);
				mouseButton.setBackgroundResource(R.drawable.android_keyboard_btn_mouse_dwn);
				intent = new Intent(this, remoteMouse.class);
		        startActivity(intent);
		        finish();
			}
		}else if(MotionEvent.ACTION_UP == action){
			typing = false;
			deleteButton.setBackgroundResource(R.drawable.android_keyboard_btn_delete_nml);
			okButton.setBackgroundResource(R.drawable.android_keyboard_btn_ok_nml);
			mouseButton.setBackgroundResource(R.drawable.android_keyboard_btn_mouse_nml);
			cancelKeyRepeat();
		}
		return super.onTouchEvent(event);
	}
}
