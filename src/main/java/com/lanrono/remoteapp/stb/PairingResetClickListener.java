/*
 * Resets the pairing screen for a new attempt when the dialog is clicked. All four PIN boxes are
 * emptied, touch focus is left on the first box only and given to it, and a new RemoteClient and
 * empty payload replace the old ones.
 */
package com.lanrono.remoteapp.stb;

import android.content.DialogInterface;

import com.lanrono.remoteapp.net.RemoteClient;

import org.json.JSONObject;

final class PairingResetClickListener implements DialogInterface.OnClickListener
{
	final pairing activity;

	PairingResetClickListener(pairing activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
        // Emptying the boxes posts no focus messages, because each digit watcher acts only when
        // its box holds text.
        activity.digit1.setText("");
        activity.digit2.setText("");
        activity.digit3.setText("");
        activity.digit4.setText("");
        
        activity.digit1.setFocusableInTouchMode(true);
        activity.digit2.setFocusableInTouchMode(false);
        activity.digit3.setFocusableInTouchMode(false);
        activity.digit4.setFocusableInTouchMode(false);        
        
        activity.digit1.requestFocus();
        
        activity.sender  = new RemoteClient();
        activity.payload = new JSONObject();
		
	}
}
