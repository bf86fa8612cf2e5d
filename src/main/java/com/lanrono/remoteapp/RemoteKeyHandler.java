/*
 * Handles message 4 from the remote controller screen, sending activity.lastKey as JSON to the
 * session IP on port 6337. Most keys repeat every 250 ms for as long as message 4 keeps being
 * posted again. MYCH, BACK, MUTE, DOT, INFO and MENU send only on the tick where pressCount
 * reaches 1. HOME sends HOME on that tick and HOME_RELEASE on the 700 ms follow-up. pressCount
 * only grows here, so a later press of these keys sends again only if pressCount is back at 0 when
 * message 4 arrives.
 */
package com.lanrono.remoteapp;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

final class RemoteKeyHandler extends Handler {
	final RemoteControllerActivity activity;

	/*
	 * package
	 */RemoteKeyHandler(final RemoteControllerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 4:
			// equals is called on lastKey, so it must be non-null when message 4 arrives.
			if (activity.lastKey.equals("MYCH")) {
				// MYCH posts no follow-up, so holding it sends exactly once.
				activity.pressCount++;
				if (activity.pressCount == 1) {
					activity.feedback.vibrateLong(activity.session.vibration);
					activity.feedback.playSound(activity.session.sound,
							activity.feedback.soundIds[1]);
					sendKey(activity.lastKey);
				}
			} else if (activity.lastKey.equals("HOME")) {
				activity.pressCount++;
				if (activity.pressCount == 1) {
					sendKey(activity.lastKey);
					activity.feedback.vibrateLong(activity.session.vibration);
					activity.feedback.playSound(activity.session.sound,
							activity.feedback.soundIds[1]);
					// The follow-up comes back with pressCount 2, so HOME goes out at 0 ms and
					// HOME_RELEASE at 700 ms.
					activity.keyHandler.sendMessageDelayed(
							activity.keyHandler.obtainMessage(4),
							700);
				} else if (activity.pressCount == 2) {
					// Nothing is posted after this, so the HOME sequence ends after two sends.
					sendKey("HOME_RELEASE");
					activity.feedback.vibrateShort(activity.session.vibration);
				}
			} else if (activity.lastKey.equals("BACK")) {
				activity.pressCount++;
				if (activity.pressCount == 1) {
					sendKey(activity.lastKey);
					activity.feedback.vibrateLong(activity.session.vibration);
					activity.feedback.playSound(activity.session.sound,
							activity.feedback.soundIds[1]);
					// For BACK, MUTE, DOT, INFO and MENU, the 700 ms tick only raises pressCount
					// to 2 and sends nothing.
					activity.keyHandler.sendMessageDelayed(
							activity.keyHandler.obtainMessage(4),
							700);
				}
			} else if (activity.lastKey.equals("MUTE")) {
				activity.pressCount++;
				if (activity.pressCount == 1) {
					sendKey(activity.lastKey);
					activity.feedback.vibrateLong(activity.session.vibration);
					activity.feedback.playSound(activity.session.sound,
							activity.feedback.soundIds[1]);
					activity.keyHandler.sendMessageDelayed(
							activity.keyHandler.obtainMessage(4),
							700);
				}
			} else if (activity.lastKey.equals("DOT")) {
				activity.pressCount++;
				if (activity.pressCount == 1) {
					sendKey(activity.lastKey);
					activity.feedback.vibrateLong(activity.session.vibration);
					activity.feedback.playSound(activity.session.sound,
							activity.feedback.soundIds[1]);
					activity.keyHandler.sendMessageDelayed(
							activity.keyHandler.obtainMessage(4),
							700);
				}
			} else if (activity.lastKey.equals("INFO")) {
				activity.pressCount++;
				if (activity.pressCount == 1) {
					sendKey(activity.lastKey);
					activity.feedback.vibrateLong(activity.session.vibration);
					activity.feedback.playSound(activity.session.sound,
							activity.feedback.soundIds[1]);
					activity.keyHandler.sendMessageDelayed(
							activity.keyHandler.obtainMessage(4),
							700);
				}
			} else if (activity.lastKey.equals("MENU")) {
				activity.pressCount++;
				if (activity.pressCount == 1) {
					sendKey(activity.lastKey);
					activity.feedback.vibrateLong(activity.session.vibration);
					activity.feedback.playSound(activity.session.sound,
							activity.feedback.soundIds[1]);
					activity.keyHandler.sendMessageDelayed(
							activity.keyHandler.obtainMessage(4),
							700);
				}
			} else {
				// Any other key, such as UP held just past 1 s, is sent at 0, 250, 500, 750 and
				// 1000 ms.
				activity.feedback.vibrateLong(activity.session.vibration);
				activity.feedback.playSound(activity.session.sound,
						activity.feedback.soundIds[1]);
				if (AppConstants.repeatThreshold > 2) {
					sendKey(activity.lastKey);
					activity.keyHandler.sendMessageDelayed(
							activity.keyHandler.obtainMessage(4),
							250);
				} else {
					sendKey(activity.lastKey);
					activity.keyHandler.sendMessageDelayed(
							activity.keyHandler.obtainMessage(4),
							250);
				}
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	/**
	 * Reuses the shared requestJson, for example ACTION_TYPE RCU_KEY with KEY_VALUE HOME. lastKey
	 * changes only if both puts succeed, but the send to port 6337 happens regardless.
	 */
	private void sendKey(final String key) {
		try {
			activity.requestJson.put("ACTION_TYPE", "RCU_KEY");
			activity.requestJson.put("KEY_VALUE", key);
			activity.lastKey = key;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.connection.sendCommand(activity.requestJson.toString(),
				activity.session.ip, 6337);
	}
}
