package com.drarazo.weimi.data;

import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import org.bu.android.misc.StringUtils;

public class SureReciveService {
	
    
    public static void sendRecived(UDPProtocolHeader headerInfo,StringBuilder body){
     // The receipt notice is sent only when body holds text.
     if(!StringUtils.isEmpty(body.toString())){
      UdpNetworkCommUtils.recivedNotice(headerInfo);
     }
    }



}
