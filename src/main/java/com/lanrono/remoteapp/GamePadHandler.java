/*
 * Runs the game pad's timed key loops on its handler. Each tick posts its own message again after
 * 250 ms, so a loop keeps going until its pending message is removed or, for tilt, the device is
 * near level again. Both loops use the game pad's shared commandJson, sender, settings and
 * feedback. Message 5 also redraws all four arrow buttons on each tick, so at most one of them
 * shows pressed.
 */
package com.lanrono.remoteapp;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

/**
 * Message 1 repeats the held lastKey. Message 5 polls the tilt values and maps them to arrow
 * keys.
 */
final class GamePadHandler extends Handler {
	/**
	 * Screen whose feedback, settings, sender, arrow buttons and orientation array are read on
	 * every tick.
	 */
	final game_pad gamePad;

	/*
	 * package
	 */GamePadHandler(final game_pad gamePad) {
		this.gamePad = gamePad;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			gamePad.feedback.vibrateLong(gamePad.settings.vibration);
			gamePad.feedback.playSound(gamePad.settings.sound, gamePad.feedback.soundIds[1]);
			// lastKey is read on every tick, so changing it mid-repeat switches the key that is
			// sent.
			final String key = gamePad.lastKey;
			try {
				// These puts overwrite the two keys on the shared object, so the text sent is, for
				// example, {"ACTION_TYPE":"RCU_KEY","KEY_VALUE":"UP"}.
				gamePad.commandJson.put("ACTION_TYPE", "RCU_KEY");
				gamePad.commandJson.put("KEY_VALUE", key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Port 6337 is the same port RemoteKeyHandler sends remote keys to.
			gamePad.sender.sendCommand(gamePad.commandJson.toString(), gamePad.settings.ip,
					6337);
			// Posting message 1 again is what makes a held key repeat, about four times a second.
			gamePad.handler.sendMessageDelayed(gamePad.handler.obtainMessage(1), 250);
			break;
		case 5:
			// orientation[2] is checked before [1], so a strong tilt on both axes maps to UP or
			// DOWN. Only values beyond ±10 count as tilted; exactly 10 does not.
			if (gamePad.orientation[2] < -10) {
				gamePad.feedback.vibrateLong(gamePad.settings.vibration);
				gamePad.feedback.playSound(gamePad.settings.sound, gamePad.feedback.soundIds[1]);
				gamePad.rightButton.setBackgroundResource(R.drawable.game_btn_right_nml);
				gamePad.leftButton.setBackgroundResource(R.drawable.game_btn_left_nml);
				gamePad.upButton.setBackgroundResource(R.drawable.game_btn_up_nml);
				gamePad.downButton.setBackgroundResource(R.drawable.game_btn_down_dwn);
				gamePad.sendKey("DOWN");
				// Each tilted tick posts message 5 again, so holding the tilt keeps sending the
				// arrow every 250 ms.
				gamePad.handler.sendMessageDelayed(gamePad.handler.obtainMessage(5), 250);
			} else if (gamePad.orientation[2] > 10) {
				gamePad.feedback.vibrateLong(gamePad.settings.vibration);
				gamePad.feedback.playSound(gamePad.settings.sound, gamePad.feedback.soundIds[1]);
				gamePad.rightButton.setBackgroundResource(R.drawable.game_btn_right_nml);
				gamePad.leftButton.setBackgroundResource(R.drawable.game_btn_left_nml);
				gamePad.upButton.setBackgroundResource(R.drawable.game_btn_up_dwn);
				gamePad.downButton.setBackgroundResource(R.drawable.game_btn_down_nml);
				gamePad.sendKey("UP");
				gamePad.handler.sendMessageDelayed(gamePad.handler.obtainMessage(5), 250);
			} else if (gamePad.orientation[1] < -10) {
				gamePad.feedback.vibrateLong(gamePad.settings.vibration);
				gamePad.feedback.playSound(gamePad.settings.sound, gamePad.feedback.soundIds[1]);
				gamePad.rightButton.setBackgroundResource(R.drawable.game_btn_right_dwn);
				gamePad.leftButton.setBackgroundResource(R.drawable.game_btn_left_nml);
				gamePad.upButton.setBackgroundResource(R.drawable.game_btn_up_nml);
				gamePad.downButton.setBackgroundResource(R.drawable.game_btn_down_nml);
				gamePad.sendKey("RIGHT");
				gamePad.handler.sendMessageDelayed(gamePad.handler.obtainMessage(5), 250);
			} else if (gamePad.orientation[1] > 10) {
				gamePad.feedback.vibrateLong(gamePad.settings.vibration);
				gamePad.feedback.playSound(gamePad.settings.sound, gamePad.feedback.soundIds[1]);
				gamePad.rightButton.setBackgroundResource(R.drawable.game_btn_right_nml);
				gamePad.leftButton.setBackgroundResource(R.drawable.game_btn_left_dwn);
				gamePad.upButton.setBackgroundResource(R.drawable.game_btn_up_nml);
				gamePad.downButton.setBackgroundResource(R.drawable.game_btn_down_nml);
				gamePad.sendKey("LEFT");
				gamePad.handler.sendMessageDelayed(gamePad.handler.obtainMessage(5), 250);
			} else {
				// Inside ±10 the loop ends: the arrows reset, message 5 is not re-posted, and
				// keyRepeating is cleared.
				gamePad.rightButton.setBackgroundResource(R.drawable.game_btn_right_nml);
				gamePad.leftButton.setBackgroundResource(R.drawable.game_btn_left_nml);
				gamePad.upButton.setBackgroundResource(R.drawable.game_btn_up_nml);
				gamePad.downButton.setBackgroundResource(R.drawable.game_btn_down_nml);
				gamePad.cancelRepeat(5);
				gamePad.keyRepeating = false;
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
