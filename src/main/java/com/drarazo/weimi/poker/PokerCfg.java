/*
 * Screen for choosing a poker style: it passes its layout to initWeiMiBar, then builds a
 * PokerCfgLogic that fills the grid. initUI finds the grid by id, so it runs after the layout is
 * passed in.
 */
package com.drarazo.weimi.poker;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class PokerCfg extends WeiMiActivity implements PokerCfgMaster {
	private PokerCfgLogic pokerCfgLogic;
	
	/* (non-Javadoc)
	 * @see com.drarazo.weimi.app.WeiMiActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_poker_cfg);
		pokerCfgLogic = new PokerCfgLogic(this);
		pokerCfgLogic.initUI(savedInstanceState);
	}
	
	
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		// The action bar title is fixed text, not read from a resource.
		actionBar.setTitle("配置样式");
	}



}
