/*
 * Hosts the profile screen as a fragment: it inflates the screen's layout, hands the root view to
 * a MeMainFrgLogic that sets up the UI, and passes resume events on to that logic.
 */
package com.drarazo.weimi.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.plat.WeiMiPlatFrag;
import com.calrelor.sptas.R;

public class MeMainFrg extends WeiMiPlatFrag implements MeMainFrgMaster {

	private MeMainFrgLogic mainFrgLogic;
	
	public MeMainFrg(){
		super();
	}

	@Override
	public View onLayoutInflater(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {  
		View rootView = inflater.inflate(R.layout.v2_me_main_frg, container, false);
		mainFrgLogic = new MeMainFrgLogic(this,rootView);
		mainFrgLogic.initUI(savedInstanceState);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The logic exists only after onLayoutInflater has run, so resume is forwarded only once
		// the view has been built.
		if(mainFrgLogic!=null){
			mainFrgLogic.onResume();
		}
	}
	
}
