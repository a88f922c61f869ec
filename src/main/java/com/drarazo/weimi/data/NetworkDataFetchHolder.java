/*
 * Runs a batch of server fetches for one session and user: friend list, offline messages,
 * component matters and three template lists. fetchOffInfo starts all of them. The single instance
 * owns one logic object per fetch and wires each success callback to the matching local store. The
 * cuid field is set before the requests start and is read by the template callbacks when they
 * fire, so a later fetchOffInfo for another user changes the id that pending callbacks save under.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.contact.FetchFriendListPactMaster;
import com.drarazo.weimi.db.ActionTmplInfoHolder;
import com.drarazo.weimi.db.HuaXuTmplInfoHolder;
import com.drarazo.weimi.db.MatterTmplInfoHolder;
import com.drarazo.weimi.discover.v2.FetchCmptMattersMaster;
import com.drarazo.weimi.file.DownLoadFileMaster;
import com.drarazo.weimi.file.FileCache;
import com.drarazo.weimi.matter.act.tmpl.ActionTmplListProtocolMaster;
import com.drarazo.weimi.matter.act.tmpl.HuaXuTmplProtocolMaster;
import com.drarazo.weimi.matter.tmpl.MatterTmplMaster;
import com.drarazo.weimi.matter.tmpl.MatterTmptListProtocolMaster;
import com.drarazo.weimi.msg.FetchOfflineMsgsPactMaster;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkDataFetchHolder implements FetchFriendListPactMaster,
		FetchOfflineMsgsPactMaster, MatterTmptListProtocolMaster,
		HuaXuTmplProtocolMaster, ActionTmplListProtocolMaster,FetchCmptMattersMaster {

	/**
	 * Created on the first getDataFetchHolder call, and its constructor builds every logic object.
	 */
	private static NetworkDataFetchHolder dataFetchHolder = null;

	/**
	 * Shared by the template and download callbacks, which read it when they run rather than when
	 * they were built.
	 */
	private String cuid = "";
	
	public static NetworkDataFetchHolder getDataFetchHolder() {
		if (dataFetchHolder == null) {
			dataFetchHolder = new NetworkDataFetchHolder();
		}
		return dataFetchHolder;
	}

	
	private FetchFriendListPactLogic fetchFriendListPactLogic = null;

	private FetchOfflineMsgsPactLogic fetchOfflineMsgsPactLogic = null;

	MatterTmptListProtocolLogic matterTmptListProtocolLogic = null;

	ActionTmplListProtocolLogic actionTmplListProtocolLogic = null;

	HuaXuTmplListProtocolLogic huaXuTmplListProtocolLogic = null;
	
	private FetchCmptMattersLogic fetchCmptMattersLogic;
	
	private DownLoadFileMaster.DownLoadFileLogic downLoadFileLogic;

	private NetworkDataFetchHolder() {

		fetchFriendListPactLogic = new FetchFriendListPactLogic(
				new FetchFriendListPactListener() {

					@Override
					public void onPostSuccess(String ADDFRDTM, JSONArray FLST,
							String UID) {

						FriendListService.saveFriendList(ADDFRDTM, FLST, UID);

					}

					@Override
					public void onPostError(int errorCode) {

					}
				});

		fetchCmptMattersLogic = new FetchCmptMattersLogic();
		
		fetchOfflineMsgsPactLogic = new FetchOfflineMsgsPactLogic(
				new FetchOfflineMsgsPactListener() {

					@Override
					public void onPostSuccess(String STMP, JSONArray OFLMSG,
							String SESSION, String CUID) {

						OfficeMsgService.process(STMP, OFLMSG, SESSION, CUID);

						// 返回满100条时继续拉取
						if (OFLMSG.length() >= 100) {
							getDataFetchHolder().fetchOfflineMessages(SESSION,
									CUID);
						}

					}

					@Override
					public void onPostError(int errorCode) {

					}
				});

		matterTmptListProtocolLogic = new MatterTmptListProtocolLogic(
				new MatterTmptListProtocolListener() {

					@Override
					public void onSuccess(int GM, String STM,
							JSONArray MATTMPTS) {
						// A null or empty list is skipped, so stored templates are left as they
						// are.
						if (MATTMPTS != null && MATTMPTS.length() > 0) {
							MatterTmplInfoHolder.saveOrUpdate(MATTMPTS, cuid);
						}

					}

					@Override
					public void onError(int GM, int errorCode) {
					}

				});

		actionTmplListProtocolLogic = new ActionTmplListProtocolLogic(
				new ActionTmplListProtocolListener() {

					@Override
					public void onSuccess(String STM, JSONArray ACTTMPTS) {

						if (ACTTMPTS != null && ACTTMPTS.length() > 0) {
							ActionTmplInfoHolder.saveOrUpdate(ACTTMPTS, cuid);
						}

					}

					@Override
					public void onError(int errorCode) {

					}
				});

		huaXuTmplListProtocolLogic = new HuaXuTmplListProtocolLogic(
				new HuaXuTmplListProtocolListener() {

					@Override
					public void onSuccess(JSONObject json) {

						if (json != null) {
							HuaXuTmplInfoHolder.saveOrUpdate(json, cuid);

							// The HuaXu archive download starts after a successful save and also
							// when the list request fails.
							downLoadFileLogic.downloadHuaXuTmpl("huaxu");
						}

					}

					@Override
					public void onError(int errorCode) {
						downLoadFileLogic.downloadHuaXuTmpl("huaxu");
					}
				});
		
		// Assigned last in the constructor. The HuaXu callbacks read this field only when they
		// run, so it must be set before any HuaXu request is made.
		downLoadFileLogic = new DownLoadFileMaster.DownLoadFileLogic(
				new DownLoadFileMaster.DownLoadFileListener() {

					@Override
					public void onSuccess(String ZIPMD5, String ZIPURL,
							FileCache.CacheDir cd) {
						// The archive is saved and unzipped under the cuid current at callback
						// time.
						MatterTmplMaster.MatterTemplDownLoad
						.getInstance()
						.saveAndUnzipFile(ZIPMD5, ZIPURL, cd, cuid);
					}

					@Override
					public void onError(int ERTPCD, String ZIPMD5) {
						
					}
				}, 1);
	}

	private void fetchCmptMatter(String cuid){
		fetchCmptMattersLogic.fetch(cuid);
	}
	
	private void fetchFriendRelation(String session,String cuid) {
		fetchFriendListPactLogic.requestFriendList(session,cuid);
	}

	private void fetchOfflineMessages(String session,String cuid) {
		fetchOfflineMsgsPactLogic.getOffineMsgs(session,cuid);
	}

	private void requestMatterTmplList(String cuid) {
		// The newest template time stored for this cuid is sent as a decimal string, so this
		// request depends on what earlier responses saved.
		matterTmptListProtocolLogic.requestMatterList(cuid, Long.toString(MatterTmplInfoHolder.getMaxtime(cuid)), 0);
	}

	private void fetchActTmplData(String cuid) {
		actionTmplListProtocolLogic.requestActionTmplUpdateList(cuid);
	}

	private void fetchHuaXuTmplData(String cuid) {
		huaXuTmplListProtocolLogic.requestHuaXu(cuid);
	}
	
	private void setCuid(String cuid){
		this.cuid = cuid;
	}

	public static void fetchOffInfo(String session,String cuid) {
		// setCuid runs first because the callbacks of the requests that follow read that field.
		getDataFetchHolder().setCuid(cuid);
		getDataFetchHolder().fetchFriendRelation(session,cuid);
		getDataFetchHolder().fetchOfflineMessages(session,cuid);
		
		getDataFetchHolder().fetchCmptMatter(cuid);
		
		getDataFetchHolder().requestMatterTmplList(cuid);
		getDataFetchHolder().fetchActTmplData(cuid);
		getDataFetchHolder().fetchHuaXuTmplData(cuid);
	}

}
