/*
 * Hosts the dynamic matter screen. It inflates the layout, sets up the WeiMi bar, builds
 * MatterDynamicFrgLogic on the root view and forwards hasNew, pause, resume and activity results
 * to it.
 */
package com.drarazo.weimi.matter.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiFragment;
import com.calrelor.sptas.R;

public class MatterDynamicFrg extends WeiMiFragment implements MatterDynamicFrgMaster {

	private MatterDynamicFrgLogic mainFrgLogic;
	
	public static MatterDynamicFrg newInstance(){
		return new MatterDynamicFrg();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		softInputAdjustResize();
		final View rootView = inflater.inflate(
				R.layout.v2_matter_news_frg, container, false);
		initWeiMiBar(savedInstanceState, rootView);
		mainFrgLogic = new MatterDynamicFrgLogic(this, rootView);
		mainFrgLogic.initUI(savedInstanceState);
		return rootView;
	}

	@Override
	public void hasNew(boolean hasNew) {
		// The logic exists only after onCreateView, so every forwarded call checks for null first.
		if (mainFrgLogic != null) {
			mainFrgLogic.hasNew(hasNew);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		if(mainFrgLogic != null){
			mainFrgLogic.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mainFrgLogic != null){
			mainFrgLogic.onResume();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mainFrgLogic != null)
			mainFrgLogic.onActivityResult(requestCode, resultCode, data);
	}

}
