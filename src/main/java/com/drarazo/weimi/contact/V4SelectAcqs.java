/*
 * Hosts the acquaintance picker: the layout and action bar are set up here, while
 * V4SelectAcqsLogic does the work and receives this activity's results and destruction.
 */
package com.drarazo.weimi.contact;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * 选择熟人（可多选），结果以 "selectedInfos" 返回给调用方。
 */
public class V4SelectAcqs extends WeiMiActivity implements V4SelectAcqsMaster {

	private V4SelectAcqsLogic selectAcqsLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_select_acqs_list_v4);
		// The logic is kept in a field so onActivityResult and onDestroy can forward to it; both
		// check it for null first.
		selectAcqsLogic = new V4SelectAcqsLogic(this);
		// initUI 从 params[0] 读取启动参数
		selectAcqsLogic.initUI(savedInstanceState, getIntent().getExtras());
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		// Set after super so it replaces any title the base bar setup applied.
		actionBar.setTitle("选择参与人");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (selectAcqsLogic != null) {
			selectAcqsLogic.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (selectAcqsLogic != null) {
			selectAcqsLogic.onDestroy();
		}
	}
}
