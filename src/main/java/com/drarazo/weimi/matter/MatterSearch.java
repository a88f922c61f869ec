/*
 * Shows the matter search screen. onCreate sets the layout through initWeiMiBar, then creates and
 * initialises a MatterListLogic, and wires home_btn to finish the activity. onResume passes on to
 * the logic only once the logic has been created.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

public class MatterSearch extends WeiMiActivity implements MatterSearchMaster {
	private MatterSearchMaster.MatterListLogic matterListLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_search);
		matterListLogic = new MatterSearchMaster.MatterListLogic(this);
		matterListLogic.initUI(savedInstanceState);

		findViewById(R.id.home_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MatterSearch.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != matterListLogic) {
			matterListLogic.onResume();
		}

	}

}
