/*
 * Uploads one local file to a server over TCP on a worker thread and reports progress and outcome
 * to an optional Handler. run sends the file path and its size as text lines, waits for the server
 * to answer with a Ready line, then streams the raw bytes in 4096-byte chunks on the same socket.
 * Handler codes are: 300 with the percent in arg1 for progress, 0 (sent after one second) when the
 * full size went out, -1 for a connection error or short transfer, and -2 when the server answered
 * something other than Ready.
 */
package com.lanrono.remoteapp.app;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class TransferTask implements Runnable {
	private String serverHost = "192.168.10.28";
	private String filePath;
	private Handler handler;

	public TransferTask(final String host, final String filePath,
			final Handler handler) {
		this.filePath = filePath;
		this.handler = handler;
		// A null or empty host keeps the default server.
		if (host != null && !host.equals(""))
			this.serverHost = host;
	}

	public final void run() {

		try {
			// server address
			InetSocketAddress dAddr = new InetSocketAddress(serverHost, 18200);
			// server connect
			Socket socket = new Socket();

			DataOutputStream outToServer = null;
			DataInputStream fileStream = null;

			try {
				// The connection attempt gives up after 3000 ms; a timeout lands in the catch
				// below and is reported as -1.
				socket.connect(dAddr, 3000);

				BufferedReader mReader = new BufferedReader(
						new InputStreamReader(socket.getInputStream()));
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream())), true);

				out.println(filePath);
				out.flush();

				File file = new File(filePath);
				long filesize = file.length();
				out.println(String.valueOf(filesize));
				out.flush();
				fileStream = new DataInputStream(new FileInputStream(file));

                int integerlength = 4096;
                int completedLength = 0;
                int percent = 0;
                byte[] buffer = new byte[integerlength];

				outToServer = new DataOutputStream(socket.getOutputStream());

				// Blocks until the server sends a line. A null reply, from a closed connection,
				// throws here and is reported as -1 by the catch below.
				String strRecvLine = mReader.readLine();
				if (strRecvLine.equals("Ready")) {
					int length;
					try {
						while ((length = fileStream.read(buffer)) > 0) {
							outToServer.write(buffer, 0, length);
							completedLength += length;
							// 100L makes the product a long so it cannot overflow int. For
							// example, 8192 bytes sent of a 10000-byte file gives 819200 / 10000 =
							// 81.
							percent = (int)(completedLength * 100L / filesize );
							Log.d("TCPClient", "send byte = " + completedLength + " unit len = " + length + ", " + percent);
							if( handler != null )
								handler.sendMessage(handler.obtainMessage(300, percent, 0));
							Thread.sleep(10);
							
						}
					} catch (Exception e) {
						// an interrupted transfer is reported by the length check below
					}
					Log.d("TCPClient", "completed length = " + completedLength + ", filelen = " + filesize);
					// A read error ends the loop early and leaves completedLength short of the
					// size, which is what makes this report -1 rather than 0.
					if( completedLength < filesize ) {
						if( handler != null )
							handler.sendEmptyMessage(-1);
					} else if( handler != null )
						handler.sendEmptyMessageDelayed(0, 1000);
					outToServer.flush();
					
					outToServer.close();
				} else {
					if( handler != null )
						handler.sendEmptyMessage(-2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
				if( handler != null )
					handler.sendEmptyMessage(-1);
			}

			finally {
				if( fileStream != null )
					fileStream.close();
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			if( handler != null )
				handler.sendEmptyMessage(-1);
		}
	}
}
