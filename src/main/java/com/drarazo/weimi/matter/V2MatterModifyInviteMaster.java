/*
 * Lets an activity pick invitees and change a matter's invite list. onActivityResult takes the
 * selection returned for request 770, keeps it, and passes it to the V2OnSelectedInvitListener.
 * modifyInvitee then sends the change through the public or the regular invitee pact, depending on
 * whether the matter id is public. The same listener gets both the selection and the pact results.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.matter.listener.OnMatterModifyInviteePactListener;
import com.drarazo.weimi.matter.open.ModifyPubInviteePactMaster;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface V2MatterModifyInviteMaster {
	
	class V2MatterModifyInviteViewHolder { }
	
	interface V2MatterModifyInviteLisener extends OnMatterModifyInviteePactListener {
		
	}
	
	public interface V2OnSelectedInvitListener extends V2MatterModifyInviteLisener {
		void onSureInvites(List<PersonInfo> invitePersons);
		boolean isInvitOther();
	}

	public class V2MatterModifyInviteLogic extends
			UILogic<WeiMiActivity, V2MatterModifyInviteViewHolder> implements
			IUI, MatterModifyInviteePactMaster, ModifyPubInviteePactMaster {

		private V2OnSelectedInvitListener onSelectedInvitListener = null;
		private MatterModifyInviteePactLogic matterModifyInviteePactLogic = null;
		private ModifyPubInviteePactLogic modifyPubInviteePactLogic = null;

		public V2MatterModifyInviteLogic(WeiMiActivity activity,
				V2OnSelectedInvitListener InvitListener) {
			super(activity, new V2MatterModifyInviteViewHolder());
			this.onSelectedInvitListener = InvitListener;

			// Both pact logics get the activity's main looper and the same listener.
			matterModifyInviteePactLogic = new MatterModifyInviteePactLogic(
					mActivity.getMainLooper(), onSelectedInvitListener);
			modifyPubInviteePactLogic = new ModifyPubInviteePactLogic(
					mActivity.getMainLooper(), onSelectedInvitListener);
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, final Object... extraDatas) {

		}

		private List<PersonInfo> invitePersons = new ArrayList<PersonInfo>();

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// 770: invitee selection request
			if (requestCode == 770
					&& resultCode == Activity.RESULT_OK) {
				// Without extras, the result is ignored and the previous list is kept. Otherwise
				// the "selectedInfos" extra replaces the whole list, and onSureInvites receives
				// that same list.
				if (data != null && data.getExtras() != null) {
					invitePersons = (List<PersonInfo>) data.getExtras()
							.getSerializable("selectedInfos");
					onSelectedInvitListener.onSureInvites(invitePersons);
				}

			}
		}

		/**
		 * Replaces the stored list without calling the listener, unlike a selection result.
		 */
		public void refresh(final List<PersonInfo> invitePersons) {
			this.invitePersons = invitePersons;
		}

		public void modifyInvitee(final String SESSIONID, final String MATID,
				final String CUID, final List<PersonInfo> invitees) {
			// Each request calls exactly one of the two pacts, with the invitees list passed as
			// given.
			if (MatterInfo.isOpenFlag(MATID)) { // 公共微米
				modifyPubInviteePactLogic.modifyInvitee(SESSIONID, MATID, CUID,
						invitees);
			} else {
				matterModifyInviteePactLogic.modifyInvitee(SESSIONID, MATID,
						CUID, invitees);
			}
		}
	}
}
