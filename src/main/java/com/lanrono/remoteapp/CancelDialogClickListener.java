package com.lanrono.remoteapp;

import android.content.DialogInterface;

/**
 * Leaves the activity running, unlike ExitDialogClickListener, which finishes it on click.
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final select activity; // kept, but not used

	/*
	 * package
	 */CancelDialogClickListener(final select activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {
		// No-op: the dialog closes by itself.
	}
}
