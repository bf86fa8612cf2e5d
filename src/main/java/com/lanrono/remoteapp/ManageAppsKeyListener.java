/*
 * Reports every key as handled, so no key, BACK included, reaches a manageApps dialog's default
 * key handling.
 */
package com.lanrono.remoteapp;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 拦截对话框所有按键的监听器
 */
final class ManageAppsKeyListener implements DialogInterface.OnKeyListener {
	final manageApps manageApps;

	ManageAppsKeyListener(manageApps activity) {
		manageApps = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
