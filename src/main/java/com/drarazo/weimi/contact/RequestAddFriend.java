/*
 * Activity for sending a friend request. It sets the add-contacts layout, hands setup to
 * RequestAddFriendlogic and routes the action bar's option button to that logic's submit.
 * onDestroy forwards to the logic after the activity's own teardown.
 */
package com.drarazo.weimi.contact;

import android.app.Activity;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class RequestAddFriend extends WeiMiActivity implements
		RequestAddFriendMaster {


	private RequestAddFriendlogic requestAddFriendlogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.bu_contacts_add);
		requestAddFriendlogic = new RequestAddFriendlogic(this);
		requestAddFriendlogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.add_friends_title);
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {

			@Override
			public void callback(Activity mActivity) {
				// requestAddFriendlogic is assigned in onCreate, so this callback relies on
				// onCreate having run.
				requestAddFriendlogic.submit();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestAddFriendlogic.onDestroy();
	}
}
