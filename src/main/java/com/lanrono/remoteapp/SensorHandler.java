/*
 * A Handler that turns messages from the sensor activity into JSON mouse-button commands sent to
 * port 6337 at the configured IP, with vibration and sound feedback. Message 4 acts on the
 * activity's lastKey and pressCount: a first run sends the key and re-posts message 4 through the
 * activity's handler after 700 ms. Other message codes go to the default Handler behaviour.
 */
package com.lanrono.remoteapp;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

final class SensorHandler extends Handler {

	final remoteSensor sensor;

	SensorHandler(remoteSensor activity) {
		super();
		sensor = activity;
	}

	private void sendButton(String keyValue) {
		try {
			sensor.eventJson.put("ACTION_TYPE", "RCU_MOUSE_BTN");
			sensor.eventJson.put("KEY_VALUE", keyValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// eventJson is shared and reused, and each call overwrites its two keys. The command is
		// sent even if a put failed.
		sensor.transport.sendCommand(sensor.eventJson.toString(),
										sensor.settings.ip, 6337);
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			super.handleMessage(msg);
			break;
		// Message 1 presses the left button and marks the sensor screen as moved.
		case 1:
			sendButton("M_LEFT_BTN");
			sensor.feedback.vibrateLong(sensor.settings.vibration);
			sensor.feedback.playSound(sensor.settings.sound, sensor.feedback.soundIds[1]);
			sensor.moved = true;
			sensor.buttonHeld = true;
			break;
		case 4:
			if (sensor.lastKey.equals("HOME")){
				// If lastKey is still HOME, the delayed message 4 raises the count to 2 and sends
				// HOME_RELEASE; counts above 2 send nothing.
				sensor.pressCount++;
				if (sensor.pressCount == 1) {
					sendButton(sensor.lastKey);sensor.feedback.vibrateLong(sensor.settings.vibration);sensor.feedback.playSound(sensor.settings.sound, sensor.feedback.soundIds[1]);
					sensor.handler.sendMessageDelayed(sensor.handler.obtainMessage(4), 700L);
				} else if (sensor.pressCount == 2) {
					sendButton(sensor.lastKey + "_RELEASE");
					sensor.feedback.vibrateShort(sensor.settings.vibration);
				}
			}else if (sensor.lastKey.equals("BACK")) {
				sensor.pressCount++;
				// BACK has no release step, so its re-posted message only raises the count past 1.
				if (sensor.pressCount == 1) {
					sendButton(sensor.lastKey);sensor.feedback.vibrateLong(sensor.settings.vibration);sensor.feedback.playSound(sensor.settings.sound, sensor.feedback.soundIds[1]);
					sensor.handler.sendMessageDelayed(sensor.handler.obtainMessage(4), 700L);
				}
			}
			break;
		}
	}
}
