/*
 * On a delete key-down, empties the fourth PIN box and locks it against touch focus, then returns
 * focus to the third box and empties it. It returns true only for that press.
 */
package com.lanrono.remoteapp.stb;

import android.view.KeyEvent;
import android.view.View;

final class ThirdDigitKeyListener implements View.OnKeyListener
{
	final pairing activity;
	
	ThirdDigitKeyListener(pairing activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		if( (keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN) )
		{
			activity.digit4.setText("");
			activity.digit4.setFocusableInTouchMode(false);
			
			activity.digit3.setFocusableInTouchMode(true);
			activity.digit3.requestFocus();
			
			activity.digit3.setText("");
			
			return true;
		}
		else
		{
			return false;
		}
	}
}
