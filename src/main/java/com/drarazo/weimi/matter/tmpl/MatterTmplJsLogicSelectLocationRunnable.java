/*
 * When run, starts the SelectLocationHtml activity for a result from the logic's activity. Its
 * result is therefore delivered to that activity's onActivityResult with the request code below.
 */
package com.drarazo.weimi.matter.tmpl;

import android.content.Intent;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.location.SelectLocationHtml;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicSelectLocationRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	MatterTmplJsLogicSelectLocationRunnable(MatterTmplJsLogic logic) {
		this.logic = logic;
	}

	@Override
	public void run() {
		Intent intent = new Intent(logic.mActivity, SelectLocationHtml.class);
		// request code for the location selection result
		logic.mActivity.startActivityForResult(intent, 260);
	}
}
