/*
 * Offers the same writeBuf, reconnect and stopConnect calls as UdpNetTransportWorker, backed by an
 * ExtasysUDP client instead of a selector loop. start builds the client, with one core and one
 * maximum pool thread, for the server address from WeiMiApplication before the thread runs.
 * writeBuf sends the complete data string through it. Received packets are cut at the "\032"
 * terminator and passed to NetworkDataControl.paserCenter, as in the selector version. The
 * thread's own run loop does no I/O; it only keeps the thread alive while fUpdateStatusActive is
 * true.
 */
package com.drarazo.weimi.udp;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.data.NetworkDataControl;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.udp.client.ExtasysConnector;
import com.drarazo.weimi.udp.client.ExtasysUDP;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpNetTransportWorker_test extends Thread {

	private String TAG = UdpNetTransportWorker.class.getSimpleName();

	private int readTimeOut = 1000 * 8;
	private int readBufferSize = 1024*10;
	private boolean fUpdateStatusActive = true;
	private UDPClient fUDPClient;
	private volatile NetworkDataControl service = NetworkDataControl
			.getInstance();

	public void setReceverService(NetworkDataControl service) {
		this.service = service;
	}

	public UdpNetTransportWorker_test() {
		super();
	}

 
	private void init() throws SocketException, Exception {

		// A client that already exists is kept; restart nulls it first to force a new one.
		if (fUDPClient == null) {
			int corePoolSize = 1;
			int maximumPoolSize = 1;
			InetAddress remoteHostIP = InetAddress.getByName(WeiMiApplication
					.getServerIP());
			int remoteHostPort = WeiMiApplication.getServerPort();
			fUDPClient = new UDPClient(corePoolSize, maximumPoolSize,
					remoteHostIP, remoteHostPort);
			fUDPClient.start();
			fUpdateStatusActive = true;
		}

	}

	@Override
	public void run() {
		while (fUpdateStatusActive) {
		}
	}

	@Override
	public synchronized void start() {
		// The client is built before super.start so it exists when run begins; a Thread can be
		// started only once.
		restart();
		super.start();
	}

	private void restart() {
		if (fUDPClient != null) {
			fUDPClient.stop();
			fUDPClient.dispose();
			fUDPClient = null;
		}
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			// After a failed init the client is null, so writeBuf returns false until another
			// start.
			if (fUDPClient != null) {
				fUDPClient.dispose();
				fUDPClient = null;
			}
		}
	}

	 
	public void reconnect() {
	}

	public void stopConnect() {
	}

	/**
	 * Reports success as soon as sendData returns without an IOException.
	 */
	public boolean writeBuf(UDPSendDataPack data) {
		WeiMiLog.d("写出去的数据：", data.getCompleteData());
		boolean sent = false; 
		if (fUDPClient == null) {
			return sent;
		}
		try {
			fUDPClient.sendData(data.getCompleteData());
			sent = true;
		} catch (IOException e) { 
		}
		return sent;
	}

    class UDPClient extends ExtasysUDP {

	        public UDPClient(int corePoolSize, int maximumPoolSize,
	                InetAddress remoteHostIP, int remoteHostPort) {
	            // TAG serves as both the client's name and the prefix of its description.
	            super(TAG, TAG+"_DESC", corePoolSize, maximumPoolSize);
	            super.addConnector("My connector" , readBufferSize, readTimeOut, remoteHostIP, remoteHostPort);
	        }

	        @Override
    	public void onDataReceive(ExtasysConnector connector,
    				DatagramPacket packet) {
    			if (service != null) {
    				// getData is the full receive buffer, which can extend past the packet length;
    				// the terminator cut below trims that tail.
    				String revicedData = new String(packet.getData());
    				if (revicedData.contains("\032")) {
    					revicedData = revicedData.substring(0,
    							revicedData.indexOf("\032") + 1);
    				} else {
    					revicedData = "无数据";
    				}
    				// The bytes passed are the trimmed text re-encoded, not the raw packet buffer.
    				service.paserCenter(false, revicedData.indexOf("\032"),
    						revicedData, revicedData.getBytes());
    			}
    		} 
    	    
	    } 
  
}
