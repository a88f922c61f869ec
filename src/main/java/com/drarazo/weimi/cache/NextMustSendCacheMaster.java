/*
 * Replays locally cached work that still has to reach the server for one user id (cuid) under the
 * current session. NextMustSendCacheLogic runs everything on a new background thread: first
 * HttpMustSend, which reads unuploaded records and cached entries from the holders and hands them
 * to the matching transmit, delete or upload logic, then UDPMustSendBroadcast, which runs five
 * broadcast passes. Both passes share one try block, so an exception anywhere stops every later
 * step of that run and is only logged. Each run builds fresh pass objects, so no state carries
 * between runs except what the holders store.
 */
package com.drarazo.weimi.cache;

import android.content.Context;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.act.AcqActBroadcastMaster;
import com.drarazo.weimi.contact.act.AcqActInfo;
import com.drarazo.weimi.contact.act.AcqCmtBroadcastMaster;
import com.drarazo.weimi.contact.act.NextTransmitAcqActMaster;
import com.drarazo.weimi.contact.act.NextTransmitAcqCmtMaster;
import com.drarazo.weimi.db.AcqActInfoHolder;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.PutFileHandler;
import com.drarazo.weimi.file.PutFileView;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterTransmitBroadcastMaster;
import com.drarazo.weimi.matter.NextSendInvitExtMaster;
import com.drarazo.weimi.matter.NextSendMatterMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuBroadcastMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuCmtsBroadcastMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.act.NextDeleteHuaXuMaster;
import com.drarazo.weimi.matter.act.NextSendMatterHuaXuCmtMaster;
import com.drarazo.weimi.matter.act.NextSendMatterHuaXuMaster;
import com.drarazo.weimi.matter.schedule.NextDeleteScheduleMaster;
import com.drarazo.weimi.matter.schedule.NextSendScheduleMaster;
import com.drarazo.weimi.matter.schedule.ScheduleInfo;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.drarazo.weimi.udp.UDPSendDataPack;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import java.util.List;

import org.bu.android.misc.StartHelper;

/**
 * NextMustSendCacheLogic
 * 自动发送缓存逻辑
 *
 */
public interface NextMustSendCacheMaster {
	
	/**
	 * Keeps no fields, and each call starts its own thread regardless of earlier calls.
	 */
	public static class NextMustSendCacheLogic {

		public void nextMustSend(final String session, final String cuid) {
			// Runs off the caller's thread so the database and network work does not block it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The HTTP pass runs before the broadcasts; if it throws, the UDP pass for
						// this run is skipped.
						new HttpMustSend().nextMustSend(session, cuid);
						new UDPMustSendBroadcast().nextMustSend(session, cuid);
					} catch (Exception e) {
						WeiMiLog.e("NextMustSendCacheLogic", e.getMessage(), e);
					}
				}
			}).start();

		}

	}

	/**
	 * The implements clause lets the fields below name each interface's nested Logic class by its
	 * simple name; one instance of each logic is created per pass object.
	 */
	public static class UDPMustSendBroadcast implements
			MatterTransmitBroadcastMaster, MatterHuaXuBroadcastMaster, MatterHuaXuCmtsBroadcastMaster,AcqActBroadcastMaster,AcqCmtBroadcastMaster{
		
		private MatterTransmitBroadcastMaster.MatterTransmitBroadcastLogic matterTransmitBroadcastLogic = new MatterTransmitBroadcastLogic();
		private MatterHuaXuBroadcastMaster.HuaXuBroadcastLogic matterTitbitsBroadcastLogic = new HuaXuBroadcastLogic();
		private MatterHuaXuCmtsBroadcastMaster.MatterTitbitsCommentsBroadcastLogic matterTitbitsCommentsBroadcastLogic = new MatterTitbitsCommentsBroadcastLogic();
		private AcqActBroadcastMaster.AcqActBroadcastLogic acqActBroadcastLogic = new AcqActBroadcastLogic();
		private AcqCmtBroadcastMaster.AcqCmtBroadcastLogic acqCmtBroadcastLogic = new AcqCmtBroadcastLogic();

		/**
		 * The five broadcasts run in this fixed order, and an exception in one skips the rest and
		 * reaches the thread's catch.
		 */
		public void nextMustSend(final String session, final String cuid) {
			matterSendBroadcast(session, cuid);
			matterTitbitsSendBroadcast(session, cuid);
			matterTitbitsCommentsSendBroadcast(session, cuid);
			acqActsSendBroadcast(session, cuid);
			acqCmtsSendBroadcast(session, cuid);
		}

		private void matterSendBroadcast(final String session, final String cuid) {
			matterTransmitBroadcastLogic.broadcastMatter4Cache(session, cuid);
		}

		private void matterTitbitsSendBroadcast(final String session, final String cuid) {
			matterTitbitsBroadcastLogic.broadcastHuaXu4Cache(session, cuid);
		}

		private void matterTitbitsCommentsSendBroadcast(final String session, final String cuid) {
			matterTitbitsCommentsBroadcastLogic.broadcastMatterTibtis4Cache(session, cuid);
		}
		
		private void acqActsSendBroadcast(final String session, final String cuid) {
			acqActBroadcastLogic.broadcastAcqActs4Cache(session, cuid);
		}
		
		private void acqCmtsSendBroadcast(final String session, final String cuid) {
			acqCmtBroadcastLogic.broadcastAcqCmts4Cache(session, cuid);
		}

	}

	public static class HttpMustSend implements MatterTransmitBroadcastMaster,
			NextSendMatterMaster, NextSendMatterHuaXuMaster,
			NextSendMatterHuaXuCmtMaster, NextTransmitAcqActMaster,
			NextTransmitAcqCmtMaster ,NextSendInvitExtMaster,
			NextDeleteHuaXuMaster
			, NextSendScheduleMaster
			, NextDeleteScheduleMaster{

		private NextSendMatterMaster.NextTransmitMatterLogic matterTransmitLogic = new NextTransmitMatterLogic();
		private NextSendMatterHuaXuMaster.NextSendMatterHuaXuLogic matterTitbitsTransmitLogic = new NextSendMatterHuaXuLogic();
		private NextSendMatterHuaXuCmtMaster.NextSendMatterHuaXuCmtLogic matterTitbitsCommentTransmitLogic = new NextSendMatterHuaXuCmtLogic();
		private NextTransmitAcqActMaster.NextTransmitAcqActLogic nextTransmitAcqActLogic = new NextTransmitAcqActLogic();
		private NextTransmitAcqCmtMaster.NextTransmitAcqCmtLogic nextTransmitAcqCmtLogic = new NextTransmitAcqCmtLogic();
		private NextSendInvitExtMaster.NextSendInvitExtLogic nextTransmitInvitExtLogic = new NextSendInvitExtLogic();
		private NextDeleteHuaXuMaster.NextDeleteHuaXuLogic nextDeleteHuaXuLogic = new NextDeleteHuaXuLogic();
		private NextSendScheduleMaster.NextTransmitScheduleLogic nextTransmitScheduleLogic = new NextTransmitScheduleLogic();
		private NextDeleteScheduleMaster.NextDeleteScheduleLogic nextDeleteScheduleLogic = new NextDeleteScheduleLogic();
		
		/**
		 * The steps run in sequence on the background thread; schedule deletion runs before
		 * scheduleNextSend, and the contacts step needs no session.
		 */
		public void nextMustSend(final String session, final String cuid) {
			matterNextSend(session, cuid);
			matterTitbitsNextSend(session, cuid);
			matterTitbitsCommentsNextSend(session, cuid);
			fileNextSend(session, cuid);
			acqActsNextSend(session, cuid);
			acqCmtsNextSend(session, cuid);
			remarkFridNameNextSend(session, cuid);
			initExtNextSend(session, cuid);
			nextDeleteHuaXuLogic.delete(session, cuid);
			nextDeleteScheduleLogic.delete(session, cuid);
			nextPutContacts(cuid);
			scheduleNextSend(session, cuid);
		}
		
		/**
		 * Only checks whether any PUT_CONTACTS entry exists and passes no entries to the service,
		 * so five cached entries still trigger a single startService call.
		 */
		private void nextPutContacts(final String cuid){
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(cuid
					, CacheType.PUT_CONTACTS);
			if(cacheInfos.size()>0){
				// The application context is used because this code runs on a plain background
				// thread with no Activity at hand.
				Context c = WeiMiApplication.getApplication();
				// 1329: run-off service command for uploading contacts
				c.startService(StartHelper.getRunOffService(c, 1329));
			}
		}
		
		/**
		 * For each SINGLE_UDP_PACK entry, the complete terminated text is parsed back into a
		 * protocol header. The header's session is then replaced with the current one, and the
		 * packet is sent as that header's text plus the stored body.
		 */
		private void remarkFridNameNextSend(final String session, final String cuid) {
			List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(cuid
					, CacheType.SINGLE_UDP_PACK);
			for(CacheInfo cacheInfo:cacheInfos){
				UDPProtocolHeader h = UDPProtocolBuildHolder.buildProtocolHeader(cacheInfo.getUDPCompleteData());
				// Without this, the resent packet would carry the session that was in the cached
				// header text rather than the live one.
				h.setSession(session);
				UDPSendDataPack pack = new UDPSendDataPack(h.getCommand(), h.toString(), cacheInfo.getBody());
				UdpNetworkCommUtils.sendUdpDataPack(pack);
			}
		}

		/**
		 * An empty list skips the transmit call entirely.
		 */
		private void matterNextSend(final String session, final String cuid) {
			List<MatterInfo> noUploadMatterInfos = MatterInfoHolder
					.queryAllUnUploaded(cuid);
			if (noUploadMatterInfos.size() > 0)
				matterTransmitLogic.transmitMatter(session, noUploadMatterInfos);
		}

		private void scheduleNextSend(final String session, final String cuid) {
			List<ScheduleInfo> noUploadMatterInfos = ScheduleInfoHolder
					.getInstance().queryAllUnUploaded(cuid);
			if (noUploadMatterInfos.size() > 0)
				nextTransmitScheduleLogic.transmitSchedule(session, noUploadMatterInfos, cuid);
		}
		
		private void matterTitbitsNextSend(final String session, final String cuid) {
			List<MatterHuaXuInfo> noUMatterTitbitsInfos = HuaXuInfoHolder
					.queryAllUnUploaded(cuid);
			if (noUMatterTitbitsInfos.size() > 0)
				matterTitbitsTransmitLogic.transmitMatterTitbits(session,
						noUMatterTitbitsInfos);
		}
		
		private void acqActsNextSend(final String session, final String cuid) {
			List<AcqActInfo> noUMatterTitbitsInfos = AcqActInfoHolder
					.queryAllUnUploaded(cuid);
			if (noUMatterTitbitsInfos.size() > 0)
				nextTransmitAcqActLogic.transmitAcqActs4Create(session,
						noUMatterTitbitsInfos);
			// The delete pass runs every time with only cuid, even when there was nothing to
			// create.
			nextTransmitAcqActLogic.transmitAcqActs4Delete(session,cuid);
		}
		
		private void acqCmtsNextSend(final String session, final String cuid) {
			nextTransmitAcqCmtLogic.transmitTitbits4Create(session,cuid);
			nextTransmitAcqCmtLogic.transmitTitbits4Delete(session, cuid);
		}
		
		private void initExtNextSend(final String session, final String cuid) {
			nextTransmitInvitExtLogic.nextSend(session,cuid);
		}

		/**
		 * Unlike the matter and HuaXu steps, this passes the MATTER_COMMENTS_HTTP_CREATE list
		 * without checking its size, so an empty list still reaches the transmit logic.
		 */
		private void matterTitbitsCommentsNextSend(final String session,
				final String cuid) {
			matterTitbitsCommentTransmitLogic
					.transmitMatterTitbits4Cache(session, CacheInfoHolder
							.queryAll(cuid,
									CacheType.MATTER_COMMENTS_HTTP_CREATE));
		}

		/**
		 * Only onSuccess acts. It removes the PUT_FILE cache row for that fId and the captured
		 * cuid so the file is not uploaded again on a later run. Start, progress and error
		 * callbacks do nothing here, so an error leaves the row in place.
		 */
		private void fileNextSend(final String session, final String cuid) {
			new PutFileHandler(new PutFileView() {

				@Override
				public void onSuccess(String fId) {
					CacheInfoHolder.delete(fId, CacheType.PUT_FILE, cuid);
				}

				@Override
				public void onStart(String fId) {

				}

				@Override
				public void onProgress(String fId, int newProgerss) {

				}

				@Override
				public void onError(int errorCode) {

				}
			}).putFile4FileCache(cuid);
		}

	}
}
