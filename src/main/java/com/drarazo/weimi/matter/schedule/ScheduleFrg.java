/*
 * Hosts the schedule list. onCreateView inflates the layout, sets up the bar and creates
 * ScheduleFrgLogic. Lifecycle calls and toToday are then forwarded to that logic. The null checks
 * turn these forwards into no-ops while the logic has not been created yet.
 */
package com.drarazo.weimi.matter.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiFragment;
import com.calrelor.sptas.R;

/**
 * 日程主页面
 */
public class ScheduleFrg extends WeiMiFragment implements ScheduleFrgMaster{
	
	public static ScheduleFrg newInstance() {
		return new ScheduleFrg();
	}
	
	private ScheduleFrgLogic mainFrgLogic;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		// Asks the base class for resize soft-input mode before the view is inflated.
		super.softInputAdjustResize();
		View rootView = inflater.inflate(R.layout.v2_matter_schedule_list,container, false);
		initWeiMiBar(savedInstanceState, rootView);		
		
		mainFrgLogic = new ScheduleFrgLogic(this,rootView);
		mainFrgLogic.initUI(savedInstanceState);
		return rootView;
	}

	public void toToday(){
		if(mainFrgLogic!=null)mainFrgLogic.toToday();
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		if(mainFrgLogic!=null)mainFrgLogic.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mainFrgLogic!=null)mainFrgLogic.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mainFrgLogic!=null)mainFrgLogic.onDestroy();
	}

}
