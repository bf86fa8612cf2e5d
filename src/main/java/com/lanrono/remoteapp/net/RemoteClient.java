/*
 * Talks to a set-top box over UDP. sendCommand turns a JSON command into a binary frame (0x55,
 * type, length, payload, checksum, 0xAA) for key, mouse-move and mouse-button actions, or sends
 * the raw text when ACTION_TYPE matches none of its branches, using one static socket. send writes
 * raw text to port 10111 on a fresh socket. startServer runs listen on a background thread, which
 * gathers discovery replies into serverInfo, records pairing results or starts the remoteKeyboard
 * activity; saveServerInfo then stores the gathered list. The listener thread and callers share
 * serverInfo, pairingResult, actionType and running.
 */
package com.lanrono.remoteapp.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrono.remoteapp.remoteKeyboard;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import org.json.JSONObject;

public final class RemoteClient
{
  private final String tag = "UDP_Client";
  private String serverIp = "192.168.10.100";
  int port = 10112;
  private int timeout = 0;
  JSONObject json;
  SettingStore settingStore;
  private KeyCodeMap keyCodes = null;
  private static DatagramSocket socket = null;
  public DatagramSocket receiveSocket = null;
  public boolean running = false;
  /**
   * Bound to this instance, so the background thread runs listen on the same object whose fields
   * callers read.
   */
  private Runnable serverTask = new ServerRunnable(this);  
  private Thread serverThread;
  public String pairingResult = "-1";
  /**
   * JSON array text being built: listen appends one object and a comma per discovery reply, and
   * saveServerInfo closes the array.
   */
  public String serverInfo = "[";
  public String actionType = "";
  public Context context = null;
  
  private int lookupKey(final String keyName)
  {
    keyCodes = KeyCodeMap.getInstance();
    return keyCodes.getCode(keyName);
  }
  
  public static void closeSocket()
  {
    if (socket != null)
    {
      socket.close();
      socket = null;
    }
  }

  private static void putByte(byte[] packet, int value, int index)
  {
    packet[index] = ((byte)(value & 0xFF));
  }

  // Writes the low 16 bits little-endian
  private static void putShort(byte[] packet, int value, int index)
  {
    packet[index] = ((byte)(value & 0xFF));
    packet[(index + 1)] = ((byte)(0xFF & value >> 8));
  }

  /**
   * Recreates the shared socket when it is absent or closed. If creation fails, the error is
   * printed and the previous value is returned.
   */
  private static synchronized DatagramSocket getSocket()
  {
    try {
		if(socket == null){
			socket = new DatagramSocket();
		}else if(socket.isClosed()){
			socket = new DatagramSocket();
	  	}
	} catch (SocketException e) {
		e.printStackTrace();
	}
    return socket;
  }
   
  /**
   * The listening port is always reset to 10112. A timeout above zero bounds each receive, and the
   * running flag stops a second call from starting another thread.
   */
  public final void startServer(final int timeout) {
	  	this.port = 10112;
	    this.timeout = timeout;
	    if (!running)
	    {
	      try
	      {
	        running = true;
	        serverThread = new Thread(null, this.serverTask, "BackgroundServer");
	        serverThread.start();
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	      }
	    }
  }
  
  /**
   * Opens and closes a new socket on each call; failures such as an unresolvable address are
   * dropped silently.
   */
  public final void send(final String message, String ip)
  {
	this.serverIp = ip;
    this.port = 10111;	  
    DatagramSocket socket = null;
    try
    {
    	InetAddress address = InetAddress.getByName(this.serverIp);
        	socket = new DatagramSocket();
	    byte[] packet = message.getBytes();
	    DatagramPacket datagram = new DatagramPacket(packet, packet.length, address, this.port);
	    socket.send(datagram);
	    socket.close();
	    return;
    }
    catch (final Exception e)
    {    	
    	 if (socket != null) {
    		 socket.close();
    	 }
    	 return;
    }  	
  }
  
  /**
   * Any failure, such as malformed JSON, a missing field or a send error, is swallowed, and
   * nothing is sent.
   */
  public final void sendCommand(final String command, String ip,int port)
  {
	this.serverIp = ip;
	this.port = port;
	  
    DatagramSocket socket = null;
    byte[] packet; 
    try
    {
        InetAddress address = InetAddress.getByName(this.serverIp); 
        socket = getSocket();
        json = new JSONObject(command);
        String keyName = (String)json.get("ACTION_TYPE");                                
        if (keyName.equals("RCU_KEY")){
          packet = new byte[7];
          //get key value
          keyName = (String)json.get("KEY_VALUE");
          int keyValue;
          // HOME_RELEASE sends HOME's code with flag byte 0, HOME sends flag 1, and every other
          // key sends flag 2.
          if(keyName.equals("HOME_RELEASE")) {
        	  
              keyValue = lookupKey("HOME");
          }else{        	
        	  keyValue = lookupKey(keyName);
          }
          int checkSum = 1;
          putByte(packet, 85, 0);
          putByte(packet, 80, 1);
          putByte(packet, 2, 2);//packet length
          putByte(packet, keyValue, 3);
          if(keyName.equals("HOME")) {
          putByte(packet, checkSum, 4);          
          }else if(keyName.equals("HOME_RELEASE")) {
              checkSum = 0;
              putByte(packet, checkSum, 4);                	    
          }else{
              putByte(packet, 2, 4);
          }
          // Byte 5 is the two's-complement negation of the sum of bytes 1 to 4, so bytes 1 to 5
          // add to 0 mod 256. For OK: 80+2+5+2 = 89, 89 ^ 0xFF = 166, plus 1 gives 167 (0xA7), and
          // 89+167 = 256.
          checkSum = (byte)((packet[1] + packet[2] + packet[3] + packet[4]) & 0xFF); 
          checkSum = (byte)((checkSum ^ 0xFF) + 1);
          putByte(packet, checkSum, 5);
          putByte(packet, 170, 6);
        }else if(keyName.equals("STRING")){
        	packet = new byte[11];
        	
        }else if(keyName.equals("RCU_MOUSE")){
          // The frame is 0x55, type 81, length 7, then x and y as little-endian 16-bit values in
          // bytes 3 to 6, three button bytes left at 0, the checksum and 0xAA. Only the low 16
          // bits of each coordinate are kept, so -5 is sent as FB FF.
          packet = new byte[12];
          int x = (Integer)json.get("X");
          int y = (Integer)json.get("Y");
          
          int checkSum;
          putByte(packet, 85, 0);
          putByte(packet, 81, 1);
          putByte(packet, 7, 2);//packet length
          putShort(packet, x, 3);
          putShort(packet, y, 5);
          putByte(packet, 0, 7);
          putByte(packet, 0, 8);
          putByte(packet, 0, 9);
          // The same checksum, taken over bytes 1 to 9: for x=3 and y=0 the sum is 81+7+3 = 91,
          // giving 165.
          checkSum = (byte)((packet[1] + packet[2] + packet[3] + packet[4] + packet[5] + packet[6] + packet[7] + packet[8] + packet[9]) & 0xFF); 
          checkSum = (byte)((checkSum ^ 0xFF) + 1);
          putByte(packet, checkSum, 10);
          putByte(packet, 170, 11);
        }else if(keyName.equals("RCU_MOUSE_BTN")){
          packet = new byte[12];
          keyName = (String)json.get("KEY_VALUE");
          int keyValue = lookupKey(keyName);
          Log.e("test","RCU_MOUSE_BTN : "+keyValue+", "+keyName);
          int checkSum;
          
          putByte(packet, 85, 0);
          putByte(packet, 81, 1);
          putByte(packet, 7, 2);//packet length
          putByte(packet, 0, 3);
          putByte(packet, 0, 4);
          putByte(packet, 0, 5);
          putByte(packet, 0, 6);
          putByte(packet, 0, 7);
          putByte(packet, 0, 8);
          putByte(packet, 0, 9);
          // Button codes 1, 2 and 3 set bytes 7, 8 and 9. Code 0 (release) or -1 (unknown) leaves
          // all three at 0.
          if(keyValue == 1){
        	  putByte(packet, 1, 7);
          }else if(keyValue == 2){
        	  putByte(packet, 1, 8);
          }else if(keyValue == 3){
        	  putByte(packet, 1, 9);
          }
          
          checkSum = (byte)((packet[1] + packet[2] + packet[3] + packet[4] + packet[5] + packet[6] + packet[7] + packet[8] + packet[9]) & 0xFF); 
          checkSum = (byte)((checkSum ^ 0xFF) + 1);
          putByte(packet, checkSum, 10);
          putByte(packet, 170, 11);
        }else{
		 // The command text is sent as-is, encoded with the platform default charset.
		 packet = command.getBytes();
        }
		json = null;
        DatagramPacket datagram = new DatagramPacket(packet, packet.length, address, this.port);
        socket.send(datagram);
    }
    catch (final Exception e) {
      return;
    }
  }
  
  /**
   * Acts only when the last received packet was a discovery reply. Dropping the trailing comma and
   * adding ']' turns "[{a},{b}," into "[{a},{b}]". That text replaces the STB setting, and the
   * settings are then written to the file.
   */
  public final void saveServerInfo(){
	  if(this.actionType.equals("RCU_SERVER_INFO"))
      {
    	  if (this.serverInfo.length()>1){
    		  this.serverInfo = this.serverInfo.substring(0, this.serverInfo.length()-1);
    	  }    	  
    	  this.serverInfo = this.serverInfo +"]";
    	  settingStore = new SettingStore();
    	  settingStore.loadSettings();
    	  settingStore.putSetting("STB",this.serverInfo);
    	  SettingStore.writeFile((settingStore.settings).toString());
      }
  }
  
  /**
   * Loops until running turns false; a pairing or keyboard reply clears it after that packet, and
   * the method then returns true. Any exception, including a receive timeout, bad JSON or a
   * missing key, closes the socket, clears running and returns false. With a timeout set, a
   * discovery session therefore ends this way.
   */
  public final boolean listen(int portNumber)
  {
    final byte[] packet = new byte[1024];
    try
    {
      receiveSocket = new DatagramSocket(portNumber);
      if (this.timeout > 0) {
        receiveSocket.setSoTimeout(this.timeout);
      }
      while (running)
      {
        DatagramPacket datagram = new DatagramPacket(packet, packet.length);
        this.receiveSocket.receive(datagram);
        if (datagram.getLength() > 0)
        {
          String tmp = new String(datagram.getData(), 0, datagram.getLength());
          json = new JSONObject(tmp);
                                            
          this.actionType = (String)json.get("ACTION_TYPE");
                 
          if(this.actionType.equals("RCU_SERVER_INFO"))
          {
        	  String ipAddress = (String)json.get("IP_VALUE");
        	  String deviceName = (String)json.get("MD_VALUE");
        	  this.serverInfo = this.serverInfo + "{\""+"IP"+"\":"+JSONObject.quote(ipAddress)+",\""+"MD"+"\":"+JSONObject.quote(deviceName)+"},";   
          }else if(this.actionType.equals("RCU_PAIRING_RESULT")){
        	  running =false;
              this.pairingResult = (String)json.get("RESULT_VALUE"); 
          }else if(this.actionType.equals("RCU_KEYBOARD")){
        	  running =false;
        	  this.pairingResult = (String)json.get("RESULT_VALUE"); 
        	  // FLAG_ACTIVITY_NEW_TASK allows starting from a context that may not be an Activity;
        	  // NO_HISTORY keeps the screen off the back stack once the user leaves it.
        	  Intent keyboardIntent = new Intent(this.context, remoteKeyboard.class);
        	  keyboardIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        	  keyboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	this.context.startActivity(keyboardIntent);
          }
          json = null;
        }
      }
    } 
    catch (final Exception e){
    	e.printStackTrace();
      if (receiveSocket != null)
      {
        receiveSocket.close();
        receiveSocket = null;
      }
      running = false;
      return false;
    }    
    receiveSocket.close();
    receiveSocket = null;
    running = false;
    return true;
  }
}
