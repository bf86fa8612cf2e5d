/*
 * Finishes the owning select activity when the dialog button is pressed, whatever button index
 * arrives.
 */
package com.lanrono.remoteapp;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final select activity;

	/*
	 * package
	 */ExitDialogClickListener(final select activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {
		activity.finish();
	}
}
