/*
 * Sends queued huaxu comments either through the public-comment pact or through the huaxu-comment
 * pact. Both entry points go through nextSend, which picks the pact with MatterInfo.isOpenFlag on
 * the comment's MATID. Success broadcasts the comment and deletes its MATTER_COMMENTS_HTTP_CREATE
 * cache row. A failure deletes the row only for error codes below 1000.
 */
package com.drarazo.weimi.matter.act;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.listener.OnHuaXuCmtsCreatePactListener;
import com.drarazo.weimi.matter.open.CreatePubCommentPactMaster;

import java.util.List;

import org.json.JSONObject;

public interface NextSendMatterHuaXuCmtMaster {

	static class NextSendMatterHuaXuCmtLogic implements
			HuaXuCmtsCreatePactMaster, OnHuaXuCmtsCreatePactListener,
			MatterHuaXuCmtsBroadcastMaster, CreatePubCommentPactMaster {

		private MatterHuaXuCmtsBroadcastMaster.MatterTitbitsCommentsBroadcastLogic matterTitbitsCommentsBroadcastLogic = new MatterHuaXuCmtsBroadcastMaster.MatterTitbitsCommentsBroadcastLogic();
		private HuaXuCmtsCreatePactMaster.HuaXuCmtsCreatePactLogic createMatterHuaXuCmtsPactLogic = new HuaXuCmtsCreatePactMaster.HuaXuCmtsCreatePactLogic(
				this);
		private CreatePubCommentPactMaster.CreatePubCommentPactLogic createPubCommentPactLogic = new CreatePubCommentPactMaster.CreatePubCommentPactLogic(
				this);

		/**
		 * The whole list goes to the batch request first, and then each comment is also sent on
		 * its own through nextSend.
		 */
		public void transmitMatterTitbits(String sessionId,
				List<MatterHuaXuCmtInfo> commentsInfos) {
			createMatterHuaXuCmtsPactLogic.createMatterComments(sessionId,
					commentsInfos);
			for (MatterHuaXuCmtInfo huaXuCmtInfo : commentsInfos) {
				nextSend(sessionId, huaXuCmtInfo);
			}
		}

		public void transmitMatterTitbits4Cache(String sessionId,
				List<CacheInfo> cacheInfos) {

			for (CacheInfo cacheInfo : cacheInfos) {
				try {
					MatterHuaXuCmtInfo huaXuCmtInfo = MatterHuaXuCmtInfo
							.creator(new JSONObject(cacheInfo.getBody()));
					nextSend(sessionId, huaXuCmtInfo);
				} catch (Exception e) {
					// A row whose body cannot be parsed into a comment is deleted instead of sent,
					// so it is not tried again.
					CacheInfoHolder.delete(cacheInfo);
				}
			}
		}

		private void nextSend(String sessionId, MatterHuaXuCmtInfo huaXuCmtInfo) {
			if (MatterInfo.isOpenFlag(huaXuCmtInfo.getMATID())) {
				createPubCommentPactLogic.createMatterComments(sessionId,
						huaXuCmtInfo);
			} else {
				createMatterHuaXuCmtsPactLogic.createMatterComments(sessionId,
						huaXuCmtInfo);
			}
		}

		/**
		 * The broadcast carries the act id, the id of the comment being replied to and the
		 * creator's CID.
		 */
		@Override
		public void huaXuCmtsCreateSuccess(String CMTCT,
				MatterHuaXuCmtInfo matterHuaXuCmtInfo) {
			// broadcast回执消息
			matterTitbitsCommentsBroadcastLogic
					.broadcastMatterHuaXuComments(
							matterHuaXuCmtInfo.getACTID(),
							matterHuaXuCmtInfo.getRPCMID(), matterHuaXuCmtInfo
									.getCreator().getCID());
			// 发送成功，在数据表CacheInfoHolder中删除
			nextDo(matterHuaXuCmtInfo);
		}

		@Override
		public void huaXuCmtsCreateFailure(int error,
				MatterHuaXuCmtInfo matterHuaXuCmtInfo) {
			// Codes below 1000 are treated as final and the row is deleted; for example 404
			// deletes it, while 1001 keeps it cached for a later pass.
			if (error < 1000) {
				nextDo(matterHuaXuCmtInfo);
			}
		}

		/**
		 * The row is found by comment id and type, with the creator's CID as the user key.
		 */
		private void nextDo(MatterHuaXuCmtInfo matterHuaXuCmtInfo) {
			CacheInfoHolder.delete(matterHuaXuCmtInfo.getCMID(),
					CacheType.MATTER_COMMENTS_HTTP_CREATE, matterHuaXuCmtInfo
							.getCreator().getCID());
		}

	}
}
