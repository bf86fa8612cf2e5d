/*
 * Moves PIN entry on from the first box: after any change that leaves the first box non-empty, it
 * posts message 12, which the pairing handler runs 10 ms later to focus the second box.
 */
package com.lanrono.remoteapp.stb;

import android.text.Editable;
import android.text.TextWatcher;

final class FirstDigitWatcher implements TextWatcher
{
	final pairing activity;
	
	FirstDigitWatcher(pairing activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable text) 
	{ 
		
	}
    
	@Override
	public final void beforeTextChanged(CharSequence string, int start, int count, int after) 
	{
		
	}
    
	@Override
	public final void onTextChanged(CharSequence string, int start, int before, int count) 
	{
		 if (activity.digit1.length() > 0) 
		 {
			// a digit was entered, move on to the next field
			activity.handler.sendEmptyMessageDelayed(12, 10);
		 }
	}
}
