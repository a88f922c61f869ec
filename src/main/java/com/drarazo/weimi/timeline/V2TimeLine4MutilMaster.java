/*
 * Launches and drives the group chat timeline. The creator sends only a group id. The logic keys a
 * shared V2AbstractTimeLineLogic by that id, loads the group's stored timeline rows, shows the
 * group bottom bar and titles the screen after the first member.
 */
package com.drarazo.weimi.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.db.TimeLineHolder;

import java.util.ArrayList;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

// 多人即时交流
public interface V2TimeLine4MutilMaster {

	/**
	 * Empty holder that only fills the UILogic type parameter. It is a separate class from the one
	 * of the same name in V2TimeLine4MsgMaster.
	 */
	public class V2TimeLine4MsgViewHolder {

	}

	public class V2TimeLine4MutilCreator extends WeiMiActyCreator {

		public V2TimeLine4MutilCreator(WeiMiActivity t) {
			super(t, V2TimeLine4Mutil.class);
		}

		public void toCreator(String groupId) {
			Bundle bundle = new Bundle();
			bundle.putString("groupId", groupId);
			// Only groupId is sent, so when the activity is launched through this creator its
			// "tip" extra defaults to false.
			toCreator(bundle, 514);
		}
	}

	public class V2TimeLine4MutilLogic extends
			UILogic<WeiMiActivity, V2TimeLine4MsgViewHolder> implements IUI,
			V2TimeLine2CommonMaster {

		private String groupId = "";
		private ArrayList<PersonInfo> sendPersonInfos = new ArrayList<PersonInfo>();

		private V2AbstractTimeLineLogic abstractTimeLineLogic;

		public V2TimeLine4MutilLogic(WeiMiActivity t, String groupId,
				ArrayList<PersonInfo> sendPersonInfos) {
			super(t, new V2TimeLine4MsgViewHolder());
			this.groupId = groupId;
			this.sendPersonInfos = sendPersonInfos;
			// The true flag marks this group timeline apart from the one-to-one and SMS screens,
			// which pass false.
			abstractTimeLineLogic = new V2AbstractTimeLineLogic(t, groupId,
					true);
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			abstractTimeLineLogic.initUI(savedInstanceState, params);
			abstractTimeLineLogic.refresh(TimeLineHolder.queryAll(groupId,
					mActivity.cuid));
			abstractTimeLineLogic
					.relationUI4BottomBar(PersonManager.IPerson.Relation.GROUPS);
			abstractTimeLineLogic.onRefreshComplete(abstractTimeLineLogic
					.getAdapterCount());

			// With members, the title is the first member's nickname plus "...", so a first member
			// "Lin" gives "Lin...". A null or empty list gives the default title.
			if (sendPersonInfos != null && sendPersonInfos.size() > 0) {
				mActivity
						.getWmActionBar()
						.setTitle(
								sendPersonInfos.get(0).getNickName() + "...");
			} else {
				mActivity.getWmActionBar().setTitle("消息");
			}

		}

		@Override
		protected void onPause() {
			super.onPause();
			abstractTimeLineLogic.onPause();
		}

		@Override
		protected void onResume() {
			super.onResume();
			abstractTimeLineLogic.onResume();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			abstractTimeLineLogic.onActivityResult(requestCode, resultCode,
					data);
		}

		@Override
		protected void onDestroy() {
			abstractTimeLineLogic.onDestroy();
			super.onDestroy();
		}
	}

}
