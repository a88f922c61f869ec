/*
 * Hosts the email-binding screen: it sets the layout through the action-bar setup, passes the
 * intent extras to a BindEmailLogic that fills and owns the input, and sends the action bar's
 * option button to that logic's submit step.
 */
package com.drarazo.weimi.setting;

import android.app.Activity;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class BindEmail extends WeiMiActivity implements BindEmailMaster {

	private BindEmailLogic bindEmailLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_bind_email);
		bindEmailLogic = new BindEmailLogic(this);
		// Starts from an empty Bundle so initUI gets a non-null bundle even when the intent
		// carries no extras.
		Bundle bundle = new Bundle();
		if (getIntent() != null && getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
		}
		bindEmailLogic.initUI(savedInstanceState,bundle);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.bu_txt_bind_email);
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			
			@Override
			public void callback(Activity mActivity) {
				bindEmailLogic.sumbit();
			}
		});
	}

}
