/*
 * Shows the details of one incoming friend request and lets the user accept it. All behaviour is
 * delegated to ProcessAddFriendLogic, which receives the intent extras in onCreate and releases
 * its receiver in onDestroy.
 */
package com.drarazo.weimi.contact;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class ProcessAddFriend extends WeiMiActivity implements
		ProcessAddFriendMaster {

	private ProcessAddFriendLogic processAddFriendLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		initWeiMiBar(savedInstanceState,
				R.layout.wm_contact_process_add_friend);

		processAddFriendLogic = new ProcessAddFriendLogic(this);
		Bundle param = new Bundle();
		// getExtras may replace the empty Bundle with null when the intent carries no extras.
		if (getIntent() != null) {
			param = getIntent().getExtras();
		}
		processAddFriendLogic.initUI(savedInstanceState, param);

	}

	 @Override
     public void initWeiMiBar(WeiMiActionBar navigationBar) {
         super.initWeiMiBar(navigationBar);
         navigationBar.setTitle(R.string.action_bar_choose_contact_detail);
     }
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver and the detail logic that were set up in initUI.
		processAddFriendLogic.onDestory();
	}

}
