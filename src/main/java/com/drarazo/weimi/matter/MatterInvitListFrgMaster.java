/*
 * Pairs a view holder and a logic for one participant list page. The holder sets up a
 * MatterInvitsAdapter for the current matter and a list listener whose refresh calls the logic.
 * The logic gets the matter and page type from the MatterInvitListener and reloads the people on
 * every resume. It then fills the holder with the filtered list and tells the listener whether
 * anyone listed has IF_REC other than 1.
 */
package com.drarazo.weimi.matter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WMListFrgMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.MatterInvitHolder;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;

/**
 * 事情的参与人列表页（参与 / 围观），供 MatterInvitList 的翻页使用。
 */
public interface MatterInvitListFrgMaster extends WMListFrgMaster {

	class MatterInvitListFrgViewHolder extends WMListFrgViewHolder<PersonInfo> {

		public MatterInvitListFrgViewHolder(View rootView) {
			super(rootView);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			// The cast holds only when the logic passed in is a MatterInvitListFrgLogic, as its
			// own initUI passes itself.
			final MatterInvitListFrgLogic frgLogic = (MatterInvitListFrgLogic) logic;
			super.initUI(logic, new MatterInvitsAdapter(frgLogic.getContext(), frgLogic.getMatterInfo().getId()),
					new WMListListener(true, false) {
						@Override
						public void onRefresh() {
							frgLogic.refresh();
						}
					});
		}
	}

	class MatterInvitListFrgLogic extends WMFrgLogic<MatterInvitListFrgViewHolder> {

		private MatterInvitListener invitListener;

		public MatterInvitListFrgLogic(WeiMiFragment fragment, View rootView, MatterInvitListener invitListener) {
			super(fragment, new MatterInvitListFrgViewHolder(rootView), rootView);
			this.invitListener = invitListener;
		}

		final MatterInfo getMatterInfo() {
			return invitListener.getMatterInfo();
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
		}

		/**
		 * 参与页列出受邀的人（INVTSTA 为 1，本地库优先），围观页列出其余的人；
		 * 有人尚未参与时告诉宿主可以再次通知。
		 */
		final void refresh() {
			MatterInfo matterInfo = getMatterInfo();
			List<PersonInfo> persons = MatterInvitHolder.getInvits(matterInfo.getId());
			// The local rows are used only on the joined page and only when there are any; the
			// watched page always uses the matter's own invite list.
			if (persons.isEmpty() || invitListener.getType().isWatched()) {
				persons = matterInfo.getInvitePersons();
			}
			boolean joinedPage = !invitListener.getType().isWatched();
			List<PersonInfo> rsts = new ArrayList<PersonInfo>();
			boolean notInvolved = false;
			for (PersonInfo personInfo : persons) {
				// Comparing booleans splits the people: the joined page keeps INVTSTA 1, the
				// watched page keeps every other value, e.g. 0 or 2.
				if ((personInfo.getINVTSTA() == 1) == joinedPage) {
					rsts.add(personInfo);
					// Only people kept for this page count; one with IF_REC 0 sets the flag.
					if (personInfo.getIF_REC() != 1) {
						notInvolved = true;
					}
				}
			}
			mViewHolder.refresh(rsts);
			// Reported on each refresh; an empty list reports false.
			invitListener.onCallback(notInvolved);
		}

		@Override
		public void onResume() {
			// Reloads whenever the page resumes, so the list matches the database again after
			// other screens change it.
			refresh();
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		}
	}
}
