/*
 * Screen that edits the signature of a FriendsInfo received as "friendsInfo". The action bar
 * option returns the object in the launching intent with RESULT_OK. The counter here allows 30
 * characters, not the 16 of the name screens.
 */
package com.drarazo.weimi.me;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MeSetSign extends WeiMiActivity {

	private FriendsInfo friendsInfo = new FriendsInfo();
	private EditText input;
	private TextView count_tv;
	private WeiMiActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.ptas_set_sign);
		input = (EditText) findViewById(R.id.input);
		count_tv = (TextView) findViewById(R.id.count);
		// Runs before the watcher is attached, so setting the prefilled sign does not update the
		// counter; it keeps its layout text until the first edit.
		initData();
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Characters left out of 30; a 12-character sign shows "18/30".
				count_tv.setText(new StringBuilder(Integer
						.toString(30 - s.length())).append("/")
						.append(30).toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Reads actionBar, which only initWeiMiBar(WeiMiActionBar) assigns. Without extras, the title
	 * falls back to change_sign_content and the object stays a fresh FriendsInfo.
	 */
	private void initData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			friendsInfo = (FriendsInfo) getIntent().getSerializableExtra(
					"friendsInfo");
			input.setText(friendsInfo.getSign());
			input.setSelection(input.getText().length());
			actionBar.setTitle(getIntent().getExtras().getString("title"));
		} else {
			actionBar.setTitle(R.string.change_sign_content);
			input.setText("");
		}
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		this.actionBar = actionBar;
		super.initWeiMiBar(actionBar);
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				String content = input.getText().toString();
				friendsInfo.setSign(content);
				// Overwrites the extra the caller sent, so the result intent carries the edited
				// object under the same key.
				getIntent().putExtra("friendsInfo", friendsInfo);
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
	}

}
