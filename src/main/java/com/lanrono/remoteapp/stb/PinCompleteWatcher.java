/*
 * Starts the pairing request once the fourth PIN box holds exactly one character. It posts message
 * 15, and 10 ms later the pairing handler joins all four digits and sends them.
 */
package com.lanrono.remoteapp.stb;

import android.text.Editable;
import android.text.TextWatcher;

final class PinCompleteWatcher implements TextWatcher
{
	final pairing activity;
	
	PinCompleteWatcher(pairing activity)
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
		 if (activity.digit4.length() == 1) 
		 {
			activity.handler.sendEmptyMessageDelayed(15, 10);
		 }
	}
}
