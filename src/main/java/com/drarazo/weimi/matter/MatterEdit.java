/*
 * Screen for creating a new matter or editing an existing one, with the form work delegated to
 * MatterEditLogic. Intent extras set the edit mode, keyboard visibility, the timeline flag, the
 * matter and its template; they are read only when MATTER_INFO is present, and otherwise the
 * screen creates a blank matter. When creating, the action bar offers MatterTmpl under request
 * code 3936. Picking a non-default template opens MatterEdit4Js with the same code, and its OK
 * result is forwarded as this activity's result before it finishes.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.matter.tmpl.MatterTmpl;
import com.drarazo.weimi.matter.tmpl.MatterTmplInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.misc.StartHelper;
import org.bu.android.misc.SystemStatusHelper;

public class MatterEdit extends WeiMiActivity implements MatterEditMaster {
	private MatterEditLogic matterGeneralCreateLogic;

	private MatterInfo matterInfo = new MatterInfo();

	private MatterTmplInfo matterTmplInfo = new MatterTmplInfo(true);

	// 是否编辑状态 true:修改任务，false:创建任务
	private boolean isEddit = false;
	// 是否要显示keyboard 默认隐藏
	private boolean showKeyBorad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The logic is built before the extras are read, so the edit and timeline flags are set on
		// it before initUI.
		matterGeneralCreateLogic = new MatterEditLogic(this);
		if (null != this.getIntent() && null != this.getIntent().getExtras()) {
			if (this.getIntent().getExtras()
					.containsKey("MATTER_INFO")) {
				// The key is spelled "ID_EDIT"; without it, the screen stays in create mode.
				isEddit = this.getIntent().getExtras()
						.getBoolean("ID_EDIT", false);
				// keyboard 显示状态
				showKeyBorad = getIntent().getExtras().getBoolean(
						"IS_SHOW_KEYBORAD", false);
				matterGeneralCreateLogic.setIsEditMatterInfo(isEddit);
				matterGeneralCreateLogic.setMustSaveWeimiAndTimeLine(getIntent().getExtras().getBoolean(
						"timeLine_send",false));
				matterInfo = (MatterInfo) this.getIntent().getExtras()
						.getSerializable("MATTER_INFO");
				matterTmplInfo = (MatterTmplInfo) this.getIntent().getExtras()
						.getSerializable("MATTER_TMPL_INFO");
				if (null == matterTmplInfo)
					matterTmplInfo = new MatterTmplInfo(true); // 标识新任务

			}
		}

		// ADJUST_RESIZE is always set; the keyboard is forced hidden unless IS_SHOW_KEYBORAD was
		// true.
		if (showKeyBorad) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		// The layout must be inflated before initUI so the logic can bind its views.
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_general_create);
		matterGeneralCreateLogic.initUI(savedInstanceState, matterInfo);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar weiMiActionBar) {
		super.initWeiMiBar(weiMiActionBar);
		if (isEddit)
			weiMiActionBar.setTitle(R.string.matter_edit_label);
		else
			weiMiActionBar.setTitle(R.string.matter_create_matter_lable);

		setActionBarHomeAction(weiMiActionBar,
				new WeiMiActivityHolder.OnOptionListener() {

					@Override
					public void callback(Activity mActivity) {
						matterGeneralCreateLogic.onBackPressed();

					}

					@Override
					public int getResId() {
						return R.drawable.v2_back_l;
					}
				});
		// A new matter may take a template: its page is edited in MatterEdit4Js.
		if (!isEddit)
			weiMiActionBar.setRightAction(new WeiMiActionBar.AbstractAction(R.drawable.ic_matter_template_nomarl_icon) {
				@Override
				public void performAction(View view) {
					StartHelper.start4ResultActivity(MatterEdit.this, new Intent(MatterEdit.this, MatterTmpl.class), 3936);
				}
			});
		setOptionAction(weiMiActionBar,
				new WeiMiActivityHolder.OnOptionListener() {

					@Override
					public void callback(Activity mActivity) {
						boolean isHasNotWeiMiUser = matterGeneralCreateLogic
								.isHasNotWeiMiUser();
						// Offline saving is refused only when some participant is not a WeiMi
						// user, and then only a toast is shown.
						if (!SystemStatusHelper.isNetworkAvailable()
								&& isHasNotWeiMiUser) {
							WeiMiToast.show(
									R.string.matter_has_no_in_weimi_persons,
									new Integer[0]);
						} else if (isEddit) {
							matterGeneralCreateLogic.doEditMatter();
						} else {
							matterGeneralCreateLogic.doCreateMatter();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		matterGeneralCreateLogic.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		matterGeneralCreateLogic.onKeyDown(keyCode, event);
		// The logic sees every key first, then the default key handling still runs.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 3936 result carrying matterTmplInfo comes from the template picker; a default template
		// keeps editing on this screen.
		if (requestCode == 3936 && resultCode == RESULT_OK && data.hasExtra("matterTmplInfo")) {
			matterTmplInfo = (MatterTmplInfo) data.getSerializableExtra("matterTmplInfo");
			if (!matterTmplInfo.isDefualtTmpl())
				startActivityForResult(new Intent(this, MatterEdit4Js.class).putExtras(getIntent())
						.putExtra("MATTER_INFO", matterInfo).putExtra("MATTER_TMPL_INFO", matterTmplInfo), 3936);
		} else if (requestCode == 3936 && resultCode == RESULT_OK) { // created from the template
			// A 3936 OK result without matterTmplInfo comes from MatterEdit4Js, so its data
			// becomes this screen's result.
			setResult(resultCode, data);
			finish();
		}
		// The logic receives every result, including the 3936 ones handled above.
		matterGeneralCreateLogic
				.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The logic is released after the activity's own teardown.
		matterGeneralCreateLogic.onDestroy();
	}
}
