/*
 * Looks for boxes on the local Wi-Fi network by broadcasting an RCU_IP request, then allows three
 * seconds for replies. startScan schedules message 10 on SearchHandler and sends the request
 * through a fresh RemoteClient. SearchHandler counts tries in scanAttempts and rescans once. It
 * reads finished so it does not act after the screen is gone, and onPause and onDestroy both set
 * that flag.
 */
package com.lanrono.remoteapp.stb;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.lanrono.remoteapp.R;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSTB extends Activity
{
	private final String							appName		= "SmartRCU";
	private final boolean			 				stopped    	= false;
	
	private Handler									handler;   	
	
	int 											scanAttempts = 0;

	SettingStore									setting;
	
	String 											broadcastAddress = "";


	RemoteClient												session;
	JSONObject												message;
	
	boolean 										finished = false;
	


	public SearchSTB()
	{
		super();

		handler = new SearchHandler(this);
	}

	final void startScan()
	{
		// The timeout is queued before any network work, so the handler still runs and counts an
		// attempt when Wi-Fi is off and nothing is sent.
		handler.removeMessages(10);
		handler.sendMessageDelayed(handler.obtainMessage(10), 3000);

		ConnectivityManager conMan = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMan != null) 
		{
			NetworkInfo activeNet = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 

			if (activeNet != null)
			{
				activeNet.isConnectedOrConnecting();
			}

			activeNet = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			boolean isWiFi = false;
			if (activeNet != null)
			{
				isWiFi = activeNet.isConnectedOrConnecting();
			}

			if ( isWiFi )
			{
			    WifiManager wm =(WifiManager)getSystemService(Context.WIFI_SERVICE);
			    DhcpInfo df = wm.getDhcpInfo();
			    // The address is the word after "ipaddr" in DhcpInfo's text form; if no such word
			    // appears, the placeholder text is kept.
			    String dhcpText = df.toString();
			    String ip_address = "oops, no ip";
			    String[] temp = dhcpText.split(" ");
			    for (int i=0; i<temp.length; i++) {
			    	if (temp[i].equals("ipaddr")) {
			    		ip_address = temp[++i];
			    		break;
			    	}
			    }
			    Toast.makeText(getBaseContext(), ip_address, Toast.LENGTH_SHORT).show();
			    
			    String[] ip = ip_address.split("\\.");
				broadcastAddress = ip[0] + "." + ip[1] + "." + ip[2] + ".255";
								
				session = new RemoteClient();
				session.context = getApplicationContext();
				message = new JSONObject();
				session.startServer(3000);
				try {
						message.put("ACTION_TYPE", "RCU_IP");
						message.put("KEY_VALUE", "SearchSTB");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (session != null) 
					{
						session.sendCommand(message.toString(), broadcastAddress, 10112);
					}
				
				return;
			} else {
				Toast.makeText(getBaseContext(), "Need to connect WiFi", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_stb_02);
		
		// Dialog 0 is the non-cancelable progress dialog from onCreateDialog, so Back cannot
		// dismiss it; SearchHandler removes it before moving on.
		showDialog(0);
		startScan();
	}
	
  @Override
  protected Dialog onCreateDialog(int id)
  {
    ProgressDialog dialog;

    dialog = new ProgressDialog(this);
    dialog.setMessage("Searching Devices...");
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);

    return dialog;
  }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// With finished set, a message 10 still queued does nothing; the session is stopped and
		// the shared socket closed.
		finished = true;
        if (session != null){
        	session.running = false;
        }
		RemoteClient.closeSocket();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Leaving the screen in any way ends the search and finishes it, so a pending timeout
		// cannot open another screen.
		finished = true;
		finish();
	}
}
