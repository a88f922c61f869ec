/*
 * Thin front that builds a WeiMiSimpleUdpLogic from a listener, with a Looper if one is given, and
 * forwards each pack to it.
 */
package com.drarazo.weimi.udp;

import android.os.Looper;

public class WeiMiSimpleUdp implements WeiMiSimpleUdpMaster{

	private WeiMiSimpleUdpLogic weiMiSimpleUdpLogic;

	public WeiMiSimpleUdp(WeiMiSimpleUdpListener lser) {
		this.weiMiSimpleUdpLogic = new WeiMiSimpleUdpLogic(lser);
	} 
	
	public WeiMiSimpleUdp(Looper looper , WeiMiSimpleUdpListener lser) {
		this.weiMiSimpleUdpLogic = new WeiMiSimpleUdpLogic(looper, lser);
	} 
	
	public void sendDataPack(UDPSendDataPack dataPack){
		this.weiMiSimpleUdpLogic.sendDataPack(dataPack);
	}
	
}
