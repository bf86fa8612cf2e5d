/*
 * Sends the splash screen on once its delayed message arrives, unless the loading activity was
 * already destroyed. An "IS_DEVICE" status of "0" empties the saved "STB" list, writes the
 * settings and opens SearchSTB. Any other status opens RcuListActivity, and the loading screen
 * finishes in both cases.
 */
package com.lanrono.remoteapp.stb;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler
{
	/*
	 * LoadingHandler Class Data Members.
	 * 
	 * activity: parent activity.
	 */
	final loading		activity;
	
	/*
	 * LoadingHandler Member Definitions.
	 */
	LoadingHandler(loading activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
	    if( activity.finished == false ){
		if (activity.deviceStatus.equals("0")){
		  activity.settings.putSetting("STB", "");
		  activity.settings.putSetting("IS_DEVICE", "0");
		  activity.settings.writeFile(activity.settings.settings.toString());
		  
		  activity.startActivity(new Intent(activity, SearchSTB.class));
		  activity.finish();
		}
		else{
		  activity.startActivity(new Intent(activity, RcuListActivity.class));
		  activity.finish();
		}
	    }
	}
}
