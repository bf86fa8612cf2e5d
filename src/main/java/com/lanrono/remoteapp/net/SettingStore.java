/*
 * Keeps app settings as one JSON object in a text file at a fixed app-data path. loadSettings
 * reads the file into settings, putSetting changes entries only in memory, and the static
 * writeFile overwrites the whole file. applySettings copies sound, mouse, vibration and the
 * selected box's IP and MD from a loaded store into this instance's plain fields.
 */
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
  
  /**
   * Replaces the file contents with the text plus a newline. Any I/O failure is ignored, and the
   * caller is not told.
   */
  public static void writeFile(final String content)
  {
    try
    {
      File file = new File("/data/data/com.lanrono.remoteapp/remoteSetting.txt");
      FileOutputStream output = new FileOutputStream(file);
      byte[] text = content.getBytes();
      output.write(text, 0, text.length);
      byte[] newline = "\n".getBytes();
      output.write(newline, 0, newline.length);
      output.flush();
      output.close();
    }
    catch (Exception e)
    {
    }
  }
  
  public final void loadSettings()
  {
    try
    {
      final File file = new File("/data/data/com.lanrono.remoteapp/remoteSetting.txt");
      BufferedReader reader = new BufferedReader(new FileReader(file));
      String content = "";
      for (;;)
      {
        String line = reader.readLine();
        if (line == null) { break; }
        content = content + line;
      }
      reader.close();      
      settings = new JSONObject(content);      
    }
    catch (Exception e)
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

  /**
   * The argument's settings must already be loaded. A selectedStb of "0" picks the first box;
   * otherwise it is a 1-based index, so "2" reads entry 1. An empty or malformed STB string throws
   * JSONException, which is caught. That leaves ip and md unchanged, while sound, mouse and
   * vibration have already been updated.
   */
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
      	ip = stbList.getJSONObject(Integer.parseInt(selectedStb)-1).getString("IP");
      	md = stbList.getJSONObject(Integer.parseInt(selectedStb)-1).getString("MD");	  
	  }else{
	    ip = stbList.getJSONObject(0).getString("IP");
        md = stbList.getJSONObject(0).getString("MD");	  
	  }
      sound = (String)settingStore.settings.get("SOUND");
    }
    catch (JSONException e){
    }
  }
  
  /**
   * A JSONException from put is ignored, and the entry is left as it was.
   */
  public final void putSetting(String key, String value)
  {
	  try
	  {
		  settings.put(key, value);
	  }
	  catch (JSONException e)
	  {
	  }
  }
}
