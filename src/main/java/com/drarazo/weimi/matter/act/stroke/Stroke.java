/*
 * Hosts the trip-planning screen: it reads the edit flag and the list model from the launching
 * intent's extras, builds a StrokeLogic from them and hands it the extras. It then forwards every
 * lifecycle, result and state-saving callback to that logic. The action bar's option button
 * depends on the model: a confirm action when creating, an edit icon that toggles editing in
 * HUAXUE_EDIT, and none otherwise.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class Stroke extends WeiMiActivity implements StrokeMaster {

	private StrokeLogic strokeLogic;
	private boolean isEdit = false;
	/**
	 * Starts as an empty Bundle, so initUI gets a non-null bundle even when the activity is
	 * started without extras.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * Creating is the default when no extras arrive; a missing "model" key reads as 0 through
	 * Bundle.getInt before StrokeModel.valueBy maps it.
	 */
	private StrokeModel strokeMode = StrokeModel.CREATOR;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getIntent() != null && getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
			isEdit = bundle.getBoolean("isEdit", false);
			strokeMode = StrokeModel.valueBy(bundle.getInt("model"));
		}

		initWeiMiBar(savedInstanceState, R.layout.wm_matter_huaxu_stroke_new);
		strokeLogic = new StrokeLogic(this, isEdit, strokeMode);
		strokeLogic.initUI(savedInstanceState, bundle);
	}

	@Override
	public void initWeiMiBar(final WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("行程规划");
		// Modes are compared by their index field, so any model other than CREATOR and HUAXUE_EDIT
		// leaves the bar without an option action.
		if (strokeMode.index == StrokeModel.CREATOR.index) {
			setOptionAction(actionBar,new WeiMiActivityHolder.OnOptionListener() {
				@Override
				public void callback(Activity mActivity) {
					// The listener reads strokeLogic only when tapped, so it must be assigned by
					// then; onCreate assigns it right after bar setup.
					strokeLogic.onSureOfCreateCmpt();
				}
			});
		} else if (strokeMode.index == StrokeModel.HUAXUE_EDIT.index) {
			setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
				
				@Override
				public void callback(Activity mActivity) {
					strokeLogic.wmActionTogger(actionBar);
					
				}
				@Override
				public int getResId() {
					return R.drawable.v2_edit;
				}
			});;
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on after the superclass has handled them, so the logic sees the
		// result of every request code.
		strokeLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		strokeLogic.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		strokeLogic.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		strokeLogic.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		strokeLogic.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		strokeLogic.onDestroy();
	}

}
