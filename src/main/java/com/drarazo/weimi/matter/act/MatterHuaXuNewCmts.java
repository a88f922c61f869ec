/*
 * Screen that lists new comments for one action entry. onCreate sets up the layout and bar, takes
 * the MatterHuaXuInfo passed under the "huaXuInfo" extra (or keeps an empty one if none is given),
 * and hands it to MatterHuaXuNewCmtsLogic to build the UI. onDestroy passes the teardown on to
 * that logic before the activity's own teardown.
 */
package com.drarazo.weimi.matter.act;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MatterHuaXuNewCmts extends WeiMiActivity implements
		MatterHuaXuNewCmtsMaster {

	private MatterHuaXuNewCmtsMaster.MatterHuaXuNewCmtsLogic matterHuaXuNewCmtsLogic;

	private MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the logic is created, so initUI can find its views.
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_huaxu_new_cmts);
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("huaXuInfo")) {
				huaXuInfo = (MatterHuaXuInfo) bundle.getSerializable("huaXuInfo");
			}
		}
		matterHuaXuNewCmtsLogic = new MatterHuaXuNewCmtsLogic(this,huaXuInfo);
		matterHuaXuNewCmtsLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		setActionBarHomeAction(actionBar);
		actionBar.setTitle(getString(R.string.matter_new_comments));
	}

	@Override
	protected void onDestroy() {
		// Skipped if onCreate did not reach the point where the logic is created.
		if (matterHuaXuNewCmtsLogic != null)
			matterHuaXuNewCmtsLogic.onDestroy();
		super.onDestroy();
	}

}
