/*
 * Screen showing one act with its comments. onCreate sets the keyboard mode and layout, then
 * builds AcqActDetailLogic and initializes it. The home button first sets a non-delete result and
 * then runs the default home action. onResume and onDestroy are forwarded only once the logic
 * exists.
 */
package com.drarazo.weimi.contact.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class AcqActDetail extends WeiMiActivity implements AcqActDetailMaster  {

	private AcqActDetailLogic acqActDetailLogic;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.initWeiMiBar(savedInstanceState,R.layout.wm_acq_act_detail);  
		this.acqActDetailLogic = new AcqActDetailLogic(this); 
		this.acqActDetailLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		this.setActionBarHomeAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				// The result is set before the default home action runs, so the caller receives
				// the position when the user leaves this way.
				acqActDetailLogic.setResult();
				super.callback(mActivity);
			}
		});
		actionBar.setTitle("动态详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onDestroy skip the logic while it is still null.
		if(this.acqActDetailLogic!=null)this.acqActDetailLogic.onResume();
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(this.acqActDetailLogic!=null) this.acqActDetailLogic.onDestroy();
	}
	
}
