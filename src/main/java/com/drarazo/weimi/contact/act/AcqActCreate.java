/*
 * Screen for composing and posting a new act. onCreate sets the keyboard mode, inflates the layout
 * with the action bar, then builds an AcqActCreateLogic and lets it bind the views. The action
 * bar's option button calls send on that logic. Activity results and destruction are forwarded to
 * the same logic, so it must exist before any of those callbacks run.
 */
package com.drarazo.weimi.contact.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class AcqActCreate extends WeiMiActivity implements AcqActCreateMaster {

	private AcqActCreateLogic acqActCreateLogic;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the keyboard closed when the screen opens and resizes the window when the keyboard
		// does show.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.initWeiMiBar(savedInstanceState,R.layout.wm_acq_act_create);
		// The logic is built only after the layout is set, because its initUI looks up views by
		// id.
		this.acqActCreateLogic = new AcqActCreateLogic(this);
		this.acqActCreateLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.acq_acts_create);
		this.setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				acqActCreateLogic.send();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logic handles both the photo grid's results and the location picker's result.
		this.acqActCreateLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.acqActCreateLogic.onDestory();
	}

}
