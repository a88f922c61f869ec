package com.drarazo.weimi.udp.client;

import java.net.DatagramPacket;

/**
 * A received datagram queued on the owner's thread pool. It waits until the packet received before
 * it has been handed on, then calls ExtasysUDP.onDataReceive.
 */
public class ExtasysReciverPacket implements Runnable
{
	private final ExtasysConnector fConnector;
	private final DatagramPacket fPacket;
	private ExtasysReciverPacket fPreviousPacket;
	private final ExtasysManualResetEvent fDone = new ExtasysManualResetEvent(false);

	public ExtasysReciverPacket(ExtasysConnector connector, DatagramPacket packet, ExtasysReciverPacket previousPacket)
	{
		fConnector = connector;
		fPacket = packet;
		fPreviousPacket = previousPacket;
		connector.getMyExtasysUDP().getMyThreadPool().execute(this);
	}

	@Override
	public void run()
	{
		try
		{
			if (fPreviousPacket != null)
			{
				fPreviousPacket.fDone.waitOne();
				fPreviousPacket = null;
			}
			if (fConnector.isActive())
				fConnector.getMyExtasysUDP().onDataReceive(fConnector, fPacket);
		}
		finally
		{
			fDone.set();
		}
	}
}
