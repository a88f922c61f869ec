/*
 * Hosts the charge list as a fragment that only inflates its layout and hands the view to a
 * TollListLogic. All list behaviour lives in that logic. The fragment keeps it so that
 * onActivityResult, such as returning from a create screen, can be forwarded to it.
 */
package com.drarazo.weimi.matter.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrelor.sptas.R;

/**
 * 
 *  记账的那些事
 *  
 */
public class TollList extends V2AccountListFrg implements TollListMaster {
	
	/**
	 * Stays null until onCreateView runs.
	 */
	private TollListLogic fragmentLogic; 
		
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View view= inflater.inflate(R.layout.wm_matter_account_list, container, false);	
		
		// Passes dataChangeListener on, so the logic can report list changes outward.
		fragmentLogic = new TollListLogic(this, view, dataChangeListener);
		fragmentLogic.initUI(savedInstanceState);
		return view;
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result arriving before onCreateView has run is not forwarded.
		if(fragmentLogic != null){
			fragmentLogic.onActivityResult(requestCode, resultCode, data);
		}
	}
	 

}
