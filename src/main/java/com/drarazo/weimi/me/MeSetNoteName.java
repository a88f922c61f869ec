/*
 * Screen that edits a contact's note name, saves it locally and, for contacts linked to a friend,
 * also reports it to the server. initData loads the ContactInfo from the "contactInfo" extra. The
 * action bar option sends the remark over UDP, updates the stored friend and contact rows under
 * cuid, and returns the contact with RESULT_OK.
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
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import org.bu.android.misc.StringUtils;

public class MeSetNoteName extends WeiMiActivity {

	private ContactInfo contactInfo = new ContactInfo();
	private EditText input;
	private TextView count_tv;
	private WeiMiActionBar actionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.ptas_set_note_name);
		input = (EditText) findViewById(R.id.input);
		count_tv = (TextView) findViewById(R.id.count);
		// Counts the characters left out of 16, so 3 typed characters show "13/16". It is attached
		// before initData, so the prefilled note name updates it.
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
	 * Without extras, contactInfo stays the new default ContactInfo and the title stays the one
	 * set in initWeiMiBar.
	 */
	private void initData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			contactInfo = (ContactInfo) getIntent().getSerializableExtra(
					"contactInfo");
			input.setText(contactInfo.getNoteName());
			input.setSelection(input.getText().length());
			actionBar.setTitle(getIntent().getExtras().getString("title"));
		}
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		this.actionBar = actionBar;
		// Default title, set before the data is loaded; initData replaces it with the "title"
		// extra when the intent carries extras.
		this.actionBar.setTitle(R.string.change_note_name);
		super.initWeiMiBar(actionBar);
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				String RMKNM = input.getText().toString();
				// Only contacts with a friend id are sent to the server and mirrored into the
				// FriendsInfo store. The friend row is looked up by that id and cuid, and the
				// update is skipped if no row is found.
				if(!StringUtils.isEmpty(contactInfo.getFrid())){
					UdpNetworkCommUtils.remarkFridUser(WeiMiApplication.getSessionId(),RMKNM,contactInfo.getFrid(), cuid);
					FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(contactInfo.getFrid(),cuid);
					if(friendsInfo != null){
						friendsInfo.setRmkNm(RMKNM);
						FriendsInfoHolder.saveOrUpdate(friendsInfo);
					}
				}
				contactInfo.setNoteName(RMKNM);
				
				// Saves the note name to the contact store by _id and cuid for every contact,
				// whether or not it has a friend id.
				ContactInfoHolder.saveOrUpdate4NoteName(contactInfo.getNoteName(), contactInfo.get_id(),cuid);
				getIntent().putExtra("contactInfo", (java.io.Serializable) contactInfo);
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
	}
}
