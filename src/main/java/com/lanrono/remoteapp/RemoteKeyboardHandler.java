/*
 * Runs delayed messages for the remoteKeyboard screen. Message 1 repeats BACKSPACE: it sends the
 * key and removes the last character from the text field. Message 4 repeats a held HOME or BACK
 * key, using owner.pressCount and rescheduling itself after 700 ms. Key commands reuse the owner's
 * payload JSON and go to settings.ip on port 6337.
 */
package com.lanrono.remoteapp;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

/**
 * 处理按钮按键长按情况的类
 *
 */
final class RemoteKeyboardHandler extends Handler {
	final remoteKeyboard owner;
	
	RemoteKeyboardHandler(remoteKeyboard activity) {
		super();
		owner = activity;
	}

	// 定义发送方法
	private void sendCurrentKey() {
		try {
			owner.payload.put("ACTION_TYPE", "RCU_KEY");
			owner.payload.put("KEY_VALUE", owner.lastKeyValue);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		// A JSONException is only printed; the payload is sent either way, with KEY_VALUE taken
		// from lastKeyValue.
		owner.connection.sendCommand(owner.payload.toString(), owner.settings.ip, 6337);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		// 处理BACKSPACE按键响应
		case 1:
			// 执行震动与声音
			owner.feedback.vibrateLong(owner.settings.vibration);
			owner.feedback.playSound(owner.settings.sound, owner.feedback.soundIds[1]);

			// 发送信号
			owner.sendKey("BACKSPACE");
			// 文本框同样也删除一个字符
			owner.text = owner.textInput.getText().toString();

			if (owner.text.length() > 0) {
				// The field is trimmed to match the BACKSPACE sent: "abc" becomes "ab" with the
				// cursor at 2; an empty field only sends the key.
				owner.text = owner.text.substring(0, owner.text.length() - 1);
				owner.textInput.setText(owner.text);
				owner.textInput.setSelection(owner.text.length());
			}
			return;

		// 长按返回键和HOME键
		case 4:
			// 长按HOME键
			if (owner.lastKeyValue.equals("HOME")) {
				// pressCount is only incremented here, so the sequence starts only if it is 0 when
				// message 4 arrives.
				owner.pressCount++;

				if (owner.pressCount == 1) {
					// 发送信号
					sendCurrentKey();

					owner.feedback.vibrateLong(owner.settings.vibration);
					owner.feedback.playSound(owner.settings.sound, owner.feedback.soundIds[1]);

					// 延时，不会影响主线程
					owner.handler.sendMessageDelayed(owner.handler.obtainMessage(4), 700);
				} else if (owner.pressCount == 2) {
					// 如果是两次，则停止
					sendCurrentKey();

					owner.feedback.vibrateShort(owner.settings.vibration);
				}
			}
			else if (owner.lastKeyValue.equals("BACK")) {
				owner.pressCount++;

				if (owner.pressCount == 1) {
					sendCurrentKey();

					owner.feedback.vibrateLong(owner.settings.vibration);
					owner.feedback.playSound(owner.settings.sound, owner.feedback.soundIds[1]);

					owner.handler.sendMessageDelayed(owner.handler.obtainMessage(4), 700);
				}
			}
			break;
		}
		super.handleMessage(msg);
	}
}
