/*
 * Screen that creates or edits a matter through a web template page, delegating to
 * MatterEdit4JsLogic. It reads the same extras as MatterEdit, and only when MATTER_INFO is
 * present. It calls initUI, then loads the template for the given mode. The save action blocks
 * offline saves that involve non-WeiMi users, and otherwise calls editMatter or creatMatter
 * according to the ID_EDIT flag.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.matter.tmpl.MatterTmplInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.misc.SystemStatusHelper;

public class MatterEdit4Js extends WeiMiActivity implements MatterEdit4JsMaster {

	private MatterEdit4JsLogic matterEdit4JsLogic;

	private MatterInfo matterInfo = new MatterInfo();

	private MatterTmplInfo matterTmplInfo = new MatterTmplInfo(true);

	// 是否编辑状态 true:修改任务，false:创建任务
	private boolean isEddit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The soft keyboard is always forced hidden here, whatever extras are passed.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		matterEdit4JsLogic = new MatterEdit4JsLogic(this);
		if (null != this.getIntent() && null != this.getIntent().getExtras()) {
			if (this.getIntent().getExtras()
					.containsKey("MATTER_INFO")) {
				isEddit = this.getIntent().getExtras()
						.getBoolean("ID_EDIT", false);
				// Both flags are set on the logic before initUI and loadWebTemplate run.
				matterEdit4JsLogic.setIsEditMatterInfo(isEddit);
				matterEdit4JsLogic.setMustSaveWeimiAndTimeLine(getIntent().getExtras().getBoolean(
						"timeLine_send",false));
				matterInfo = (MatterInfo) this.getIntent().getExtras()
						.getSerializable("MATTER_INFO");
				matterTmplInfo = (MatterTmplInfo) this.getIntent().getExtras()
						.getSerializable("MATTER_TMPL_INFO");
				// Without a template extra, a new MatterTmplInfo(true) is used, the same default
				// as the field.
				if (null == matterTmplInfo)
					matterTmplInfo = new MatterTmplInfo(true); // 标识新任务
			}
		}

		initWeiMiBar(savedInstanceState,R.layout.wm_matter_edit_js);

		matterEdit4JsLogic.initUI(savedInstanceState, matterInfo);
		// The web template loads only after initUI, and it receives the edit mode and the resolved
		// template.
		matterEdit4JsLogic.loadWebTemplate(isEddit,matterTmplInfo);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed to the logic without filtering.
		matterEdit4JsLogic
				.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar weiMiActionBar) {
		super.initWeiMiBar(weiMiActionBar);
		weiMiActionBar.setTitle(R.string.matter_edit_label);
		
		setOptionAction(weiMiActionBar, new WeiMiActivityHolder.OnOptionListener(){

			@Override
			public void callback(Activity mActivity) {
				boolean isHasNotWeiMiUser = matterEdit4JsLogic
						.isHasNotWeiMiUser();
				// When offline with any non-WeiMi participant, only a toast is shown and nothing
				// is saved.
				if (!SystemStatusHelper.isNetworkAvailable()
						&& isHasNotWeiMiUser) {
					WeiMiToast.show(
							R.string.matter_has_no_in_weimi_persons,
							new Integer[0]);
				} else if (isEddit) {
					matterEdit4JsLogic.editMatter();
				} else {
					matterEdit4JsLogic.creatMatter();
				}
			}
			
		});
	}
	
}
