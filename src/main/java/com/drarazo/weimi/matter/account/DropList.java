/*
 * A fragment that inflates the account list layout and hands the view to a DropListLogic, which
 * builds the UI; activity results go to that logic after the superclass has handled them.
 */
package com.drarazo.weimi.matter.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrelor.sptas.R;

public class DropList extends V2AccountListFrg implements DropListMaster {

	private DropListLogic fragmentLogic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wm_matter_account_list, container, false);

		// fragmentLogic is set only here, so onActivityResult needs onCreateView to have run
		// first.
		fragmentLogic = new DropListLogic(this, view, dataChangeListener);
		fragmentLogic.initUI(savedInstanceState);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fragmentLogic.onActivityResult(requestCode, resultCode, data);
	}

}
