/*
 * Hosts a list screen whose behaviour lives in MatterRecycleBinLogic. onCreate sets the layout
 * through initWeiMiBar, builds the logic with this activity, and has it set up the UI. Activity
 * results, resume and the action-bar option button are then forwarded to it.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MatterRecycleBin extends WeiMiActivity implements MatterRecycleBinMaster {

	private MatterRecycleBinLogic matterListLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		initWeiMiBar(savedInstanceState, R.layout.v2_cmpts_list);
		
		this.matterListLogic  = new MatterRecycleBinLogic(MatterRecycleBin.this);
		
		matterListLogic.initUI(savedInstanceState);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(matterListLogic!=null){
			// The logic sees the result before the superclass handles it.
			matterListLogic.onActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initWeiMiBar(final WeiMiActionBar actionBar) {

		super.initWeiMiBar(actionBar);

		actionBar.setTitle(R.string.matter_quited_matter);

		// The callback reads matterListLogic when the option is tapped, not when it is registered,
		// so it uses the instance assigned in onCreate.
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {

			@Override
			public int getResId() {
				return R.drawable.v2_more;
			}

			@Override
			public void callback(Activity mActivity) {
				matterListLogic.moreOptionMenu();
			}

		});

	}

	@Override
	protected void onResume() {

		super.onResume();

		if (matterListLogic != null) {
			// Lets the logic refresh after the superclass has resumed.
			matterListLogic.onResume();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
