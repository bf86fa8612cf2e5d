/*
 * Runs delayed messages for the remoteMouse screen. Message 1 sends a left button press and marks
 * the owner as pressed and dragging; message 4 turns a held HOME or BACK key into a sequence
 * counted in owner.pressCount. Every command reuses the owner's commandJson and goes to
 * settings.ip on port 6337.
 */
package com.lanrono.remoteapp;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

/**
 * 对相应按钮进行处理消息
 */
final class MouseHandler extends Handler {
	final remoteMouse owner;

	MouseHandler(remoteMouse activity) {
		super();
		this.owner = activity;
	}

	/**
	 * Only ACTION_TYPE and KEY_VALUE are overwritten, so other fields already in commandJson stay;
	 * a JSONException is printed and the command still goes out.
	 */
	private void sendButton(String s) {
		try {
			owner.commandJson.put("ACTION_TYPE", "RCU_MOUSE_BTN");
			owner.commandJson.put("KEY_VALUE", s);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		owner.remoteSender.sendCommand(owner.commandJson.toString(), owner.settings.ip,
				6337);
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:

			sendButton("M_LEFT_BTN");
			// 长按后有震动和声音
			owner.feedbackHelper.vibrateLong(this.owner.settings.vibration);
			owner.feedbackHelper.playSound(owner.settings.sound,
					owner.feedbackHelper.soundIds[1]);

			// 设置按键已按下
			owner.leftPressed = true;
			// 设置拖拽标志位为true
			owner.dragging = true;
			break;

		case 4:
			// Starting from pressCount 0, HOME sends HOME and then HOME_RELEASE 700 ms later; BACK
			// sends BACK once, and the message it queues only raises the count.
			if (owner.lastKey.equals("HOME")) {
				// 增加计数
				this.owner.pressCount++;

				if (this.owner.pressCount == 1) {
					// 发送一次HOME键按键事件
					sendButton(this.owner.lastKey); // 发送HOME按键事件
					owner.feedbackHelper.vibrateLong(owner.settings.vibration);
					owner.feedbackHelper.playSound(this.owner.settings.sound,
							this.owner.feedbackHelper.soundIds[1]);
					owner.handler.sendMessageDelayed(
							owner.handler.obtainMessage(4), 700);
				} else if (owner.pressCount == 2) {
					// 如果有两次HOME按键事件，则发送HOME停止按键事件
					sendButton("HOME_RELEASE"); // 发送HOME释放事件
					owner.feedbackHelper.vibrateShort(owner.settings.vibration);
				}
			}
			// 如果按下的是BACK键
			else if (owner.lastKey.equals("BACK")) {

				this.owner.pressCount++;

				if (owner.pressCount == 1) {

					sendButton(this.owner.lastKey);

					owner.feedbackHelper.vibrateLong(owner.settings.vibration);
					owner.feedbackHelper.playSound(this.owner.settings.sound,
							this.owner.feedbackHelper.soundIds[1]);

					owner.handler.sendMessageDelayed(
							owner.handler.obtainMessage(4), 700);
				}
			}
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}
}
