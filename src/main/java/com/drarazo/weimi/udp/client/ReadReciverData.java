/*
 * Receive loop for one connector. While the connector reports itself active, each datagram is read
 * into a new array of the connector's read size, and its length is added to the byte-in count. It
 * is then wrapped with a link to the previous packet, and the wrapper becomes the connector's
 * latest packet.
 */
package com.drarazo.weimi.udp.client;

import com.drarazo.weimi.debug.WeiMiLog;

import java.io.IOException;
import java.net.DatagramPacket;

class ReadReciverData extends Thread {
	private ExtasysConnector fMyConnector;

	public ReadReciverData(ExtasysConnector myUDPConnector) {
		this.fMyConnector = myUDPConnector;
	}

	public void run() {
		while (fMyConnector.isActive()) {
			try {
				byte[] data = new byte[fMyConnector.getReadBufferSize()];
				DatagramPacket receivedPacket = new DatagramPacket(data, data.length);

				// Blocks until a datagram arrives; errors are logged and the loop goes on while
				// the connector stays active.
				fMyConnector.fSocket.receive(receivedPacket);

				fMyConnector.fBytesIn += receivedPacket.getLength();

				ExtasysReciverPacket packet = new ExtasysReciverPacket(fMyConnector, receivedPacket, fMyConnector.mLastReciverPacket);
				fMyConnector.mLastReciverPacket = packet;

			} catch (IOException ex) {
				WeiMiLog.e("ReadReciverData", ex.getMessage() + "");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
