/*
 * Handles titbit (HuaXu) broadcasts for a matter, and acknowledgements of broadcasts this client
 * sent. An incoming payload is parsed by recivedTitbits and sorted by saveRecivedMatterInvite.
 * When an ACTID is present, the entry is first fetched through the inherited checkHuaXuExist. Open
 * matters are recorded only in the dynamic and open-matter stores. Non-open matters without an
 * ACTID flag new comments and either notify at once or first download the matter detail.
 * hasNewHuaxu raises notifications only for titbits from other users.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.MatterDynamicHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MineOpenMatterHolder;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.matter.MatterDetail4SharePactMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.v2.ExcludeMatterHolder;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgFromBroadHolder;
import com.drarazo.weimi.msg.v2.NoticeHolder;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.calrelor.sptas.R;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaXuBroadcastService extends HuaXuCheckExistService implements MatterDetail4SharePactMaster{

	public static void recivedTitbits(UDPProtocolHeader h, String data, final String cuid) {
		if (h.getReqsonseCode().equals("0000")) {
			try {
				if (StringUtils.isEmpty(data))
					data = "{}";
				saveRecivedMatterInvite(h, new JSONObject(data), cuid);
			} catch (JSONException e) {
			}
		} else if (h.getReqsonseCode().equals("0002")) {
		} else if (h.getReqsonseCode().equals("0001")) {
		} else if (h.getReqsonseCode().equals("0004")) {
		}

	}

	/** 保存急事邀请信息信息 */
	private static void saveRecivedMatterInvite(UDPProtocolHeader h, JSONObject jo, final String cuid)
			throws JSONException {
		// A payload without MATID or FROM is ignored.
		if (jo.has("MATID") && jo.has("FROM")) {
			final String MATID = jo.getString("MATID");
			final String from = jo.getString("FROM");
			String ACTID = "";
			MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();
			// A JSON null ACTID counts as absent.
			if (jo.has("ACTID") &&  !jo.isNull("ACTID") ) {
				 ACTID = jo.getString("ACTID");
				 ExcludeMatterHolder excludeHolder = new ExcludeMatterHolder(cuid);
				 // An excluded matter stops all further processing, including the open-matter
				 // path.
				 if( excludeHolder.exclude(new MatterInfo(MATID), false) ){
					return; 
				 }
				 // NEW_HUAXU always starts a server request for the entry. The value returned here
				 // is only the local copy and is null when none exists.
				 huaXuInfo = checkHuaXuExist(HuaXuCheckExistType.NEW_HUAXU, h.getSession(), MATID, ACTID, cuid, from);
			}
			if (MatterInfo.isOpenFlag(MATID)) {
				//这些信息不能保存到本地
				MatterInfo matterInfo = new MatterInfo();
				matterInfo.setId(MATID);
				// huaXuInfo can be null here because checkHuaXuExist returns null when the entry
				// was not stored locally.
				if (huaXuInfo == null) {
					huaXuInfo = new MatterHuaXuInfo();
				}
				huaXuInfo.setMatterInfo(matterInfo);
				MatterDynamicHolder.getInstance().saveOrUpdate4OpenMatter(huaXuInfo, from, cuid);
				MineOpenMatterHolder.getInstance().updateMatterNew(MATID, from, cuid);
				HuaXuBroadcastService.hasNewHuaxu(matterInfo, from, cuid);
			}else if( !MatterInfo.isOpenFlag(MATID) && StringUtils.isEmpty(ACTID) ){
				CustomerParamHolder.updateHasNewMatterComments(1, cuid);
				// A negative result is taken to mean the matter is not stored locally. Its detail
				// is then requested, saved as unwatched, and announced; request errors are
				// ignored.
				int i = MatterDynamicHolder.getInstance().updateMatterNew(MATID, from, cuid);
				if( i < 0 ){
					new MatterDetail4SharePactLogic(new MatterDetail4SharePactListener() {
						@Override
						public void onSuccess(MatterInfo minfo) {
							minfo.setWatched(false);
							MatterInfoHolder.saveOrUpdate(minfo, cuid);
							HuaXuBroadcastService.hasNewHuaxu(minfo, from, cuid);
						}
						@Override
						public void onError(int errCode) {
						}
						}).requestMatterDetail(MATID);
				}else{
					// If the matter cannot be found locally, no notification is sent.
					MatterInfo  minfo = MatterInfoHolder.query(MATID);
					if( minfo != null ){
						HuaXuBroadcastService.hasNewHuaxu(minfo,from, cuid);
					}
				}
			}
		}
	}
	private static void hasNewHuaxu(MatterInfo matterInfo,String from,String cuid){
		// Titbits that this user sent and that come back produce no notification or broadcast.
		if (!cuid.equals(from)) {
			// The system notification is skipped while the plat page is showing, but the
			// MATTER_HUAXU broadcast is still sent.
			if( !SystemParamHolder.isWeiMiPlatPage() ){
				NoticeHolder.createNotification(WeiMiPlat.class,WeiMiApplication.getApplication().getString(R.string.matter_new_huaxu),matterInfo.getContent(),6,cuid);
			}
			MsgFromBroadHolder.broadMsgFrom(MsgFromType.MATTER_HUAXU, from,false,false);
		}
	}
	

	public static void broadcastSuccess(UDPProtocolHeader h,final String who) {
		if (h.getReqsonseCode().equals("0000")) {
			// The pending-send cache record is looked up by sender and reply serial number.
			// Deleting it marks the titbit broadcast as delivered.
			CacheInfo ci = CacheInfoHolder.query(who, h.getSeriesNumberTrim(), CacheType.MATTER_TITBITS_SEND_BROAD_CAST);
			if( ci != null ){
				CacheInfoHolder.delete(ci);
			}
		} else if (h.getReqsonseCode().equals("0002")) {
		} else if (h.getReqsonseCode().equals("0001")) {
		} else if (h.getReqsonseCode().equals("0004")) {
		}
	}
	
	

	

}
