/*
 * Hosts an SMS conversation timeline. It reads the friend from the launch extras, builds
 * V2TimeLine4SMSLogic and forwards resume, pause and destroy to it.
 */
package com.drarazo.weimi.timeline;

import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

// 短信
public class V2TimeLine4Sms extends WeiMiActivity implements
		V2TimeLine4SmsMaster {
	private V2TimeLine4SMSLogic timeLine4SMSLogic;
	private FriendsInfo friendsInfo = new FriendsInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Unlike the chat screen, the friend is read before the action bar is set up. A missing
		// "friendsInfo" key leaves friendsInfo null, which picks the fixed fallback title.
		if (getIntent() != null && getIntent().getExtras() != null) {
			friendsInfo = (FriendsInfo) getIntent().getExtras().getSerializable(
					"friendsInfo");
		}
		initWeiMiBar(savedInstanceState, R.layout.wm_chat_time_line);

		timeLine4SMSLogic = new V2TimeLine4SMSLogic(this, friendsInfo);
		timeLine4SMSLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		if (friendsInfo != null) {
			actionBar.setTitle(friendsInfo.getDisplayName());
		} else {
			actionBar.setTitle("短信");
		}
	}

	@Override
	protected void onResume() {
		timeLine4SMSLogic.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		timeLine4SMSLogic.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		timeLine4SMSLogic.onDestroy();
		super.onDestroy();
	}

}
