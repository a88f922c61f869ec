/*
 * Hosts the matter search screen: onCreate sets up the layout and bar through initWeiMiBar, then
 * builds a MatterListLogic that wires up the search box, keyword grid and result list, and makes
 * the home button close the screen. onResume forwards to the logic.
 */
package com.drarazo.weimi.matter.search;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

public class SearchComplex extends WeiMiActivity implements SearchComplexMaster {

	private SearchComplexMaster.MatterListLogic matterListLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initWeiMiBar(savedInstanceState, R.layout.wm_matter_search);
		matterListLogic = new SearchComplexMaster.MatterListLogic(this);
		matterListLogic.initUI(savedInstanceState);
		findViewById(R.id.home_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (matterListLogic != null) {
			matterListLogic.onResume();
		}
	}
}
