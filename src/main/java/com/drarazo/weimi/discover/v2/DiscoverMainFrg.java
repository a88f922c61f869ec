/*
 * Hosts the discover screen as a fragment: it inflates the layout, hands the view to a
 * DiscoverMainFrgLogic that wires the widgets, and forwards each resume to that logic so it can
 * refresh data.
 */
package com.drarazo.weimi.discover.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.plat.WeiMiPlatFrag;
import com.calrelor.sptas.R;

/*
 * 发现 主FRG
 */
public class DiscoverMainFrg extends WeiMiPlatFrag implements
		DiscoverMainFrgMaster {

	private DiscoverMainFrgLogic mainFrgLogic;

	public static DiscoverMainFrg newInstance() {
		return newInstance(null);
	}

	public static DiscoverMainFrg newInstance(Bundle b) {
		DiscoverMainFrg fragment = new DiscoverMainFrg();
		// A null bundle leaves the arguments unset rather than attaching an empty one.
		if (b != null)
			fragment.setArguments(b);
		return fragment;

	}

	@Override
	public View onLayoutInflater(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View fragView = inflater.inflate(R.layout.v2_discover_main_frg,
				container, false);
		mainFrgLogic = new DiscoverMainFrgLogic(this, fragView);
		mainFrgLogic.initUI(savedInstanceState);
		return fragView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The logic exists only after onLayoutInflater has run, so a resume before inflation is
		// skipped.
		if (mainFrgLogic != null) {
			mainFrgLogic.onResume();
		}
	}

}
