/*
 * Opens the select screen and closes the pairing screen when the dialog is clicked; the button
 * code is ignored.
 */
package com.lanrono.remoteapp.stb;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanrono.remoteapp.select;

final class SelectDialogListener implements DialogInterface.OnClickListener
{
	final pairing activity;
	
	SelectDialogListener(pairing activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int reason)
	{
		
				activity.startActivity(new Intent(activity, select.class));
				activity.finish();
		
	}
}
