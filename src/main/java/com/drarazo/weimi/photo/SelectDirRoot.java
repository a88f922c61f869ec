/*
 * Lists the albums of the media store through SelectDirRootLogic and, when the opened album
 * answers RESULT_OK, passes that answer on to its own caller and closes, so the caller sees one
 * result.
 */
package com.drarazo.weimi.photo;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * Album list of the picker; see SelectDirRootMaster.
 */
public class SelectDirRoot extends WeiMiActivity implements SelectDirRootMaster {

	private SelectDirRootLogic selectDirRootLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_select_dir_root);
		selectDirRootLogic = new SelectDirRootLogic(this);
		// initUI looks its views up by id, so it follows the layout given to initWeiMiBar.
		selectDirRootLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("相册");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logic relays only REQ_SELECT_GRID with RESULT_OK; other results leave this list
		// open.
		selectDirRootLogic.onActivityResult(requestCode, resultCode, data);
	}

}
