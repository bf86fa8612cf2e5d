package com.lanrono.remoteapp.stb;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanrono.remoteapp.net.SettingStore;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Runs the check after each search timeout (message 10) for SearchSTB.
 */
final class SearchHandler extends Handler
{
	/*
	 * SearchHandler Class Data Members.
	 * 
	 * activity: parent activity.
	 */
	final SearchSTB		activity;
	
	/*
	 * SearchHandler Member Definitions.
	 */
	SearchHandler(SearchSTB activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		// Messages that arrive after the activity is paused or destroyed do nothing.
		if( activity.finished == false ) {
		
		  switch( message.what )
		  {
			case 10:
				activity.scanAttempts++;
                if (activity.session != null){
                        activity.session.running = false;
                        // The client is stopped before its server info is saved.
                        activity.session.saveServerInfo();
                }
				
				try {
					activity.setting = new SettingStore();
					activity.setting.loadSettings();
					// Settings are reloaded from storage so entries saved during the scan are
					// seen. A missing, invalid or empty "STB" throws and counts as a failed attempt.
					JSONArray stbList = new JSONArray(activity.setting.settings.getString("STB"));
					
					if( stbList.length() > 0 )
					{
						if( activity.finished == false ){
							activity.removeDialog(0);
						  activity.startActivity(new Intent(activity, RcuListActivity.class));
						}
						  
						activity.finish();
					}
					else
						throw new JSONException("No box in STB");
				} catch (Exception loadingError){
				
					// Only the first failed attempt rescans, and startScan queues another 10. The
					// second failure goes to SearchNotSTB.
					if( activity.scanAttempts == 1 ){
							activity.startScan();
					}
					else
					{
						if( activity.finished == false ){
							activity.removeDialog(0);
							activity.startActivity(new Intent(activity, SearchNotSTB.class));
						}
					
						activity.finish();
					}
				}
				
				break;
			
		  default:
			super.handleMessage(message);
		  }
		}
	}
}
