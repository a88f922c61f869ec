package com.drarazo.weimi.data;

import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import org.bu.android.misc.StringUtils;

public class SureReciveService {
	
    
    public static void sendRecived(UDPProtocolHeader headerInfo,StringBuilder reciveId){
     // The receipt notice is sent only when reciveId holds text.
     if(!StringUtils.isEmpty(reciveId.toString())){
      UdpNetworkCommUtils.recivedNotice(headerInfo);
     }
    }



}
