/*
 * Opens the location dialog from an activity in one of two ways. In the first, the arguments carry
 * a recipient id and a group flag, so the dialog sends the fix itself. In the second, the
 * arguments are empty and a listener is supplied, so the fix comes back to the caller. Each dialog
 * is shown with the tag "Send_Navi".
 */
package com.drarazo.weimi.location;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;

import java.lang.ref.WeakReference;

public class FetchLocationHolder {
	
	private WeiMiActivity mActivity ;
	
	public FetchLocationHolder(WeiMiActivity activity) {
		// The weak reference is read at once, and the activity itself is kept in mActivity.
		WeakReference<WeiMiActivity> activityRef=new WeakReference<WeiMiActivity>(activity);
		mActivity=activityRef.get() ;
	}
	
	private void sendLocation(String frid, boolean mutil) {
		Bundle bundle = new Bundle();
		bundle.putString("frid", frid);
		bundle.putBoolean("result", false);
		bundle.putBoolean("mutil", mutil);
		FetchLocDFrg dFrg = new FetchLocDFrg();
		dFrg.setArguments(bundle);
		dFrg.show(mActivity.getSupportFragmentManager(), "Send_Navi");
	}

	public void sendLocation(String frid) {
		sendLocation(frid,false);
	}

	/**
	 * A group id is stored under "frid" with mutil true, so the fix is sent to the group.
	 */
	public void sendLocation4Mutil(String groupId) {
		sendLocation(groupId,true);
	}

	/**
	 * The phone goes under "frid", the key the dialog sends to.
	 */
	public void toPhoneNaivagtion(String phone,boolean isMutil){
		Bundle bundle = new Bundle();
		bundle.putString("frid", phone);
		bundle.putBoolean("result", false);
		bundle.putBoolean("mutil", isMutil);
		FetchLocDFrg dFrg = new FetchLocDFrg();
		dFrg.setArguments(bundle);
		dFrg.show(mActivity.getSupportFragmentManager(), "Send_Navi");
	}
	
	public void fetchLocation(FetchLocDFrgMaster.FetchLocDFrgListener dFrgListener){
		FetchLocDFrg dFrg = new FetchLocDFrg(dFrgListener);
		// The empty bundle has no frid, so this dialog relies on its listener to get past
		// toSendLocation's recipient check.
		dFrg.setArguments(new Bundle());
		dFrg.show(mActivity.getSupportFragmentManager(), "Send_Navi");
	}
	
}
