/*
 * On a delete key-down, empties the third PIN box and locks it, then refocuses the second box and
 * empties it. It returns true for that press and false for any other key.
 */
package com.lanrono.remoteapp.stb;

import android.view.KeyEvent;
import android.view.View;

final class SecondDigitKeyListener implements View.OnKeyListener
{
	final pairing activity;
	
	SecondDigitKeyListener(pairing activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		if( (keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN) )
		{
			activity.digit3.setText("");
			activity.digit3.setFocusableInTouchMode(false);
			
			activity.digit2.setFocusableInTouchMode(true);
			activity.digit2.requestFocus();
			
			activity.digit2.setText("");
			
			return true;
		}
		else
		{
			return false;
		}
	}
}
