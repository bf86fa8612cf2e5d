/*
 * Acts on the check that runs 500 ms after RcuListActivity sends the pairing key. If the session's
 * pairingResult is "1", it opens the select screen. Otherwise it sets IS_DEVICE to "0", empties
 * the saved STB list, writes the settings and returns to SearchSTB. The list screen finishes in
 * both cases.
 */
package com.lanrono.remoteapp.stb;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanrono.remoteapp.select;

final class RcuListHandler extends Handler
{
	/*
	 * RcuListHandler Class Data Members.
	 * 
	 * activity: parent activity.
	 */
	final RcuListActivity		activity;
	
	/*
	 * RcuListHandler Member Definitions.
	 */
	RcuListHandler(RcuListActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		switch( message.what )
		{
			case 11:
          if (activity.session.pairingResult.equals("1")){
            activity.startActivity(new Intent(activity, select.class));
            activity.finish();
          }
          else{
            activity.setting.putSetting("IS_DEVICE", "0");
            activity.setting.putSetting("STB", "");
            activity.setting.writeFile(activity.setting.settings.toString());
          
            activity.startActivity(new Intent(activity, SearchSTB.class));
            activity.finish();
          }
          break;
			default: 
				super.handleMessage(message);
		}
	}
}
