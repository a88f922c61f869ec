/*
 * Activity for joining a four-yard matter: it keeps the soft keyboard hidden, sets the layout and
 * title, and hands an empty MatterInfo to MatterFourYardsJoinLogic. It forwards key presses and
 * destruction to that logic.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MatterFourYardsJoin extends WeiMiActivity implements MatterFourYardsJoinMaster 
{

	private MatterFourYardsJoinLogic faceJoinLogic;
	private MatterInfo matterInfo = new MatterInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before the layout is inflated so the keyboard stays hidden and the window resizes
		// instead of panning.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_four_yard_join);
		
		faceJoinLogic = new MatterFourYardsJoinLogic(this);
		faceJoinLogic.initUI(savedInstanceState, matterInfo);
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar)
	{
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.matter_four_yards_join_lable);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key goes to the logic, so its return value decides whether keys such as back are
		// consumed.
		return faceJoinLogic.onKeyDown(keyCode,event);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		faceJoinLogic.onDestory();
	}
	
}
