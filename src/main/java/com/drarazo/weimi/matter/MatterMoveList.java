/*
 * Screen that asks the user to choose the matter to move to. It hands its UI, activity results and
 * teardown to MatterMoveListLogic, which receives the MatterHuaXuInfo and delOriginal flag read
 * from the launching intent's extras.
 */
package com.drarazo.weimi.matter;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MatterMoveList extends WeiMiActivity implements MatterMoveListMaster {

	/**
	 * The default instance and false flag stay in place only when the intent carries no extras.
	 */
	private MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();
	
	private boolean delOriginal = false;

	private MatterMoveListLogic matterMoveListLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				huaXuInfo = (MatterHuaXuInfo) getIntent().getExtras().getSerializable("huaXuInfo");
				delOriginal = getIntent().getExtras().getBoolean("delOriginal", false);
			}
		}
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_moved_list);
		matterMoveListLogic = new MatterMoveListLogic(this,huaXuInfo,delOriginal);
		matterMoveListLogic.initUI(savedInstanceState);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (matterMoveListLogic != null) {
			// Results reach the logic before the superclass handles them.
			matterMoveListLogic.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar mWeiMiBar) {
		super.initWeiMiBar(mWeiMiBar);
		mWeiMiBar.setTitle("请选择要移动到的事情");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The logic is released after the superclass teardown and assumes onCreate has created it.
		matterMoveListLogic.onDestroy();
	}

}
