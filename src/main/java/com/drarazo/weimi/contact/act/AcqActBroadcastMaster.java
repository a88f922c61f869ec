/*
 * Sends activity broadcasts over UDP and resends cached ones. broadcastAcqAct builds a packet
 * whose JSON body holds ACTID and UID, then parses its own header back to get the series number.
 * It records a cache entry keyed by that number and then sends the packet. broadcastAcqActs4Cache
 * reads every cached entry for a user and rebuilds one packet per entry from the cached body and
 * id.
 */
package com.drarazo.weimi.contact.act;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.drarazo.weimi.udp.UDPSendDataPack;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public interface AcqActBroadcastMaster {
	
	static class AcqActBroadcastLogic{
		
	    private UDPSendDataPack getBroadCast(String session,String actId,String uid){
			// If building the JSON fails, the body stays an empty object.
			String body = "{}";
			try {
				JSONStringer stringer = new JSONStringer()
									       .object()
									         .key( "ACTID" )
									         .value( actId )
									         .key("UID")
									         .value( uid )
									       .endObject();
				body = stringer.toString();					
			} catch ( JSONException e ) {}
			
			// The size field is DEFAULT_PACK_SIZE plus the body length in bytes in the platform
			// default charset, not in characters, so multi-byte text adds more than one per
			// character.
			String header = UDPProtocolBuildHolder.getProtocolHeader(UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE + body.getBytes().length, session,  UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO , RequestCodes.ACQ_ACT_SEND_BROAD_CAST);
			UDPSendDataPack dataPack = new UDPSendDataPack( RequestCodes.ACQ_ACT_SEND_BROAD_CAST, header, body);
			return dataPack;
		}
		
		public void broadcastAcqAct(String ACTID,String cuid){
			UDPSendDataPack dataPack = getBroadCast( WeiMiApplication.getSessionId(),ACTID,cuid );
			UDPProtocolHeader header = UDPProtocolBuildHolder.buildProtocolHeader(dataPack.getCompleteData());			
			// The cache is written before the send, using the series number read back from the
			// built header.
			cacheBroadCast( header.getSeriesNumberTrim(),ACTID,cuid );
			UdpNetworkCommUtils.sendUdpDataPack(dataPack);			
		}
					
		private void cacheBroadCast(String seriesNumber,String ACTID,String CUID){
			CacheInfo cacheInfo = new CacheInfo(seriesNumber, ACTID, CUID, CacheType.ACQ_ACT_SEND_BROAD_CAST);
			CacheInfoHolder.saveOrUpdate(cacheInfo);			
		}
		
		//构造广播包-->为了读取缓存使用
		private UDPSendDataPack getBroadCastForCache(String session,CacheInfo cacheInfo){
			String body = "{}";
			try {
				JSONStringer stringer = new JSONStringer()
									       .object()
									         .key( "ACTID" )
									         .value( cacheInfo.getBody() )									         
									       .endObject();
				body = stringer.toString();					
			} catch ( JSONException e ) {}
			// Passing cacheInfo.getId() where broadcastAcqAct passes NOT_HAS_PACK_SERIES_NO puts
			// the cached record's id in the header's series slot.
			String header = UDPProtocolBuildHolder.getProtocolHeader(UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE + body.getBytes().length, session,  cacheInfo.getId() , RequestCodes.ACQ_ACT_SEND_BROAD_CAST);
			UDPSendDataPack dataPack = new UDPSendDataPack( RequestCodes.ACQ_ACT_SEND_BROAD_CAST, header, body);
			return dataPack;
		}
		
		//begin 读取获取新活动操作缓存-->广播该活动
		public void broadcastAcqActs4Cache( String session,String cuid){
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(cuid, CacheType.ACQ_ACT_SEND_BROAD_CAST );
			UDPSendDataPack dataPack;
			// Each cached entry produces one packet, and an empty result sends nothing.
			for (CacheInfo cacheInfo : cacheInfos) {
				dataPack = getBroadCastForCache(session, cacheInfo);
				UdpNetworkCommUtils.sendUdpDataPack(dataPack);	
			}				
		}		
		//end
	}

}
