/*
 * Runs the pairing screen's steps on the main thread, keyed by message.what. Codes 12 to 14 move
 * focus to the next PIN box and lock the one just filled. Code 15 joins the four digits into code,
 * sends it and gives feedback. Code 11 reads the client's pairingResult and shows a dialog.
 */
package com.lanrono.remoteapp.stb;

import android.os.Handler;
import android.os.Message;

import com.lanrono.remoteapp.AppConstants;

final class PairingHandler extends Handler
{
	/*
	 * PairingHandler Class Data Members.
	 * 
	 * activity:     parent activity.
	 */
	final pairing		activity;
	
	/*
	 * PairingHandler Member Definitions.
	 */
	PairingHandler(pairing activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		
		switch( message.what )
		{
			// "0" only shows dialog 2; "1" shows dialog 1; any other value shows dialog -1. Both
			// of the last two save the chosen box and the entered code.
			case 11:
	          if (activity.sender.pairingResult.equals("0")){
	            // fail
	            activity.showDialog(2);
	          } else if (activity.sender.pairingResult.equals("1")){
	       	    // success
	            activity.showDialog(1);
	            activity.connection.loadSettings();
	            // IS_DEVICE gets the 1-based row chosen in RcuListActivity, e.g. the second row
	            // saves "2", which loadDevices later matches against row index 1.
	            activity.connection.putSetting("IS_DEVICE", "" + AppConstants.selectedStb);
	            activity.connection.putSetting("PARING_NUM", activity.code);
	            activity.connection.writeFile(activity.connection.settings.toString());

	          } else{
	            activity.showDialog(-1);
	            activity.connection.loadSettings();
	            activity.connection.putSetting("IS_DEVICE", "" + AppConstants.selectedStb);
	            activity.connection.putSetting("PARING_NUM", activity.code);
	            activity.connection.writeFile(activity.connection.settings.toString());
	          }
	          break;
			case 12:
				activity.digit2.setFocusableInTouchMode(true);
			    activity.digit2.requestFocus();
			    // Only the box being typed into stays focusable by touch, so a tap cannot put the
			    // cursor back into a filled box.
			    activity.digit1.setFocusableInTouchMode(false);
				break;
			case 13:
				activity.digit3.setFocusableInTouchMode(true);
			    activity.digit3.requestFocus();
			    activity.digit2.setFocusableInTouchMode(false);
				break;
			case 14:
				activity.digit4.setFocusableInTouchMode(true);
			    activity.digit4.requestFocus();
			    activity.digit3.setFocusableInTouchMode(false);
			    break;
			case 15:
				activity.code = activity.digit1.getText().toString() + activity.digit2.getText().toString() + activity.digit3.getText().toString() + activity.digit4.getText().toString();
				activity.sendPairingKey( activity.code ); 
				
				activity.feedback.vibrateLong(activity.connection.vibration);
				activity.feedback.playSound(activity.connection.sound, activity.feedback.soundIds[1]);
				// falls through to the default handling
			default: 
				super.handleMessage(message);
		}
	}
}
