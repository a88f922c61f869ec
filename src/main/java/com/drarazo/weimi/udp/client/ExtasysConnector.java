/*
 * A UDP client endpoint: start opens a socket with a read timeout and starts a ReadReciverData
 * thread; sendData sends to the fixed server address; stop clears the active flag and closes the
 * socket. Received packets are chained through mLastReciverPacket, so each one waits for the one
 * before. Byte counters reset on each start.
 */
package com.drarazo.weimi.udp.client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * One UDP endpoint of an ExtasysUDP: sends to the server address and runs a ReadReciverData thread
 * that hands every received datagram to the owner through ExtasysReciverPacket.
 */
public class ExtasysConnector
{
	private final ExtasysUDP fMyExtasysUDP;
	private final String fName;
	private final int fReadBufferSize;
	private final int fReadTimeOut;
	private final InetAddress fServerIP;
	private final int fServerPort;

	/**
	 * Volatile because the reader thread and callers read it from other threads.
	 */
	private volatile boolean fActive = false;
	private ReadReciverData fReadThread;

	DatagramSocket fSocket;
	long fBytesIn = 0;
	long fBytesOut = 0;
	/** The packet received last; the next one waits for it, so packets are handled in order. */
	ExtasysReciverPacket mLastReciverPacket;

	public ExtasysConnector(ExtasysUDP myExtasysUDP, String name, int readBufferSize, int readTimeOut, InetAddress serverIP, int serverPort)
	{
		fMyExtasysUDP = myExtasysUDP;
		fName = name;
		fReadBufferSize = readBufferSize;
		fReadTimeOut = readTimeOut;
		fServerIP = serverIP;
		fServerPort = serverPort;
	}

	public void start() throws SocketException
	{
		// A second start while active does nothing.
		if (fActive)
			return;
		fSocket = new DatagramSocket();
		// Read timeout in milliseconds; a blocking receive then throws after that long, and zero
		// waits forever.
		fSocket.setSoTimeout(fReadTimeOut);
		fBytesIn = 0;
		fBytesOut = 0;
		// A new run starts a new ordering chain.
		mLastReciverPacket = null;
		fActive = true;
		fReadThread = new ReadReciverData(this);
		fReadThread.start();
	}

	public void stop()
	{
		if (!fActive)
			return;
		// Cleared before the close so code that sees the socket fail can tell the stop apart.
		fActive = false;
		try
		{
			// Closing the socket makes a blocked receive fail, which frees the reader thread.
			fSocket.close();
		}
		catch (Exception ex)
		{
		}
		fReadThread = null;
	}

	public void sendData(String data) throws IOException
	{
		// Encoded with the platform default charset.
		byte[] bytes = data.getBytes();
		sendData(bytes, 0, bytes.length);
	}

	public void sendData(byte[] bytes, int offset, int length) throws IOException
	{
		// Sending before start or after stop throws instead of using a closed socket.
		if (!fActive)
			throw new IOException("connector " + fName + " is not active");
		fSocket.send(new DatagramPacket(bytes, offset, length, fServerIP, fServerPort));
		// Counts payload bytes only, no headers.
		fBytesOut += length;
	}

	public ExtasysUDP getMyExtasysUDP()
	{
		return fMyExtasysUDP;
	}

	public String getName()
	{
		return fName;
	}

	public boolean isActive()
	{
		return fActive;
	}

	public int getReadBufferSize()
	{
		return fReadBufferSize;
	}

	public long getBytesIn()
	{
		return fBytesIn;
	}

	public long getBytesOut()
	{
		return fBytesOut;
	}
}
