/*
 * Hosts the contacts screen as a fragment that hands its inflated layout and lifecycle to a
 * ContactsMainFrgLogic built with the FIRDS filter. onLayoutInflater creates that logic and calls
 * initUI, the action-bar add option forwards taps to triggerAdd, and onResume and onDestroy reach
 * the logic only once it exists.
 */
package com.drarazo.weimi.contact.v2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.plat.WeiMiPlatFrag;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class ContactsMainFrg extends WeiMiPlatFrag implements ContactsMainFrgMaster {

	private ContactsMainFrgLogic mainFrgLogic;

	public static ContactsMainFrg newInstance() {
		// Passing null means no arguments bundle is set on the new fragment.
		return newInstance(null);
	}

	public static ContactsMainFrg newInstance(Bundle mBundle) {
		ContactsMainFrg t = new ContactsMainFrg();
		if (mBundle != null)
			t.setArguments(mBundle);
		return t;
	}

	@Override
	public View onLayoutInflater(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		softInputAdjustResize();
		View convertView = inflater.inflate(R.layout.v2_contacts_main_frg, container, false);
		// The listener reads the mainFrgLogic field when it is called, so a request-add message
		// goes back to the same logic instance that holds the listener.
		mainFrgLogic = new ContactsMainFrgLogic(this, convertView, ContactsFrgFilter.FIRDS,
				new V2ContactsFrgListener() {
					@Override
					public void reqAddFridMsgIn(Bundle bundle) {
						mainFrgLogic.newReqAddFridMsgIn();
					}
				});
		mainFrgLogic.initUI(savedInstanceState);
		return convertView;
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar weiMiBar) {
		super.initWeiMiBar(weiMiBar);
		// Taps on the add icon drawn from v2_add are sent to triggerAdd on the logic created in
		// onLayoutInflater.
		setOptionAction(weiMiBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				mainFrgLogic.triggerAdd();
			}

			@Override
			public int getResId() {
				return R.drawable.v2_add;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The field stays null until onLayoutInflater runs, so the null checks here and in
		// onDestroy keep lifecycle calls from reaching logic that was never built.
		if (mainFrgLogic != null) {
			mainFrgLogic.onResume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mainFrgLogic != null) {
			mainFrgLogic.onDestroy();
		}
	}

}
