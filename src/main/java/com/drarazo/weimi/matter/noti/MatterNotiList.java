/*
 * Screen listing matter notices. It sets the layout and title, then hands UI setup, activity
 * results and resume refreshes to a MatterNotiListLogic created with this activity.
 */
package com.drarazo.weimi.matter.noti;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.matter.MatterListAbstract;
import com.drarazo.weimi.msg.v2.NoticeHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MatterNotiList extends MatterListAbstract implements MatterNotiListMaster {

	private MatterNotiListMaster.MatterNotiListLogic matterListLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_invits_list);
		// The logic is built and initialised with the saved state in onCreate, which Android runs
		// before onResume delegates to it.
		matterListLogic = new MatterNotiListLogic(this);
		matterListLogic.initUI(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (matterListLogic != null)
			matterListLogic.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.matter_recived_matter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (matterListLogic != null)
			matterListLogic.onResume();
		// Every time the screen comes to the front, all pending notices are cleared after the
		// logic has been told to resume.
		NoticeHolder.clearAllNotices();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
