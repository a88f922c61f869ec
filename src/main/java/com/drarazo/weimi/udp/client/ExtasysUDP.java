/*
 * Groups named connectors under one name, beside a thread pool that it exposes. Calls fan out to
 * each connector in list order: start stops all of them and then starts each, sendData forwards
 * the same data to each, and the byte counters add up their totals. dispose stops the connectors
 * and then shuts the pool down.
 */
package com.drarazo.weimi.udp.client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExtasysUDP
{
	private final String mName;
	private final String mDescription;

	private final ArrayList<ExtasysConnector> mConnectors = new ArrayList<ExtasysConnector>();
	private final ThreadPoolExecutor mThreadPoolExecutor;

	private final ArrayBlockingQueue<Runnable> mThreadPoolQueue;

	public ExtasysUDP(String name, String description, int corePoolSize, int maximumPoolSize)
	{
		// The pool queues up to 50,000 tasks; threads beyond corePoolSize are only added once that
		// queue is full, and they end after 2 idle seconds.
		mThreadPoolQueue = new ArrayBlockingQueue<Runnable>(50000);
		mName = name;
		mDescription = description;
		mThreadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 2, TimeUnit.SECONDS, mThreadPoolQueue);
	}

	public ExtasysConnector addConnector(String name, int readBufferSize, int readTimeOut, InetAddress serverIP, int serverPort)
	{
		final ExtasysConnector connector = new ExtasysConnector(this, name, readBufferSize, readTimeOut, serverIP, serverPort);
		mConnectors.add(connector);

		return connector;
	}

	public void removeConnector(String name)
	{
		// Only the first connector with a matching name is stopped and removed; any duplicates
		// stay.
		for (int i = 0; i < mConnectors.size(); i++)
		{
			if (mConnectors.get(i).getName().equals(name))
			{
				mConnectors.get(i).stop();
				mConnectors.remove(i);
				break;
			}
		}
	}

	public void sendData(String data) throws IOException
	{
		// An IOException from one connector propagates at once, so the connectors after it receive
		// nothing.
		for (int i = 0; i < mConnectors.size(); i++)
			mConnectors.get(i).sendData(data);
	}

	public void sendData(byte[] bytes, int offset, int length) throws IOException
	{
		for (int i = 0; i < mConnectors.size(); i++)
			mConnectors.get(i).sendData(bytes, offset, length);
	}

	public void onDataReceive(ExtasysConnector connector, DatagramPacket packet)
	{

	}

	public void start() throws SocketException, Exception
	{
		try
		{

			// Stopping first lets start be called again while connectors are running.
			stop();

			for (int i = 0; i < mConnectors.size(); i++)
				mConnectors.get(i).start();

		}
		catch (SocketException ex)
		{
			// Rethrown unchanged; any exception leaves start, so the connectors after the failing
			// one stay unstarted.
			throw ex;
		}
	}

	public void stop()
	{
		try
		{
			// Exceptions are swallowed, but the first one ends the loop, so the connectors after
			// it are not stopped.
			for (int i = 0; i < mConnectors.size(); i++)
				mConnectors.get(i).stop();
		}
		catch (Exception ex)
		{
		}
	}

	public void dispose()
	{
		stop();
		mThreadPoolExecutor.shutdown();
	}

	public boolean isShutdown()
	{
		return mThreadPoolExecutor.isShutdown();
	}

	public String getName()
	{
		return mName;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public ArrayList<ExtasysConnector> getConnectors()
	{
		// Returns the live list, so changes the caller makes alter the fan-out.
		return mConnectors;
	}

	public ThreadPoolExecutor getMyThreadPool()
	{
		return mThreadPoolExecutor;
	}

	public long getBytesIn()
	{
		long result = 0;

		try
		{
			// On an exception, the sum gathered so far is returned.
			for (int i = 0; i < mConnectors.size(); i++)
				result += mConnectors.get(i).getBytesIn();
		}
		catch (Exception ex)
		{
		}

		return result;
	}

	public long getBytesOut()
	{
		long result = 0;

		try
		{
			for (int i = 0; i < mConnectors.size(); i++)
				result += mConnectors.get(i).getBytesOut();
		}
		catch (Exception ex)
		{
		}

		return result;
	}
}
