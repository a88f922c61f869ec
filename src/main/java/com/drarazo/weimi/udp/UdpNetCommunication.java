/*
 * Lazily creates one shared instance that starts a transport thread and a message worker using it.
 * Each method reads the worker's current transport field, which follows a restarted transport
 * rather than the first one.
 */
package com.drarazo.weimi.udp;

import com.drarazo.weimi.data.NetworkDataControl;

public class UdpNetCommunication {

	private static UdpNetCommunication instance = null;

	private UdpNetTransportWorker transportWorker ;

 
	private UdpMessageWorker messageWorker;

	private UdpNetCommunication() {

		transportWorker = new UdpNetTransportWorker();

		transportWorker.start();

		messageWorker = new UdpMessageWorker(transportWorker);

		messageWorker.start();
		
	}

	public static UdpNetCommunication getInstance() {
		if (instance == null) {
			instance = new UdpNetCommunication();
		}
		return instance;
	}

	public void setReceiver(NetworkDataControl service) {
		messageWorker.netTransportWorker.setReceverService(service);
	}

	public void reconnect() {
		messageWorker.netTransportWorker.reconnect();
	}

	public void stop() {
		messageWorker.netTransportWorker.stopConnect();
	}
	
	public void addRequestQueue(UDPSendDataPack dataPack) {
		messageWorker.addRequestQueue(dataPack);
	}

}
