/*
 * Base class for the titbit and comment broadcast handlers. checkHuaXuExist looks up a HuaXu entry
 * locally, trying the assemble store first and the info store second. It requests the entry from
 * the server when none is found, and always for NEW_HUAXU. processMessage then stores the entry in
 * the matter dynamics and broadcasts a MATTER_HUAXU or MATTER_COMMENTS event.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.db.MatterDynamicHolder;
import com.drarazo.weimi.matter.act.HuaXuDetail4SharePactMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgFromBroadHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuaXuCheckExistService implements HuaXuDetail4SharePactMaster {
	
	public static enum HuaXuCheckExistType{
		NEW_HUAXU,NEW_CMTS;
		public boolean isNewCmts(){
			// Comparing ordinals works here as an identity check between constants.
			return NEW_CMTS.ordinal() == this.ordinal();
		}
	}
	
	protected static MatterHuaXuInfo checkHuaXuExist(final HuaXuCheckExistType checkExistType,final String session,String MATID,final String ACTID,final String  cuid,final String from){
		boolean isFetch =false;
		if( checkExistType.isNewCmts() ){
			isFetch =false;					//不需要每次收到新的评论变需要从服务器上取
		}else{
			isFetch =true;					//一定要从服务器上取
		}
		MatterHuaXuInfo huaXuInfo = HuaXuAssembleHolder.getInstance().query(MATID,ACTID, cuid);
		if (huaXuInfo == null) {
			huaXuInfo = HuaXuInfoHolder.query(ACTID);
		}
		// NEW_CMTS with a local entry is handled synchronously. Every other case is handled later
		// in the callback, which saves ACT as a one-element array and then calls processMessage.
		// Callback errors are ignored.
		if( huaXuInfo == null || isFetch ){
			new HuaXuDetail4SharePactLogic(new HuaXuDetail4SharePactListener() {
				@Override
				public void onSuccess(JSONObject ACT) {
					try {
						JSONArray ACTS = new JSONArray();
						ACTS.put(ACT);
						HuaXuAssembleHolder.getInstance().updateLocalDB(0, ACTS,cuid,true);
						MatterHuaXuInfo lasterHuaXuInfo = MatterHuaXuInfo.creator(ACT);
						processMessage(checkExistType, lasterHuaXuInfo, from, cuid);
					} catch (Exception e) {
					}
				}
				@Override
				public void onError(int errCode) {
				}
			}).requestDetail(MATID, ACTID,session,cuid);
		}else{
			processMessage(checkExistType, huaXuInfo, from, cuid);
		}
		// Returns the local lookup result even when a fetch was started, so the result is null
		// whenever nothing was stored locally.
		return huaXuInfo;
	}
	
	private static void processMessage(HuaXuCheckExistType checkExistType,MatterHuaXuInfo lasterHuaXuInfo,String from,String cuid) {
		// New comments update the dynamic record for comments. Titbits go to the open-matter or
		// the plain HuaXu dynamic, depending on the entry id's open flag.
		if( checkExistType.isNewCmts() ){
			MatterDynamicHolder.getInstance().saveOrUpdate4NewCmts(lasterHuaXuInfo,  cuid);
			MsgFromBroadHolder.broadMsgFrom(MsgFromType.MATTER_COMMENTS, from,false,false);
		}else{
			if( MatterHuaXuInfo.isOpenFlag(lasterHuaXuInfo.getId()) ){
				MatterDynamicHolder.getInstance().saveOrUpdate4OpenMatter(lasterHuaXuInfo, from, cuid);
			}else{
				MatterDynamicHolder.getInstance().saveOrUpdate4HuaXu(lasterHuaXuInfo, cuid);
			}
			MsgFromBroadHolder.broadMsgFrom(MsgFromType.MATTER_HUAXU, from,false,false);
		}
	}

}
