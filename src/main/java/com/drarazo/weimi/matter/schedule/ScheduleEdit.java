/*
 * Screen used both to create and to edit a schedule. The launching intent's extras pick the mode
 * and supply the schedule. ScheduleCreateLogic does the work and receives the bar's option action,
 * back presses and destruction.
 */
package com.drarazo.weimi.matter.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class ScheduleEdit extends WeiMiActivity implements ScheduleEditMaster {
	
	private ScheduleEditMaster.ScheduleCreateLogic actionCreateLogic;
	
	private ScheduleInfo mScheduleInfo = new ScheduleInfo();
	private boolean isEdit = false;//新建和编辑日程使用同一Activity,true=编辑
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if(getIntent()!=null && getIntent().getExtras()!=null){
			Bundle bundle = getIntent().getExtras();
			// When extras are present, this replaces the default empty ScheduleInfo, and it
			// becomes null if the extras lack the mScheduleInfo key.
			mScheduleInfo = (ScheduleInfo) bundle.getSerializable("mScheduleInfo");
			isEdit = bundle.getBoolean("isEdit", false);
		}
		initWeiMiBar(savedInstanceState, R.layout.v2_matter_schedule_create);
		actionCreateLogic = new ScheduleCreateLogic(this,mScheduleInfo,isEdit);

		// initUI runs only when extras were supplied; without them the logic is built but its UI
		// is not initialized here.
		if(getIntent()!=null && getIntent().getExtras()!=null){
			actionCreateLogic.initUI(savedInstanceState);
		}

	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("日程");
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				actionCreateLogic.createOrEdit();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the logic decides whether the screen closes.
		actionCreateLogic.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionCreateLogic.onDestroy();
	}
	
	
	
}
