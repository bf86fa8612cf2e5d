package com.lanrono.remoteapp;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

/**
 * Turns queued messages into mouse-button commands for the sensor screen, sent to settings.ip on
 * port 6337.
 */
final class SensorHandler extends Handler {

	final remoteSensor sensor;

	SensorHandler(remoteSensor activity) {
		super();
		sensor = activity;
	}

	private void sendButton(String keyValue) {
		try {
			sensor.commandJson.put("ACTION_TYPE", "RCU_MOUSE_BTN");
			sensor.commandJson.put("KEY_VALUE", keyValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// commandJson is shared and reused, and each call overwrites its two keys. The command is
		// sent even if a put failed.
		sensor.remoteSender.sendCommand(sensor.commandJson.toString(),
										sensor.settings.ip, 6337);
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			super.handleMessage(msg);
			break;
		// Message 1 presses the left button and marks the sensor screen as dragging.
		case 1: // '\001'
			sendButton("M_LEFT_BTN");
			sensor.feedback.vibrateLong(sensor.settings.vibration);
			sensor.feedback.playSound(sensor.settings.sound, sensor.feedback.soundIds[1]);
			sensor.dragging = true;
			sensor.leftPressed = true;
			break;
		// For HOME, the first message sends "HOME" and queues a second one 700 ms later, which
		// sends "HOME_RELEASE". For BACK, only the first message sends, and later ones just
		// increase the count. pressCount is never reset here.
		case 4: // '\004'
			if (sensor.pressedKey.equals("HOME")){
				sensor.pressCount++;
				if (sensor.pressCount == 1) {
					sendButton(sensor.pressedKey);sensor.feedback.vibrateLong(sensor.settings.vibration);sensor.feedback.playSound(sensor.settings.sound, sensor.feedback.soundIds[1]);
					sensor.handler.sendMessageDelayed(sensor.handler.obtainMessage(4), 700L);
				} else if (sensor.pressCount == 2) {
					sendButton((new StringBuilder())
							.append(sensor.pressedKey)
							.append("_RELEASE").toString());sensor.feedback.vibrateShort(sensor.settings.vibration);
				}
			}else if (sensor.pressedKey.equals("BACK")) {
				sensor.pressCount++;
				if (sensor.pressCount == 1) {
					sendButton(sensor.pressedKey);sensor.feedback.vibrateLong(sensor.settings.vibration);sensor.feedback.playSound(sensor.settings.sound, sensor.feedback.soundIds[1]);
					sensor.handler.sendMessageDelayed(sensor.handler.obtainMessage(4), 700L);
				}
			}
			break;
		}
	}
}
