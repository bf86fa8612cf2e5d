/*
 * Splash screen that loads the settings and reads IS_DEVICE, then after two seconds LoadingHandler
 * opens device search or the device list. The delayed message is queued before the status is read,
 * which is fine because it cannot run until onCreate returns on this thread.
 */
package com.lanrono.remoteapp.stb;

import android.app.Activity;
import android.os.Bundle;

import com.lanrono.remoteapp.R;
import com.lanrono.remoteapp.net.SettingStore;

import org.json.JSONException;

public class loading extends Activity
{
	
	SettingStore						   			settings;
	/**
	 * Stays "0" when IS_DEVICE is missing, which sends the app to SearchSTB.
	 */
	String												deviceStatus = "0";
	
	boolean 										finished = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 스플레시 화면 표시
		setContentView(R.layout.loading);
		setProgressBarVisibility(true); 
		
		settings = new SettingStore();
	    settings.loadSettings();
		
		// after two seconds, move on to the next screen
		new LoadingHandler(loading.this).sendEmptyMessageDelayed(0, 2000);
		
		try {
			deviceStatus = (String) settings.settings.get("IS_DEVICE");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// LoadingHandler checks finished, so the queued message starts nothing after destruction.
		finished = true;
		settings = null;
	}
}
