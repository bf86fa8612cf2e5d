package com.lanrono.remoteapp.net;

import com.lanrono.remoteapp.AppConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SettingStore
{
  public JSONObject settings;
  public String ip = "";
  public String md = "";
  public String selectedStb = "";
  public String mouseMode = "1";
  public String sound = "";
  public String vibration = "";
  public JSONArray stbList = null;
  
  public static void writeFile(final String paramString)
  {
    try
    {
      File localFile = new File("/data/data/com.lanrono.remoteapp/remoteSetting.txt");
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      byte[] arrayOfByte1 = paramString.getBytes();
      localFileOutputStream.write(arrayOfByte1, 0, arrayOfByte1.length);
      byte[] arrayOfByte2 = "\n".getBytes();
      localFileOutputStream.write(arrayOfByte2, 0, arrayOfByte2.length);
      localFileOutputStream.flush();
      localFileOutputStream.close();
    }
    catch (Exception localException)
    {
    }
  }
  
  public final void loadSettings()
  {
    try
    {
      final File localFile = new File("/data/data/com.lanrono.remoteapp/remoteSetting.txt");
      BufferedReader localBufferedReader = new BufferedReader(new FileReader(localFile));
      String str2 = "";
      for (;;)
      {
        String str1 = localBufferedReader.readLine();
        if (str1 == null) { break; }
        str2 = str2 + str1;
      }
      localBufferedReader.close();      
      settings = new JSONObject(str2);      
    }
    catch (Exception localException)
    {
      // Missing or unreadable file: fall back to defaults and save them
      settings = new JSONObject();
      putSetting("STB", "");
      putSetting("MOUSE", "1");
      putSetting("SOUND", "1");
      putSetting("VIBRATION", "1");
      putSetting("IS_DEVICE", "0");
      putSetting("PARING_NUM", "0000");
      writeFile(settings.toString());      
    }
  }

  public final void applySettings(SettingStore settingStore)
  {
    try
    {
      sound = (String)settingStore.settings.get("SOUND");      
	  mouseMode = (String)settingStore.settings.get("MOUSE");
      vibration = (String)settingStore.settings.get("VIBRATION");
	  selectedStb = AppConstants.selectedStb+"";
	  stbList = new JSONArray(settingStore.settings.getString("STB"));      
	  if(!selectedStb.equals("0")){
      	ip = stbList.getJSONObject(Integer.parseInt(selectedStb)-1).getString("IP").toString();
      	md = stbList.getJSONObject(Integer.parseInt(selectedStb)-1).getString("MD").toString();	  
	  }else{
	    ip = stbList.getJSONObject(0).getString("IP").toString();
        md = stbList.getJSONObject(0).getString("MD").toString();	  
	  }
      sound = (String)settingStore.settings.get("SOUND");
    }
    catch (JSONException localJSONException){
    }
  }
  
  public final void putSetting(String paramString1, String paramString2)
  {
	  try
	  {
		  settings.put(paramString1, paramString2);
	  }
	  catch (JSONException localJSONException)
	  {
	  }
  }
}
