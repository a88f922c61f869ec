/*
 * Shows a tips screen built from one weather result object. A caller hands the result over with
 * setBaiDuWthRstInfo before the view exists; onCreateView passes it into WeiMiWeatherTipFrgLogic,
 * which fills a list. The same result is saved to and restored from the instance-state Bundle
 * under one key, so the list survives recreation.
 */
package com.drarazo.weimi.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class WeiMiWeatherTipFrg extends WeiMiFragment implements WeiMiWeatherTipFrgMaster {

	private BaiDuWthRstInfo baiDuWthRstInfo;
	public static WeiMiWeatherTipFrg newInstance(){
		return new WeiMiWeatherTipFrg();
	}
	
	private WeiMiWeatherTipFrgLogic mainFrgLogic; 
 
	/**
	 * Has to be called before onCreateView, because the logic gets the value once, in its
	 * constructor.
	 */
	public void setBaiDuWthRstInfo(BaiDuWthRstInfo baiDuWthRstInfo) {
		this.baiDuWthRstInfo = baiDuWthRstInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		softInputAdjustResize();
		// Restoring must come before the logic is built. Otherwise a recreated fragment would give
		// the logic the field as it stood on the new instance rather than the saved result.
		if (savedInstanceState != null)
			baiDuWthRstInfo = (BaiDuWthRstInfo) savedInstanceState.getSerializable("baiDuWthRstInfo");
		View frgView = inflater.inflate(R.layout.wm_weather_tip, container, false);
		initWeiMiBar(savedInstanceState, frgView); 
		mainFrgLogic = new WeiMiWeatherTipFrgLogic(this,frgView,baiDuWthRstInfo);
		mainFrgLogic.initUI(savedInstanceState);
		return frgView;
	}	
 
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreateView reads back.
		outState.putSerializable("baiDuWthRstInfo", baiDuWthRstInfo);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar wmBar) {
		super.initWeiMiBar(wmBar);
		wmBar.setTitle("小提示");
	}
	@Override
	public void onResume() {
		super.onResume();
		// The logic exists only after onCreateView has run, so it can still be null here.
		if(mainFrgLogic != null)
			mainFrgLogic.onResume();
	}
}
