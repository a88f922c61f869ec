/*
 * Memo screen that keeps the soft keyboard hidden and resizes the window for it, then inflates its
 * layout under the action bar. It hands the intent extras to MatterNotepadLogic and tears that
 * logic down after the activity's own destroy.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * 备忘录
 * 
 */
public class MatterNotepad extends WeiMiActivity implements MatterNotepadMaster {

	private MatterNotepadLogic matterNotepadLogic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | 
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_notepad);
	 
		matterNotepadLogic = new MatterNotepadLogic(this);
		
		// The empty default means initUI never receives null when the screen is launched without
		// extras.
		Bundle bundle = new Bundle();
		if (null != getIntent() && null != getIntent().getExtras()) {
			bundle = getIntent().getExtras();
		}
		
		matterNotepadLogic.initUI(savedInstanceState, bundle);
	} 
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar); 
		actionBar.setTitle(R.string.matter_notepad_label);
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		matterNotepadLogic.onDestory();
	} 
}
