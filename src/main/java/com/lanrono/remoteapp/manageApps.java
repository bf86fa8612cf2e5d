/*
 * Shows a list of the device's launchable, non-system apps and offers back and home navigation to
 * the select screen. onCreate loads settings, wires the title icons, sets up vibration and click
 * sounds, fills the apps list from the package manager and notifies the adapter, then builds a
 * non-cancelable progress dialog for later use. The adapter, item click listener, home touch
 * listener and dialog key listener are each given this activity, so they share its fields.
 * onDestroy releases the sound pool, clears the feedback and settings fields and calls
 * RemoteClient.closeSocket.
 */
package com.lanrono.remoteapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;
import com.lanrono.remoteapp.app.AppInfo;

import java.util.ArrayList;

public class manageApps extends Activity implements View.OnClickListener {
	SettingStore settings;
	Thread worker;
	Handler handler;
	Feedback feedback;
	ProgressBar progressBar;
	TextView spinText;
	boolean busy;
	Context context;
	ListView appList;
	ArrayList<AppInfo> apps;
	AppListAdapter adapter;
	AlertDialog sendingDialog;
	String savedPackage,savedIp;
	/**
	 * Replaces the back icon's layout id in onCreate, so onClick, which switches on view ids, can
	 * recognise it.
	 */
	private final int backButtonId = 1;
	TextView homeIcon;
	TextView backIcon;
	
	/**
	 * The handler is built in the constructor, so it exists before onCreate runs.
	 */
	public manageApps(){
		busy = false;
		handler = new ManageAppsHandler(this);
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:		
				// Acts only on key release; the down event falls through to the default dispatch.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					feedback.vibrateLong(settings.vibration);feedback.playSound(settings.sound, feedback.soundIds[0]);
					Intent i = new Intent(getBaseContext(), select.class);startActivity(i);finish();
					return true;
				}
				break;
			default:
				break;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View appButton) {
		switch (appButton.getId()){
		case backButtonId:
			feedback.vibrateLong(settings.vibration);feedback.playSound(settings.sound, feedback.soundIds[0]);
			Intent i = new Intent(getBaseContext(), select.class);startActivity(i);finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list);
		
		context = this;
		
		// Lifts every StrictMode thread check on the main thread, so blocking calls made from this
		// activity are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		
		// Load and apply settings
		settings = new SettingStore();
		settings.loadSettings();
		settings.applySettings(settings);
		
		//set title
		LinearLayout titleLayout = findViewById(R.id.TitleLayout);
		LinearLayout headerTitleLayout = titleLayout.findViewById(R.id.header_title_layout);
		TextView title = findViewById(R.id.header_title);
		headerTitleLayout.setVisibility(View.VISIBLE);
		title.setText(R.string.app_title);
		
		//set icons
		homeIcon = titleLayout.findViewById(R.id.home_icon);
		homeIcon.setOnTouchListener(new ManageAppsHomeTouchListener(this));
		
		backIcon = titleLayout.findViewById(R.id.back_icon);
		backIcon.setId( backButtonId );
		backIcon.setOnClickListener(this);
		
		// Prepare feedback system
		feedback = new Feedback();
		feedback.vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// At most three sounds play at once; soundIds[0] and soundIds[1] hold the two loaded
		// clicks used by this activity and its listeners.
		feedback.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		feedback.soundIds = new int[2];
		feedback.soundIds[0] = feedback.soundPool.load(getApplicationContext(), R.raw.click10b, 1);
		feedback.soundIds[1] = feedback.soundPool.load(getApplicationContext(), R.raw.click14a, 1);
		
		//app loading
		appList = findViewById(R.id.list_view);
		adapter = new AppListAdapter(this);
		appList.setAdapter(adapter);
		appList.setOnItemClickListener(new AppItemClickListener(this));
  		
  		// Create an Intent that describes the requested operation.
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.queryIntentActivities(mainIntent, 0);
		
		// Actually load the app list now.
  		apps = new ArrayList<AppInfo>();
  		
  		// Each launcher activity becomes one entry, so an app with several launcher activities is
  		// added once per activity.
  		for (ResolveInfo ri:  getPackageManager().queryIntentActivities(mainIntent, 0)) {
  			try {
  				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                          ri.activityInfo.applicationInfo.packageName, 0);
  				// Keeps only apps without the system flag; an app whose package lookup fails is
  				// skipped silently by the empty catch.
  				if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
  					apps.add (new AppInfo(
  							ri.activityInfo.applicationInfo.loadLabel(pm).toString(),
  							ri.activityInfo.applicationInfo.packageName, 
  							ri.activityInfo.applicationInfo.publicSourceDir, 
  							ri.activityInfo.loadIcon(pm)));
  				}
  			}
  			catch (PackageManager.NameNotFoundException e) { }
  		
  		}
  		
  		// Tells the list to redraw now that the apps list has been filled.
  		adapter.notifyDataSetChanged();
  		
  		//Progress Dialog
		LayoutInflater li = LayoutInflater.from(this);
		View dialogView = li.inflate(R.layout.sending, null);
		sendingDialog = new AlertDialog.Builder(this).create();
		sendingDialog.setView(dialogView);
		// Neither the back key nor an outside touch dismisses the dialog; its key listener decides
		// what keys do while it shows.
		sendingDialog.setCancelable(false);
		sendingDialog.setCanceledOnTouchOutside(false);
		sendingDialog.setOnKeyListener(new ManageAppsKeyListener(this));
		spinText = dialogView.findViewById(R.id.alertSpinText);
		progressBar = dialogView.findViewById(R.id.alertDialogProgressBar);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pool is released first, then the fields are nulled so this activity no longer holds
		// the pool or the settings.
		feedback.soundPool.release();
		feedback.soundPool = null;
		feedback = null;
		settings = null;
		RemoteClient.closeSocket();
	}
}
