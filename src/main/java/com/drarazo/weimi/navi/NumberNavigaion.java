/*
 * Runs the main number-navigation screen. It inflates wm_navi, titles the action bar and puts a
 * "more" icon on its right that opens an option menu. The menu's marker entry opens
 * FixedPhoneMarker with an empty FixedPhoneInfo. Activity results, key presses and lifecycle
 * events go to NumberNavigaionLogic, with null checks in case onCreate has not built it yet.
 */
package com.drarazo.weimi.navi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * 号码导航
 */
public class NumberNavigaion extends WeiMiActivity implements NumberNavigaionMaster {
	static String TAG = NumberNavigaion.class.getName();
	private NumberNavigaionLogic numberNavigaionLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_navi);
		numberNavigaionLogic = new NumberNavigaionLogic(this);
		numberNavigaionLogic.initUI(savedInstanceState);
	}
	
	/**
	 * 设置导航图标-右上角
	 */
	@SuppressLint("InflateParams")
	@Override
	public View initRightMenuView() {
	     // The menu is inflated without a parent, which is why the InflateParams lint warning is
	     // suppressed.
	     View  view = getLayoutInflater().inflate(R.layout.wm_navi_option, null);
	    view.findViewById(R.id.opt_marker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FixedPhoneInfo fixedPhoneInfo = new FixedPhoneInfo();
				// An empty info opens the marker form blank for a new entry; the option menu is
				// closed after the launch.
				FixedPhoneMarkerMaster.FixedPhoneMarkerHolder.tomark(NumberNavigaion.this, fixedPhoneInfo);
				closeOption();
			}
		});
	    return view ;
    }

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("号码导航");
		actionBar.setRightAction(new OptionAction());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The logic sees the result before the base activity handles it.
		numberNavigaionLogic.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return onKeyDownListener(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The null checks cover lifecycle calls that may arrive when onCreate has not yet assigned
		// the logic.
		if (numberNavigaionLogic != null) {
			numberNavigaionLogic.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (numberNavigaionLogic != null) {
			numberNavigaionLogic.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (numberNavigaionLogic != null) {
			numberNavigaionLogic.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Here the logic saves its state before the framework's super method runs.
	 */
	protected void onActySaveInstanceState(Bundle outState) {
		if (numberNavigaionLogic != null) {
			numberNavigaionLogic.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	protected void onActyRestoreInstanceState(Bundle savedInstanceState) {
		if (numberNavigaionLogic != null) {
			numberNavigaionLogic.onRestoreInstanceState(savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	 

	/**
	 * 设置导航图标-右上角-选项卡
	 * 
	 */
	private class OptionAction extends WeiMiActionBar.AbstractAction {
		public OptionAction() {
			// The icon shown on the action bar's right; tapping it calls openOption.
			super(R.drawable.v2_more);
		}

		@Override
		public void performAction(View v) {
			openOption();
		}
	}

}
