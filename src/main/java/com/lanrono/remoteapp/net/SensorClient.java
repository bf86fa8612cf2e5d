/*
 * Streams motion-sensor readings to the set-top box as 18-byte UDP datagrams on port 11021.
 * sendSensor packs a type byte and three floats into a fixed layout. It sends them through a
 * static socket that getSocket creates on demand and all instances share. Resolution and send
 * errors are dropped silently.
 */
package com.lanrono.remoteapp.net;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public final class SensorClient
{
  private final String tag = "UDP_ClientSensor";
  private String ip = "192.168.10.100";
  private int port = 11021;
  private static DatagramSocket socket = null;
  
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
  
  // Little-endian IEEE 754 bits of the float
  private static byte[] floatToBytes(float f) {
  // For 1.0f the bits are 0x3F800000, giving the bytes 00 00 80 3F.
  int dIntBit = Float.floatToIntBits(f);
  byte[] ret = new byte[4];
  ret[0] = (byte) ((dIntBit >> 0) & 0xFF);
  ret[1] = (byte) ((dIntBit >> 8) & 0xFF);
  ret[2] = (byte) ((dIntBit >> 16) & 0xFF);
  ret[3] = (byte) ((dIntBit >> 24) & 0xFF);
  return ret;
} 

  public final void sendSensor(String _ip,int type,float _x, float _y, float _z)
  {   
	this.ip = _ip;
    DatagramSocket socket = null;
    try
    {
        InetAddress address = InetAddress.getByName(this.ip);             
        socket = getSocket();
        
        // Bytes 0-1 are zero, byte 2 holds the sensor type and bytes 3-5 are zero. x, y and z
        // follow in bytes 6-9, 10-13 and 14-17.
        byte[] datagram = new byte[18];
        datagram[0] = 0;
        datagram[1] = 0;
        // Only the low 8 bits of type survive, so 257 is sent as 1.
        datagram[2] = (byte) ( 0xFF & (byte)type);
        datagram[3] = 0;
        datagram[4] = 0;
        datagram[5] = 0;
		
        byte[] bs = floatToBytes(_x);
        datagram[6] = bs[0];
        datagram[7] = bs[1];
        datagram[8] = bs[2];
        datagram[9] = bs[3];
        
        bs = floatToBytes(_y);
        datagram[10] = bs[0];
        datagram[11] = bs[1];
        datagram[12] = bs[2];
        datagram[13] = bs[3];
        
        bs = floatToBytes(_z);
        datagram[14] = bs[0];
        datagram[15] = bs[1];
        datagram[16] = bs[2];
        datagram[17] = bs[3];
        DatagramPacket packet = new DatagramPacket(datagram, datagram.length, address, this.port);                        
        socket.send(packet);
    }
    catch (final Exception e) 
    {
      return;
    }
  }
}
