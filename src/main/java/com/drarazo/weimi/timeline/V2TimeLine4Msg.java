/*
 * Hosts a one-to-one message timeline and forwards each lifecycle callback to V2TimeLine4MsgLogic.
 * It reads the friend from the launch extras and hands it to that logic. If the extras carry no
 * friend, it deletes the stored history for the "frid" extra and closes before any logic exists.
 */
package com.drarazo.weimi.timeline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.HistoryHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

@SuppressLint("HandlerLeak")
public class V2TimeLine4Msg extends WeiMiActivity implements
		V2TimeLine4MsgMaster {
	private V2TimeLine4MsgLogic timeLine4MsgLogic;
	private FriendsInfo friendsInfo = new FriendsInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The layout is set up before the friend is read from the extras, so at this point
		// friendsInfo still holds its default empty instance.
		initWeiMiBar(savedInstanceState, R.layout.wm_chat_time_line);
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			friendsInfo = (FriendsInfo) bundle.getSerializable("friendsInfo");
			// Without a friend the screen cannot be built, so the history entry is removed and the
			// activity finishes. The lifecycle methods below check for a null logic because of
			// this early return.
			if (friendsInfo == null) {
				HistoryHolder.delete(bundle.getString("frid") + "", cuid);
				finish();
				return;
			}
		}

		timeLine4MsgLogic = new V2TimeLine4MsgLogic(this, friendsInfo);
		timeLine4MsgLogic.initUI(savedInstanceState);
		// When the friend has the same user id as FriendsInfo.creator4WeiMi(), every action-bar
		// action is removed.
		if (FriendsInfo.creator4WeiMi().getUserId()
				.equals(friendsInfo.getUserId())) {
			wmActionBar.removeAllActions();
		}
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		if (friendsInfo != null) {
			actionBar.setTitle(friendsInfo.getDisplayName());
		} else {
			actionBar.setTitle("消息");
		}
	}

	@Override
	protected void onResume() {
		// The logic is resumed before the base class; pause and destroy keep the same logic-first
		// order.
		if (timeLine4MsgLogic != null) {
			timeLine4MsgLogic.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (timeLine4MsgLogic != null) {
			timeLine4MsgLogic.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (timeLine4MsgLogic != null) {
			timeLine4MsgLogic.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		if (timeLine4MsgLogic != null) {
			timeLine4MsgLogic.onDestroy();
		}
		super.onDestroy();
	}
}
