/*
 * Sends pending matters through the create pact and turns each result into a
 * MATTER_TRANSMIT_ACTION broadcast for MatterTransmitReceiver, which then notifies and saves the
 * matter. This object is its own create-pact listener: transmitMatter starts the request, and
 * onSuccess or onFailure receive the outcome for each matter.
 */
package com.drarazo.weimi.matter;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.matter.listener.OnMatterCreatePactListener;

import java.util.List;

public interface NextSendMatterMaster {

	public class NextTransmitMatterLogic implements
			MatterGeneralCreatePactMaster, OnMatterCreatePactListener {

		private MatterGeneralCreatePactLogic createMatterProtocolLogic = null;

		public NextTransmitMatterLogic() {
			super();
			createMatterProtocolLogic = new MatterGeneralCreatePactLogic(this);
		}

		public void transmitMatter(final String SESSIONID,
				List<MatterInfo> matterInfos) {
			createMatterProtocolLogic.createMatter(
					WeiMiApplication.getSessionId(), matterInfos);
		}

		@Override
		public void onSuccess(String timestmp, MatterInfo matterInfo) {
			// setClass makes the intent explicit, so it goes only to MatterTransmitReceiver; the
			// extras use that receiver's key constants.
			Intent intent = new Intent(MatterTransmitReceiver.MATTER_TRANSMIT_ACTION).setClass(WeiMiApplication.getApplication(), MatterTransmitReceiver.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(MatterTransmitReceiver.MATTER_OBJ, matterInfo);
			bundle.putInt(MatterTransmitReceiver.IS_UPLOADED, 1);
			bundle.putString(MatterTransmitReceiver.TIME_STAMP, timestmp); 
			intent.putExtras(bundle);
			// sendBroadcast returns before the receiver runs. The save below therefore happens
			// first, and the receiver's later save sets the upload flag and create time.
			WeiMiApplication.getApplication().sendBroadcast(intent);

			matterInfo.setTimestamp(timestmp);
			MatterInfoHolder.saveOrUpdate(matterInfo, matterInfo.getCreator().getCID());
		}

		@Override
		public void onFailure(int errorCode, MatterInfo matterInfo) {
			Intent intent = new Intent(MatterTransmitReceiver.MATTER_TRANSMIT_ACTION).setClass(WeiMiApplication.getApplication(), MatterTransmitReceiver.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(MatterTransmitReceiver.MATTER_OBJ, matterInfo);
			bundle.putInt(MatterTransmitReceiver.IS_UPLOADED, 0);
			// Failure sends upload flag 0 and timestamp "0", which the receiver parses into the
			// create time; the matter is not saved here.
			bundle.putString(MatterTransmitReceiver.TIME_STAMP, "0");
			intent.putExtras(bundle);
			WeiMiApplication.getApplication().sendBroadcast(intent);
		}
	}
}
