/*
 * Turns message 4 on the settings screen's handler into key commands for the remote box. The
 * activity owns lastKey and pressCount, and together they choose what is sent. HOME sends its key,
 * then HOME_RELEASE 700 ms later. BACK sends its key once.
 */
package com.lanrono.remoteapp;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

final class RemoteSetKeyHandler extends Handler
{
    final remoteSet activity;

    RemoteSetKeyHandler(remoteSet activity)
    {
      this.activity = activity;
    }

    /**
     * Reuses the activity's json object, so both fields overwrite their earlier values. If a put
     * throws, the trace is printed and the command is still sent to port 6337.
     */
    private void sendKey(String key)
    {
      try
      {
        this.activity.json.put("ACTION_TYPE", "RCU_KEY");
        this.activity.json.put("KEY_VALUE", key);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      this.activity.transport.sendCommand(this.activity.json.toString(), this.activity.settings.ip, 6337);
    }

    @Override
    public final void handleMessage(Message message)
    {
      // Message 4 is a two-tick state machine driven by pressCount. This handler only ever
      // raises the count, so it must be 0 before the first message of a press.
      switch(message.what)
      {
      case 4:
    	  if (this.activity.lastKey.equals("HOME"))
    	  {       		    
    		  this.activity.pressCount++;
    		  if (this.activity.pressCount == 1)
    		  {
    			  sendKey(this.activity.lastKey);
                  this.activity.feedback.vibrateLong(this.activity.settings.vibration);
                  this.activity.feedback.playSound(this.activity.settings.sound, this.activity.feedback.soundIds[1]);
                  // Reposts message 4 after 700 ms. That second delivery raises pressCount to 2
                  // and sends the release.
                  this.activity.handler.sendMessageDelayed(this.activity.handler.obtainMessage(4), 700L);
                  
                  break;
    		  }
    		  
    		  if (this.activity.pressCount == 2)
    		  {
    			  sendKey("HOME_RELEASE");
    			  this.activity.feedback.vibrateShort(this.activity.settings.vibration);
    		  }
    		  
    		  break;
    	  }
    	  
    	  if (this.activity.lastKey.equals("BACK"))
    	  {    		  
    		  this.activity.pressCount++;
    		  if (this.activity.pressCount == 1)
    		  {
    			  sendKey(this.activity.lastKey);
    			  this.activity.feedback.vibrateLong(this.activity.settings.vibration);
    	          this.activity.feedback.playSound(this.activity.settings.sound, this.activity.feedback.soundIds[1]);
    	          // The repost raises pressCount to 2 for BACK, which sends nothing further.
    	          this.activity.handler.sendMessageDelayed(this.activity.handler.obtainMessage(4), 700L);
    		  }
    	  }
    	  break;
       
      default:
    	  super.handleMessage(message);
    	  break;
      }
    }
}
