/*
 * Uploads newly created huaxu items and records the outcome locally. transmitMatterTitbits sends
 * the list through the create pact. On success a broadcast goes out, and on a failure code below
 * 1000 nothing is broadcast. In both cases nextDo marks the item and saves it.
 */
package com.drarazo.weimi.matter.act;

import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.matter.listener.OnHuaXuCreatePactListener;

import java.util.List;

public interface NextSendMatterHuaXuMaster {

	static class NextSendMatterHuaXuLogic implements HuaXuCreatePactMaster,
			OnHuaXuCreatePactListener, MatterHuaXuBroadcastMaster {

		private HuaXuCreatePactMaster.HuaXuCreatePactLogic huaxuCreatePactLogic = new HuaXuCreatePactMaster.HuaXuCreatePactLogic(
				this);
		private MatterHuaXuBroadcastMaster.HuaXuBroadcastLogic huaxuBroadcastLogic = new MatterHuaXuBroadcastMaster.HuaXuBroadcastLogic();

		public void transmitMatterTitbits(String sessionId,
				List<MatterHuaXuInfo> huaxuInfos) {
			huaxuCreatePactLogic.createMatter(sessionId, huaxuInfos);
		}

		@Override
		public void onHuaXuCreateSuccess(long createTime,
				MatterHuaXuInfo huaxuInfo) {
			// broadcast回执消息
			huaxuBroadcastLogic.broadcastHuaXu(huaxuInfo.getMatterInfo()
					.getId(), huaxuInfo.getId(), huaxuInfo.getCreator().getCID(), true);
			// 发送成功，变更状态
			nextDo(huaxuInfo);
		}

		@Override
		public void onHuaXuCreateFailure(int error, MatterHuaXuInfo huaxuInfo) {
			// Codes of 1000 or more leave the stored item unchanged.
			if (error < 1000) { 
				nextDo(huaxuInfo);
			}
		}

		private void nextDo(MatterHuaXuInfo huaxuInfo) {
			// Flag 1 is set before saving, and the save is keyed by the creator's CID.
			huaxuInfo.setHuaxuFlag(1); 
			HuaXuInfoHolder.saveOrUpdate(huaxuInfo, huaxuInfo.getCreator().getCID());
		}
	}
}
