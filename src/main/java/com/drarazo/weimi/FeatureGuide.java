/*
 * Shows the feature guide: onCreate inflates the layout and builds a FeatureGuideLogic, which
 * receives every click, and a back press calls LogoutHolder.logout4BackPresss before the normal
 * back handling.
 */
package com.drarazo.weimi;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.misc.LogoutHolder;
import com.calrelor.sptas.R;

public class FeatureGuide extends WeiMiActivity implements FeatureGuideMaster, View.OnClickListener {

	private FeatureGuideLogic featureGuideLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.feature_guid);
		featureGuideLogic = new FeatureGuideLogic(this);
		featureGuideLogic.initUI(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		featureGuideLogic.onClick(v);
	}

	@Override
	public void onBackPressed() {
		LogoutHolder.logout4BackPresss();
		super.onBackPressed();
	}

}
