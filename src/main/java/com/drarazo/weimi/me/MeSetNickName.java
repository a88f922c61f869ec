/*
 * Screen that edits the nickname of a FriendsInfo and hands it back to the caller. onCreate
 * inflates the layout through initWeiMiBar, adds a live character counter, then fills the field
 * from the "friendsInfo" extra. The action bar option writes the text into that same object and
 * returns it in the launching intent with RESULT_OK.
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

public class MeSetNickName extends WeiMiActivity {

	private FriendsInfo friendsInfo = new FriendsInfo();
	private EditText input;
	private TextView count_tv;
	private WeiMiActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.ptas_set_nickname);
		input = (EditText) findViewById(R.id.input);
		count_tv = (TextView) findViewById(R.id.count);
		// Shows the characters left out of 16, so five typed characters read "11/16". This watcher
		// is attached before initData, so the setText there fires it and the counter reflects the
		// prefilled nickname.
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				count_tv.setText(new StringBuilder(Integer
						.toString(16 - s.length())).append("/")
						.append(16).toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		initData();
	}

	/**
	 * Uses the actionBar field, which is only assigned in initWeiMiBar(WeiMiActionBar), so that
	 * override must have run first. Without extras, friendsInfo stays the fresh FriendsInfo and
	 * the field starts empty.
	 */
	private void initData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			friendsInfo = (FriendsInfo) getIntent().getSerializableExtra(
					"friendsInfo");
			input.setText(friendsInfo.getNickName());
			// Puts the cursor after the existing text so that typing appends to it.
			input.setSelection(input.getText().length());
			actionBar.setTitle(getIntent().getExtras().getString("title"));
		} else {
			input.setText("");
			actionBar.setTitle(R.string.change_sign_content);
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
				friendsInfo.setNickName(content);
				// Replaces the extra under the same key the caller sent, so the caller reads the
				// edited object back from the result intent.
				getIntent().putExtra("friendsInfo", friendsInfo);
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
	}

}
