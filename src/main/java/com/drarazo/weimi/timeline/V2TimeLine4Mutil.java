/*
 * Hosts a group chat timeline and forwards every later lifecycle callback to
 * V2TimeLine4MutilLogic. It reads the group id from the launch extras and loads the group's
 * members. When the "tip" extra is true, it first writes a tip entry naming those members, then
 * builds the logic.
 */
package com.drarazo.weimi.timeline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.GroupInfoHolder;
import com.drarazo.weimi.db.WeiMiTimelineHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import java.util.ArrayList;

import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.Timer;

// 多人即时交流
@SuppressLint("HandlerLeak")
public class V2TimeLine4Mutil extends WeiMiActivity implements
		V2TimeLine4MutilMaster {
	private V2TimeLine4MutilLogic timeLine4MutilLogic;

	private String groupId = "";
	private ArrayList<PersonInfo> sendPersonInfos = new ArrayList<PersonInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initWeiMiBar(savedInstanceState, R.layout.wm_chat_time_line);
		// Without extras, groupId stays empty and the member list stays the empty default before
		// both go to the logic.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			groupId = bundle.getString("groupId");
			sendPersonInfos = GroupInfoHolder.queryMember(groupId, cuid);
			// The tip is written before the logic is built, so the first timeline query in initUI
			// already includes it.
			if (bundle.getBoolean("tip", false)) {
				createTip();
			}
		}

		timeLine4MutilLogic = new V2TimeLine4MutilLogic(this, groupId,
				sendPersonInfos);
		timeLine4MutilLogic.initUI(savedInstanceState);
	}

	private void createTip() {
		String names = GroupInfoHolder.queryNames(groupId, cuid);
		// The tip's id is the next TIME_LINE serial number for the current user, passed on as a
		// string.
		int id = GenerallyHolder.nextSerialNumber(
				GenerallyHolder.GenerallyObj.TIME_LINE, cuid);
		String msgTime = Timer.getSDFyyyyMMddHHmmssS().format(
				System.currentTimeMillis());
		WeiMiTimelineHolder.createWeimiAndTimeline4Tip(true, id + "", groupId,
				getString(R.string.mutil_time_line_current_members, names),
				msgTime);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		// The logic's initUI later replaces this fixed title with the first member's nickname.
		actionBar.setTitle("消息");
	}

	@Override
	protected void onResume() {
		// No null check is made here because onCreate always creates the logic before it returns.
		timeLine4MutilLogic.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		timeLine4MutilLogic.onPause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		timeLine4MutilLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		timeLine4MutilLogic.onDestroy();
		super.onDestroy();
	}
}
