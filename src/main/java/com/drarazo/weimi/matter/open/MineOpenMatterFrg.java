/*
 * Fragment that shows one list of public matters, with the MinePubMatterType it is given picking
 * which list. It inflates a pull-to-refresh list layout and passes the root view and the type to
 * MineOpenMatterFrgLogic, which owns loading, querying and display. Pause, resume and activity
 * results go on to that logic once onCreateView has created it.
 */
package com.drarazo.weimi.matter.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MineOpenMatterFrg extends WeiMiFragment implements MineOpenMatterFrgMaster {
	
	private MineOpenMatterFrgMaster.MineOpenMatterFrgLogic openFrgLogic;
				
	private MinePubMatterType type = MinePubMatterType.NULL ;

	private static final String ARG_TYPE = "matter_type";
	/**
	 * The type is set only through this factory and kept in the arguments bundle, so an instance
	 * the system recreates gets it back; one made directly by the no-argument constructor keeps NULL.
	 */
	public  static MineOpenMatterFrg newInstance(MinePubMatterType type) {
		MineOpenMatterFrg mattersFrg = new MineOpenMatterFrg();
		mattersFrg.type = type ;
		Bundle args = new Bundle();
		args.putSerializable(ARG_TYPE, type);
		mattersFrg.setArguments(args);
		return mattersFrg;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		softInputAdjustResize();
		// The type is read back from the arguments on every view creation, because a fragment the
		// system recreates comes back through the no-argument constructor with the field reset to
		// NULL; only the bundle survives.
		Bundle args = getArguments();
		if (args != null && args.getSerializable(ARG_TYPE) != null) {
			type = (MinePubMatterType) args.getSerializable(ARG_TYPE);
		}
		View rootView = inflater.inflate(R.layout.common_pull_list, container, false);
		initWeiMiBar(savedInstanceState, rootView);
		// A new logic is built for each new view, so it always holds the current root view and the
		// type read above.
		openFrgLogic = new MineOpenMatterFrgLogic(this,rootView,type);
		openFrgLogic.initUI(savedInstanceState);
		return rootView;
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle(R.string.v2_discover_matter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// openFrgLogic is still null if the view was never created, so the check skips the call
		// then.
		if(openFrgLogic != null) openFrgLogic.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    if(openFrgLogic != null) openFrgLogic.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(openFrgLogic != null) openFrgLogic.onActivityResult(requestCode, resultCode, data);
	}
		

}
