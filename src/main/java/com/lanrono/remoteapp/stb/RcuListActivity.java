/*
 * onCreate reads the settings and builds the feedback sounds. It then fills deviceInfos from the
 * "STB" JSON array and binds it through DeviceListAdapter. Each click path sets
 * AppConstants.selectedStb, creates a new session and message, sets selectedIP and calls
 * sendPairingKey. RcuListHandler later reads session and setting straight from this activity.
 */
package com.lanrono.remoteapp.stb;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrono.remoteapp.AppConstants;
import com.lanrono.remoteapp.R;
import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the boxes saved under "STB" so one can be picked. Picking the paired row sends the stored
 * pairing number, and RcuListHandler checks the result 500 ms later; another row opens pairing.
 */
public class RcuListActivity extends ListActivity implements AdapterView.OnItemClickListener
{
	private Handler	   							handler = new RcuListHandler(this); 
	
	RemoteClient										session;
	SettingStore setting    ;
	Feedback                   feedback;
	
	 ImageView 				 	searchSTB;	
	 ArrayList<DeviceInfo> 				deviceInfos;
	 ArrayAdapter<DeviceInfo>	deviceListAdapter;
	 JSONObject							message;
	 
	 String soundStr = "";
   String vibrateStr = "";
	 String numStr = "";
	 
	 String 								selectedIP = "";
	 DeviceInfo							deviceInfo;
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState)
	 {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.listview);
	    
	    setting = new SettingStore();
	    setting.loadSettings();
	    
	    deviceInfo = new DeviceInfo();
	    
	    // If any of the three keys is missing, get throws, the box list is cleared and the search
	    // screen starts. finish does not return, so the rest of onCreate still runs.
	    try{
	    	soundStr = (String) setting.settings.get("SOUND");
	    	vibrateStr = (String) setting.settings.get("VIBRATION");
        numStr = (String) setting.settings.get("PARING_NUM");
	    }
	    catch(JSONException e){
	    	e.printStackTrace();
	    	setting.putSetting("STB", "");
	    	setting.putSetting("IS_DEVICE", "0");
	    	setting.writeFile(setting.settings.toString());

	    	startActivity(new Intent(this, SearchSTB.class));
	    	finish();
	    }
	    

	    feedback = new Feedback();
	    feedback.vibrator  = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	    // Three streams on the music stream; both click handlers play soundIds[1].
	    feedback.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0 );
	    feedback.soundIds  = new int[2];
	    feedback.soundIds[0] = feedback.soundPool.load(getApplicationContext(), R.raw.click10b, 1);
	    feedback.soundIds[1] = feedback.soundPool.load(getApplicationContext(), R.raw.click14a, 1);
	    
	    // A JSON error in loadDevices leaves deviceInfos with the rows read before it, possibly
	    // none, so the adapter always gets a list.
	    try {
				loadDevices();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    
      deviceListAdapter = new DeviceListAdapter( this, deviceInfos );
      setListAdapter(deviceListAdapter);
      
	    searchSTB = findViewById( R.id.search_stb );
	 }

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 feedback.soundPool.release();
	 }

	 private void loadDevices() throws JSONException{
		 
  	// Created before any JSON is read, so a later throw cannot leave deviceInfos null.
  	deviceInfos = new ArrayList<DeviceInfo>();
  	JSONArray jarray = null;
  	
  	jarray = new JSONArray(setting.settings.getString("STB"));
  	
  	// IS_DEVICE is 1-based with 0 for no paired box: "2" marks row index 1 as selected, and "0"
  	// marks no row.
  	int tDevice = Integer.parseInt((String) setting.settings.get("IS_DEVICE"));
  	  	
  	for(int j=0; j<jarray.length(); j++ ){
  		DeviceInfo info= new DeviceInfo();
  		info.ip       = jarray.getJSONObject(j).getString("IP").toString();
  		info.model    = jarray.getJSONObject(j).getString("MD").toString();
  		
  		if( (tDevice-1) == j ) info.selected = true;
  		else                   info.selected = false;
  		
  		info.imageResource = R.drawable.inno_hybridbox;
  		
  		deviceInfos.add(info);
  	}
  	
  }
	 
	 @Override
	 public void onItemClick(AdapterView parent, View v, int position, long id)
	 {
		 feedback.vibrateLong(vibrateStr);
		 feedback.playSound(soundStr, feedback.soundIds[1]);
		 
		 // 1-based to match how IS_DEVICE is saved; the first row gives 1.
		 AppConstants.selectedStb = (position+1);
		 
		 try {
			 deviceInfo = (DeviceInfo)parent.getItemAtPosition(position);
		 } catch (ClassCastException e) {
			 // keep the previously selected device
		 }
		 
		 // the model name decides which kind of box is being paired
		 if( deviceInfo.model.equals("KAON Smart Cube") ) AppConstants.stbType = 3;
		 else                                            AppConstants.stbType = 4;
		 
		 session = new RemoteClient();
		 selectedIP = deviceInfo.ip;
		 message = new JSONObject();
		 
		 // numStr holds the PARING_NUM saved after an earlier pairing, or "" if that key was
		 // missing.
		 sendPairingKey( numStr );
	 }
	 
	 
	 /**
	  * Same flow as onItemClick for the paired row, but the device comes straight from deviceInfos,
	  * and stbType and deviceInfo are left unchanged.
	  */
	 @Override
	 protected void onListItemClick(ListView l, View v, int position, long id) {
	 
		 
		 feedback.vibrateLong(vibrateStr);
		 feedback.playSound(soundStr, feedback.soundIds[1]);
		 
		 AppConstants.selectedStb = (position+1);
	
		 DeviceInfo info = deviceInfos.get(position);
		 // a box that is not the paired one first gets its PIN typed on the pairing screen
		 if( !info.selected ){
			 startActivity(new Intent(this, pairing.class));
			 finish();
			 return;
		 }
		 session = new RemoteClient();
		 selectedIP = info.ip;
		 session.context = getApplicationContext();
		 message = new JSONObject();
	  
	  sendPairingKey( numStr );
	}
	 
	 /**
	  * Builds an RCU_PAIRING message carrying the key, calls startServer(400), sends the message
	  * to selectedIP on port 10112 and schedules the result check for 500 ms later.
	  */
	 private void sendPairingKey(String key){
		 try {
			 message.put( "ACTION_TYPE", "RCU_PAIRING" );
			 message.put( "KEY_VALUE", key );
		 } catch (JSONException e1) {
				e1.printStackTrace();
		 }
		 
		 // Preset to "1", so RcuListHandler treats the attempt as successful unless the value is
		 // changed before its check runs.
		 session.pairingResult = "1";
		 session.startServer(400);
		 session.sendCommand(message.toString(), selectedIP, 10112);
			
		 // Dropping a pending check first means rapid taps produce one check, 500 ms after the
		 // last send.
		 handler.removeMessages( 11 );
		 handler.sendMessageDelayed(handler.obtainMessage( 11 ), 500 );
	 }
}
