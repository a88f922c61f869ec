/*
 * Feeds the guide pager one FeatureGuideFrg per drawable in CONTENT and tells each fragment
 * whether its image is the last one.
 */
package com.drarazo.weimi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calrelor.sptas.R;

class FeatureGuideFrgAdapter extends FragmentPagerAdapter {

	public FeatureGuideFrgAdapter(FragmentManager fm) {
		super(fm);
	}

	boolean isLastPic = false;

	@Override
	public Fragment getItem(int position) {
		// With the five images, position 4 sets isLastPic to true before its fragment is built.
		if (position == CONTENT.length - 1)
			isLastPic = true;
		return FeatureGuideFrg.newInstance(CONTENT[position], isLastPic);
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

	public static final int[] CONTENT = new int[] { R.drawable.feature_guide_1, R.drawable.feature_guide_2, R.drawable.feature_guide_3,
			R.drawable.feature_guide_4, R.drawable.feature_guide_5, };
}
