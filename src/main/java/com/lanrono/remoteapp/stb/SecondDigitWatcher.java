/*
 * Moves PIN entry past the second box: each change that leaves it with exactly one character posts
 * message 13. Ten ms later the pairing handler focuses the third box.
 */
package com.lanrono.remoteapp.stb;

import android.text.Editable;
import android.text.TextWatcher;

final class SecondDigitWatcher implements TextWatcher
{
	final pairing activity;
	
	SecondDigitWatcher(pairing activity)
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
		 if (activity.digit2.length() == 1) 
		 {
			activity.handler.sendEmptyMessageDelayed(13, 10);
		 }
	}
}
