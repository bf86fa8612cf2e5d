/*
 * Translates remote-control key names into the integer codes that RemoteClient writes into
 * outgoing packets. A single lazily built instance holds a name-to-code table that the constructor
 * fills once. Lookups return the stored code, or -1 when the name is absent. Several names share a
 * code, so a code cannot be mapped back to one name.
 */
package com.lanrono.remoteapp.net;

import java.util.HashMap;

public final class KeyCodeMap
{
  private HashMap<String,Integer> keyMap = new HashMap<String,Integer>();
  private static KeyCodeMap instance;

  /**
   * A later put for the same name replaces the earlier one, so the final table has STOP as 124 and
   * BACKSPACE as 86. The mouse button names resolve to 0 to 3, which sendCommand uses to choose a
   * button byte.
   */
  KeyCodeMap()
  {
	  //KEY Name  mapping codes
	  keyMap.put("VOL_DOWN", 11);
	  keyMap.put("UP", 1);
	  keyMap.put("VOL_UP", 10);
	  keyMap.put("DOWN", 2);
	  keyMap.put("STANDBY", 4);
	  keyMap.put("BACK", 6);
	  keyMap.put("HOME", 7);
	  keyMap.put("MENU", 8);
	  keyMap.put("MUTE", 9);
	  keyMap.put("OK", 5);
	  keyMap.put("LEFT", 3);
	  keyMap.put("RIGHT", 4);
	  keyMap.put("0", 25);
	  keyMap.put("1", 16);
	  keyMap.put("2", 17);
	  keyMap.put("3", 18);
	  keyMap.put("4", 19);
	  keyMap.put("5", 20);
	  keyMap.put("6", 21);
	  keyMap.put("7", 22);
	  keyMap.put("8", 23);
	  keyMap.put("9", 24);
	  keyMap.put("CH_DOWN", 13);
	  keyMap.put("CH_UP", 12);
	  keyMap.put("RED", 26);
	  keyMap.put("GREEN", 27);
	  keyMap.put("YELLOW", 28);
	  keyMap.put("BLUE", 29);
	  keyMap.put("CURSOR_OPTION", 48);
	  keyMap.put("INFO", 34);
	  keyMap.put("FAV", 32);
	  keyMap.put("EPG", 33);
	  keyMap.put("MORE", 34);
	  keyMap.put("PRECH", 35);
	  keyMap.put("LIST", 36);
	  keyMap.put("SYSTEM", 37);
	  keyMap.put("SEARCH", 38);
	  keyMap.put("RECORD", 39);      
	  keyMap.put("STOP", 40);
	  keyMap.put("RECORDSTOP", 41);
	  keyMap.put("KEYBOARD", 49);
	  keyMap.put("DOT", 54);      
	  keyMap.put("SCROLLUP", 51);
	  keyMap.put("SCROLLDOWN", 50);      
	  keyMap.put("BACKSPACE", 53);
	  keyMap.put("ZOOM_IN", 84);      
	  keyMap.put("ZOOM_OUT", 85);                  
	  
	  keyMap.put("REWIND", 124);
	  keyMap.put("FAST_FORWARD", 124);
	  keyMap.put("PLAY", 124);
	  keyMap.put("REC", 124);
	  keyMap.put("STOP", 124);
	  keyMap.put("PAUSE", 124);      
	  keyMap.put("Instant_Replay", 124);      
	  keyMap.put("Commercial_Skip", 124);      
	  keyMap.put("Recorded_List", 124);      
	  keyMap.put("ProgressBar", 124);      
	  
	  keyMap.put("BACKSPACE", 86);     
	  keyMap.put("TV_RADIO_TOGGLE", 26);  
	  keyMap.put("STB_POWER_ON_OFF", 0);  
	  keyMap.put("MYCH", 5);
	  keyMap.put("M_LEFT_BTN", 1);
	  keyMap.put("M_MIBBLE_BTN", 2);
	  keyMap.put("M_RIGHT_BTN", 3);
	  keyMap.put("M_RELEASE_BTN", 0);
	  keyMap.put("MOUSE", 1);
	  keyMap.put("STRING", 1);
	  
  }

  /**
   * Built on the first call and then shared by every caller, so the table is filled only once.
   */
  public static KeyCodeMap getInstance()
  {
    if (instance == null)
      instance = new KeyCodeMap();
    return instance; 
  }

  public final int getCode(final String keyName)
  {
	int i;
    try
    {
      // An unknown name makes get return null, and unboxing it throws NullPointerException. That
      // is caught, so the method returns -1: getCode("OK") gives 5, and getCode("XYZ") gives -1.
      i = this.keyMap.get(keyName);
    }
    catch (Exception e){
    	e.printStackTrace(); 	
    	i = -1;
    }
    return i;
  }
}
