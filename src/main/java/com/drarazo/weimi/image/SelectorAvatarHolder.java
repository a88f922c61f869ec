/*
 * Thin wrapper around AvatorSelectorLogic that calls initUI(null) on construction, so
 * selectorAvatar can be called at once; the host activity must forward onActivityResult here.
 */
package com.drarazo.weimi.image;

import android.content.Intent;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;

public class SelectorAvatarHolder implements AvatorSelectorMaster {

	private AvatorSelectorLogic avatorSelectorLogic;

	public SelectorAvatarHolder(WeiMiActivity act,	SelectorAvatarListener headsListener) {
		avatorSelectorLogic = new AvatorSelectorLogic(act, headsListener);
		avatorSelectorLogic.initUI(null);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		avatorSelectorLogic.onActivityResult(requestCode, resultCode, data);
	}

	public void selectorAvatar(View parent) {
		avatorSelectorLogic.selectorImage(parent);
	}

}
