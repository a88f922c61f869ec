/*
 * Launches and drives the one-to-one chat timeline. The creator packs a FriendsInfo under the key
 * the activity reads. The logic works out the friend's relation, loads every stored timeline row
 * for that user, and hands display and lifecycle work to a shared V2AbstractTimeLineLogic. On
 * destroy, a screen opened from a notification relaunches WeiMiPlat when MemoryUtil does not
 * report it as the base activity.
 */
package com.drarazo.weimi.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.plat.WeiMiPlatMaster;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.MemoryUtil;
import org.bu.android.misc.StringUtils;

public interface V2TimeLine4MsgMaster {

	public class V2TimeLine4MsgViewHolder {

	}

	public class V2TimeLine4MsgCreator extends WeiMiActyCreator {

		public V2TimeLine4MsgCreator(WeiMiActivity t) {
			super(t, V2TimeLine4Msg.class);
		}

		public void toCreator(FriendsInfo friendsInfo) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("friendsInfo", friendsInfo);
			// 514 is the request code sent with the bundle; the SMS and group creators use the
			// same value.
			toCreator(bundle, 514);
		}
	}

	public class V2TimeLine4MsgLogic extends
			UILogic<WeiMiActivity, V2TimeLine4MsgViewHolder> implements IUI,
			V2TimeLine2CommonMaster {

		private FriendsInfo friendsInfo = new FriendsInfo();
		private PersonManager.IPerson.Relation relation = PersonManager.IPerson.Relation.RECOMEND;

		private V2AbstractTimeLineLogic abstractTimeLineLogic;

		public V2TimeLine4MsgLogic(WeiMiActivity t, FriendsInfo friendsInfo) {
			super(t, new V2TimeLine4MsgViewHolder());
			this.friendsInfo = friendsInfo;
			// The shared timeline logic is keyed by the friend's user id; it gets false here,
			// while the group screen passes true.
			this.abstractTimeLineLogic = new V2AbstractTimeLineLogic(t,
					friendsInfo.getUserId(), false);
			this.relation = ContactInfoHolder.getRelation(
					friendsInfo.getUserId(), mActivity.cuid);
			// Any relation other than MUTUAL becomes SINGLE, so the RECOMEND default never
			// survives construction.
			if (relation.getIndex() != PersonManager.IPerson.Relation.MUTUAL.getIndex()) {
				relation = PersonManager.IPerson.Relation.SINGLE;
			}
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			String nickName = friendsInfo.getDisplayName();
			// An empty display name falls back to the contact name looked up by phone number for
			// the current user.
			if (StringUtils.isEmpty(nickName)) {
				nickName = ContactInfoHolder.getDisplayName(
						friendsInfo.getNumber(), mActivity.cuid);
			}
			mActivity.getWmActionBar().setTitle(nickName);
			// The shared logic is set up before it is refreshed with the rows. onRefreshComplete
			// then gets the adapter count taken after that load.
			abstractTimeLineLogic.initUI(savedInstanceState, params);
			abstractTimeLineLogic.refresh(TimeLineHolder.queryAll(
					friendsInfo.getUserId(), mActivity.cuid));
			abstractTimeLineLogic.relationUI4BottomBar(relation);
			abstractTimeLineLogic.onRefreshComplete(abstractTimeLineLogic
					.getAdapterCount());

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

			if (mActivity.getIntent() != null
					&& mActivity.getIntent().getExtras() != null
					&& mActivity.getIntent().getExtras().containsKey("noti")) {// 通知栏进入，在退出时需要重新启动全局模块,避免其它界面无响应
				// In that case the application exits with false and WeiMiPlat is launched again
				// with noti set to true, so the flag is carried forward.
				if (!MemoryUtil.isBaseActivity(WeiMiPlat.class)) {
					WeiMiApplication.getApplication().exit(false);
					Bundle extras = new Bundle();
					extras.putBoolean("noti", true);
					new WeiMiPlatMaster.WeiMiPlatGo(mActivity).go(extras);
				}
			}

			super.onDestroy();
		}
	}

}
