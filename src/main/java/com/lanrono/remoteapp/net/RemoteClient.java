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
  SettingStore ss;
  private KeyCodeMap keyCodes = null;
  private static DatagramSocket socket = null;
  public DatagramSocket receiveSocket = null;
  public boolean running = false;
  private Runnable serverTask = new ServerRunnable(this);  
  private Thread serverThread;
  public String pairingResult = "-1";
  public String serverInfo = "[";
  public String actionType = "";
  public Context context = null;
  
  private int lookupKey(final String paramString)
  {
    keyCodes = KeyCodeMap.getInstance();
    return Integer.valueOf(this.keyCodes.getCode(paramString)).intValue();
  }
  
  public static void closeSocket()
  {
    if (socket != null)
    {
      socket.close();
      socket = null;
    }
  }

  private static void putByte(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    paramArrayOfByte[paramInt2] = ((byte)(paramInt1 & 0xFF));
  }

  // Writes the low 16 bits little-endian
  private static void putShort(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    paramArrayOfByte[paramInt2] = ((byte)(paramInt1 & 0xFF));
    paramArrayOfByte[(paramInt2 + 1)] = ((byte)(0xFF & paramInt1 >> 8));
  }

  private static synchronized DatagramSocket getSocket()
  {
    try {
		if(socket == null){
			socket = new DatagramSocket();
		}else if(socket.isClosed()){
			socket = null;
			socket = new DatagramSocket();
	  	}
	} catch (SocketException e) {
		e.printStackTrace();
	}
    return socket;
  }
   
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
  
  public final void send(final String paramString1, String paramString2)
  {
	this.serverIp = paramString2;
    this.port = 10111;	  
    DatagramSocket socket = null;
    try
    {
    	InetAddress localInetAddress = InetAddress.getByName(this.serverIp);
        	socket = new DatagramSocket();
	    byte[] arrayOfByte = paramString1.getBytes();
	    DatagramPacket localDatagramPacket = new DatagramPacket(arrayOfByte, arrayOfByte.length, localInetAddress, this.port);
	    socket.send(localDatagramPacket);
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
  
  public final void sendCommand(final String paramString1, String paramString2,int paramPort)
  {
	this.serverIp = paramString2;
	this.port = paramPort;
	  
    DatagramSocket socket = null;
    byte[] arrayOfByte; 
    try
    {
        InetAddress localInetAddress = InetAddress.getByName(this.serverIp); 
        socket = getSocket();
        json = new JSONObject(paramString1);
        String keyName = (String)json.get("ACTION_TYPE");                                
        if (keyName.equals("RCU_KEY")){
          arrayOfByte = new byte[7];
          //get key value
          keyName = (String)json.get("KEY_VALUE");
          int keyValue;
          if(keyName.equals("HOME_RELEASE")) {
        	  
              keyValue = lookupKey("HOME");
          }else{        	
        	  keyValue = lookupKey(keyName);
          }
          int checkSum = 1;
          putByte(arrayOfByte, 85, 0);
          putByte(arrayOfByte, 80, 1);
          putByte(arrayOfByte, 2, 2);//packet length
          putByte(arrayOfByte, keyValue, 3);
          if(keyName.equals("HOME")) {
          putByte(arrayOfByte, checkSum, 4);          
          }else if(keyName.equals("HOME_RELEASE")) {
              checkSum = 0;
              putByte(arrayOfByte, checkSum, 4);                	    
          }else{
              putByte(arrayOfByte, 2, 4);
          }
          checkSum = (byte)((arrayOfByte[1] + arrayOfByte[2] + arrayOfByte[3] + arrayOfByte[4]) & 0xFF); 
          checkSum = (byte)((checkSum ^ 0xFF) + 1);
          putByte(arrayOfByte, checkSum, 5);
          putByte(arrayOfByte, 170, 6);
        }else if(keyName.equals("STRING")){
        	arrayOfByte = new byte[11];
        	
        }else if(keyName.equals("RCU_MOUSE")){
          arrayOfByte = new byte[12];
          int x = (Integer)json.get("X");
          int y = (Integer)json.get("Y");
          
          int checkSum;
          putByte(arrayOfByte, 85, 0);
          putByte(arrayOfByte, 81, 1);
          putByte(arrayOfByte, 7, 2);//packet length
          putShort(arrayOfByte, x, 3);
          putShort(arrayOfByte, y, 5);
          putByte(arrayOfByte, 0, 7);
          putByte(arrayOfByte, 0, 8);
          putByte(arrayOfByte, 0, 9);
          checkSum = (byte)((arrayOfByte[1] + arrayOfByte[2] + arrayOfByte[3] + arrayOfByte[4] + arrayOfByte[5] + arrayOfByte[6] + arrayOfByte[7] + arrayOfByte[8] + arrayOfByte[9]) & 0xFF); 
          checkSum = (byte)((checkSum ^ 0xFF) + 1);
          putByte(arrayOfByte, checkSum, 10);
          putByte(arrayOfByte, 170, 11);
        }else if(keyName.equals("RCU_MOUSE_BTN")){
          arrayOfByte = new byte[12];
          keyName = (String)json.get("KEY_VALUE");
          int keyValue = lookupKey(keyName);
          Log.e("test","RCU_MOUSE_BTN : "+keyValue+", "+keyName);
          int checkSum;
          
          putByte(arrayOfByte, 85, 0);
          putByte(arrayOfByte, 81, 1);
          putByte(arrayOfByte, 7, 2);//packet length
          putByte(arrayOfByte, 0, 3);
          putByte(arrayOfByte, 0, 4);
          putByte(arrayOfByte, 0, 5);
          putByte(arrayOfByte, 0, 6);
          putByte(arrayOfByte, 0, 7);
          putByte(arrayOfByte, 0, 8);
          putByte(arrayOfByte, 0, 9);
          if(keyValue == 1){
        	  putByte(arrayOfByte, 1, 7);
          }else if(keyValue == 2){
        	  putByte(arrayOfByte, 1, 8);
          }else if(keyValue == 3){
        	  putByte(arrayOfByte, 1, 9);
          }
          
          checkSum = (byte)((arrayOfByte[1] + arrayOfByte[2] + arrayOfByte[3] + arrayOfByte[4] + arrayOfByte[5] + arrayOfByte[6] + arrayOfByte[7] + arrayOfByte[8] + arrayOfByte[9]) & 0xFF); 
          checkSum = (byte)((checkSum ^ 0xFF) + 1);
          putByte(arrayOfByte, checkSum, 10);
          putByte(arrayOfByte, 170, 11);
        }else{
		 arrayOfByte = paramString1.getBytes();
        }
		json = null;
        DatagramPacket localDatagramPacket = new DatagramPacket(arrayOfByte, arrayOfByte.length, localInetAddress, this.port);
        socket.send(localDatagramPacket);
    }
    catch (final Exception e) {
      return;
    }
  }
  
  public final void saveServerInfo(){
	  if(this.actionType.equals("RCU_SERVER_INFO"))
      {
    	  if (this.serverInfo.length()>1){
    		  this.serverInfo = this.serverInfo.substring(0, this.serverInfo.length()-1);
    	  }    	  
    	  this.serverInfo = this.serverInfo +"]";
    	  ss = new SettingStore();
    	  ss.loadSettings();
    	  ss.putSetting("STB",this.serverInfo);
    	  SettingStore.writeFile((ss.settings).toString());
      }
  }
  
  public final boolean listen(int portNumber)
  {
    final byte[] arrayOfByte = new byte[1024];
    try
    {
      receiveSocket = new DatagramSocket(portNumber);
      if (this.timeout > 0) {
        receiveSocket.setSoTimeout(this.timeout);
      }
      while (running)
      {
        DatagramPacket localDatagramPacket = new DatagramPacket(arrayOfByte, arrayOfByte.length);
        this.receiveSocket.receive(localDatagramPacket);
        if (localDatagramPacket.getLength() > 0)
        {
          String tmp = new String(localDatagramPacket.getData(), 0, localDatagramPacket.getLength());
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
