package com.lanrono.remoteapp;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 检测退格键按键的类
 */
final class BackspaceWatcher implements TextWatcher {
	final remoteKeyboard owner;

	int previousLength;
	int currentLength;

	BackspaceWatcher(remoteKeyboard activity) {
		owner = activity;

		previousLength = 0;
		currentLength = 0;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	/**
	 * The last argument is the length of the new text replacing the changed range.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousLength = after;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// before is the length of the replaced old text. Deleting one character gives before = 1
		// against previousLength = 0, so before greater means a net deletion.
		currentLength = before;

		if (currentLength > previousLength) {
			// No backspace is sent while owner.typing is set.
			if (!owner.typing) {
				// 有字符被删除时发送退格键
				owner.sendKey("BACKSPACE");
				owner.cancelKeyRepeat();
			}
		}
	}

}
