/*
 * On a delete key-down, empties the second PIN box and locks it against touch focus, then gives
 * focus back to the first box and empties it too.
 */
package com.lanrono.remoteapp.stb;

import android.view.KeyEvent;
import android.view.View;

final class FirstDigitKeyListener implements View.OnKeyListener
{
	final pairing activity;
	
	FirstDigitKeyListener(pairing activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		if( (keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN) )
		{
			// clear the second digit and move focus back to the first one
			activity.digit2.setText("");
			activity.digit2.setFocusableInTouchMode(false);
			
			activity.digit1.setFocusableInTouchMode(true);
			activity.digit1.requestFocus();
			
			activity.digit1.setText("");
			
			// Returning true marks the press as handled; any other key or action returns false so
			// normal handling goes on.
			return true;
		}
		else
		{
			return false;
		}
	}
}
