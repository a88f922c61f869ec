/*
 * Fragment that inflates the v2 matter main layout, creates a MatterMainFrgLogic on that root view
 * and passes the new-item flag, resume, activity results and the search action on to it. The logic
 * only exists after onLayoutInflater runs, so each forwarding call checks for null first.
 */
package com.drarazo.weimi.matter.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.plat.WeiMiPlatFrag;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MatterMainFrg extends WeiMiPlatFrag implements V2MatterMainFrgMaster {

	private MatterMainFrgLogic mainFrgLogic;

	public static MatterMainFrg newInstance() {
		return newInstance(null);
	}

	/**
	 * A null bundle leaves the fragment's arguments unset.
	 */
	public static MatterMainFrg newInstance(Bundle bundle) {
		MatterMainFrg fragment = new MatterMainFrg();
		if (bundle != null)
			fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void hasNew(boolean has_new) {
		// A call made before the view is inflated is dropped, not queued.
		if (mainFrgLogic != null)
			mainFrgLogic.hasNew(has_new);
	}

	@Override
	public View onLayoutInflater(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.v2_matter_main_frg, container, false);
		mainFrgLogic = new MatterMainFrgLogic(this, rootView);
		mainFrgLogic.initUI(savedInstanceState);
		return rootView;
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				// There is no null check here, so a search tap must come after onLayoutInflater
				// has created the logic.
				mainFrgLogic.triggerSearch();
			}

			@Override
			public int getResId() {
				return R.drawable.v2_menu_search;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mainFrgLogic != null)
			mainFrgLogic.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the fragment base class first and then to the logic.
		if (mainFrgLogic != null)
			mainFrgLogic.onActivityResult(requestCode, resultCode, data);
	}

}
