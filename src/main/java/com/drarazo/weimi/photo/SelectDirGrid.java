/*
 * Shows the pictures of one album, named by the "bucket" extra, as a grid driven by
 * SelectDirGridLogic. In multiple mode an option action on the bar calls done, which appends the
 * ticked paths to PhotoBitmapHolder and answers RESULT_OK; in single mode a tap answers at once.
 */
package com.drarazo.weimi.photo;

import android.app.Activity;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * The pictures of one album; see SelectDirRootMaster. The option action confirms a multiple
 * pick.
 */
public class SelectDirGrid extends WeiMiActivity implements SelectDirRootMaster {

	private SelectDirGridLogic selectDirGridLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The logic exists before the bar is set up, and the option callback reads this field when
		// it is pressed.
		selectDirGridLogic = new SelectDirGridLogic(this);
		initWeiMiBar(savedInstanceState, R.layout.wm_select_dir_grid);
		// initUI finds its views by id, so it runs after the layout resource has been handed to
		// initWeiMiBar.
		selectDirGridLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		// The album name is also the title; pictures with no album name come under the empty name.
		actionBar.setTitle(getIntent().getStringExtra(EXTRA_BUCKET));
		// Single mode gets no confirm action, because a tap already answers.
		if (!getIntent().getBooleanExtra(EXTRA_SINGLE, false)) {
			setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
				@Override
				public void callback(Activity mActivity) {
					selectDirGridLogic.done();
				}
			});
		}
	}

}
