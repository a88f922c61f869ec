/*
 * Hosts the component editor screen. It reads a HuaXuCmptInfo from the launching intent, sets the
 * action bar title to that info's name, and hands UI setup, the bar's option action and activity
 * results to a HuaXuCmptCrtLogic. Pressing the option action runs validation, which may end the
 * activity with a result.
 */
package com.drarazo.weimi.matter.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class HuaXuCmptCrt extends WeiMiActivity implements HuaXuCmptCrtMaster {
	
	private HuaXuCmptCrtLogic huaXuCmptCrtLogic;
	
	private HuaXuCmptInfo huaxuCmptInfo = new HuaXuCmptInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When the intent has no extras, the default empty HuaXuCmptInfo is kept. The key has to
		// match the one HuaXuCmptCrtCreator puts in the bundle.
		if (getIntent() != null && getIntent().getExtras() != null) {
			huaxuCmptInfo = (HuaXuCmptInfo) getIntent().getExtras().getSerializable("huaxuCmptInfo");
		}
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_create_action_js);
		// The option callback reads this field only when the bar action fires, so it can be
		// assigned after the bar is set up.
		huaXuCmptCrtLogic = new HuaXuCmptCrtLogic(this);
		huaXuCmptCrtLogic.initUI(savedInstanceState, huaxuCmptInfo);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(huaxuCmptInfo.getName());
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				// Does not finish the activity itself; the logic finishes it only after validation
				// succeeds.
				huaXuCmptCrtLogic.setResult();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes on to the logic, which hands it to the script logic so that pages it
		// started can receive their data.
		huaXuCmptCrtLogic.onActivityResult(requestCode, resultCode, data);
	}

}
