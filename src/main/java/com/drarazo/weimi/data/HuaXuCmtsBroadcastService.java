/*
 * Handles comment broadcasts on titbits, and acknowledgements of comment broadcasts this client
 * sent. For comments from others, the titbit is resolved through checkHuaXuExist in NEW_CMTS mode.
 * New comments for that ACTID are then always requested, stored, flagged in the cache and
 * broadcast.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.MatterDynamicHolder;
import com.drarazo.weimi.matter.act.HuaXuNewCmtsPactMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgFromBroadHolder;
import com.drarazo.weimi.udp.UDPProtocolHeader;

import java.util.HashSet;
import java.util.Set;

import org.bu.android.misc.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaXuCmtsBroadcastService extends HuaXuCheckExistService implements HuaXuNewCmtsPactMaster {

	public static void recivedComments(UDPProtocolHeader h, String data, final String cuid) {
		if (h.getReqsonseCode().equals("0000")) {
			try {
				if (StringUtils.isEmpty(data))
					data = "{}";
				recivedComments(h,new JSONObject(data), cuid);
			} catch (JSONException e) {
			}
		} else if (h.getReqsonseCode().equals("0002")) {
		} else if (h.getReqsonseCode().equals("0001")) {
		} else if (h.getReqsonseCode().equals("0004")) {
		}
	}

	private static void recivedComments(UDPProtocolHeader h,JSONObject jo, final String cuid)
			throws JSONException {
		// MATID is required once ACTID is present. A missing MATID throws JSONException, which the
		// public overload swallows.
		if (jo.has("ACTID") && !jo.isNull("ACTID") ) {
			final String MATID = jo.getString("MATID");
			// A comment is skipped only when FROM equals the current user. A missing FROM is
			// accepted and becomes "" through optString.
			if( !jo.has("FROM") || !jo.getString("FROM").equals(cuid)){
				final String ACTID = jo.getString("ACTID");
				final String from = jo.optString("FROM");
				MatterHuaXuInfo huaXuInfo = checkHuaXuExist(HuaXuCheckExistType.NEW_CMTS, h.getSession(), MATID, ACTID, cuid, from);
				// A locally found entry has already been processed and broadcast inside
				// checkHuaXuExist. The callback below can broadcast MATTER_COMMENTS a second time.
				fetchNewCmts(huaXuInfo, from,h.getSession(), MATID, ACTID, cuid);
			}
		}
	}
	
	private static void fetchNewCmts(final MatterHuaXuInfo huaXuInfo,final String from,String sesion,final String MATID,final String ACTID, final String cuid){
		final JSONObject RQACTSObject =new JSONObject();
		try {
			RQACTSObject.put("ACTID", ACTID);
			RQACTSObject.put("CMTM", "");
			RQACTSObject.put("IFHAD", "0");
		} catch (JSONException e) {
		}
		JSONArray RQACTS = new JSONArray();
		RQACTS.put(RQACTSObject);
		
		// The comment request covers only this one ACTID.
		Set<String> actIds = new HashSet<String>();
		actIds.add(ACTID);
		
		new HuaXuNewCmtsPactLogic(new HuaXuNewCmtsPactListener() {
			@Override
			public void onSuccess(int status, JSONArray RPACTS) {
				// A null or empty reply changes nothing.
				if( RPACTS != null && RPACTS.length() > 0 ){
					// The cache record marks that the matter, keyed by ACTID and MATID, has unseen
					// comments for this user.
					CacheInfo cInfo = new CacheInfo(ACTID,MATID,cuid,CacheType.MATTER_HAS_NEW_COMMENTS);
					CacheInfoHolder.saveOrUpdate(cInfo);
					HuaXuAssembleHolder.getInstance().updateLocalDB4Cmts(0, RPACTS, cuid);
					// huaXuInfo is the value captured when the request was made. It is null when
					// the titbit was not stored locally, in which case only the comments are
					// saved.
					if( huaXuInfo!=null ){
						MatterDynamicHolder.getInstance().saveOrUpdate4NewCmts(huaXuInfo, cuid);
					}
					MsgFromBroadHolder.broadMsgFrom(MsgFromType.MATTER_COMMENTS, from,false,false);
				}
			}
			@Override
			public void onError(int errCode) {
			}
			}).requestNewComments(sesion, cuid, HuaXuAssembleHolder.getInstance().getREQACTS(actIds, cuid));
	}

	/**
	 * Deletes the pending comment-broadcast record for this sender and serial number once the
	 * server confirms with "0000".
	 */
	public static void broadcastSuccess(UDPProtocolHeader h, final String who) {
		if (h.getReqsonseCode().equals("0000")) {
			CacheInfo ci = CacheInfoHolder.query(who, h.getSeriesNumberTrim(), CacheType.MATTER_COMMENTS_SEND_BROAD_CAST);
			if( ci != null ){
				CacheInfoHolder.delete(ci);
			}
		} else if (h.getReqsonseCode().equals("0002")) {
		} else if (h.getReqsonseCode().equals("0001")) {
		} else if (h.getReqsonseCode().equals("0004")) {
		}
	}
}
