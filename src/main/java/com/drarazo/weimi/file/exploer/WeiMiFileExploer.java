/*
 * Shows one file entry: reads the launch extras into a bundle, sets up the explorer layout and
 * action bar, and passes that bundle to the logic object, which it also tells when the activity is
 * destroyed.
 */
package com.drarazo.weimi.file.exploer;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class WeiMiFileExploer extends WeiMiActivity implements WeiMiFileExploerMaster {

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		weiMiFileExploerLogic = new WeiMiFileExploerLogic(this);
		if ( getIntent() != null && getIntent().getExtras() != null )
			bundle = getIntent().getExtras();

		initWeiMiBar(savedInstanceState, R.layout.wm_file_exploer);
		weiMiFileExploerLogic.initUI(savedInstanceState,bundle);
	}

	@Override
	public void initWeiMiBar( WeiMiActionBar actionBar ) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("文件");
		// The field starts as an empty Bundle, so this branch runs every time; getString returns
		// null when no "title" extra was passed.
		if ( bundle != null ) {
			actionBar.setTitle(bundle.getString("title"));
		}
	}

	private WeiMiFileExploerLogic weiMiFileExploerLogic;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		weiMiFileExploerLogic.onDestroy();
	}

	private Bundle bundle = new Bundle();

}
