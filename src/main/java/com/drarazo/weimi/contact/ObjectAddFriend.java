/*
 * Add-friend screen: it inflates its layout, titles the action bar and hands the work to
 * ObjectAddFriendlogic. The logic receives the launching intent's extras and is told when the
 * screen is destroyed.
 */
package com.drarazo.weimi.contact;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class ObjectAddFriend extends WeiMiActivity implements ObjectAddFriendMaster {
	private ObjectAddFriendlogic requestAddFriendlogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_contact_object_add_friend);
		requestAddFriendlogic = new ObjectAddFriendlogic(this);
		Bundle mBundle = new Bundle();
		// Falls back to an empty Bundle so initUI always receives a non-null bundle, even when the
		// activity was started without extras.
		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
		}
		requestAddFriendlogic.initUI(savedInstanceState, mBundle);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar weiMiActionBar) {
		super.initWeiMiBar(weiMiActionBar);
		weiMiActionBar.setTitle(R.string.add_friends_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the logic unregister the broadcast receiver it registered in initUI.
		requestAddFriendlogic.onDestroy();
	}

}
