/*
 * Activity that hosts the file browser for picking files and hands its behaviour to a
 * WeiMiFileListMainLogic. onCreate reads the requested mode from the launching intent, then builds
 * and initialises the logic. Back presses are forwarded to that logic, which closes the activity
 * only when the browser cannot go back itself.
 */
package com.drarazo.weimi.file.browser;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.file.browser.WeiMiFileListSelectListener.WeiMiFileMode;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class WeiMiFileListMain extends WeiMiActivity	implements WeiMiFileListMainMaster{

	private WeiMiFileListMainLogic fileListMainLogic ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.initWeiMiBar(savedInstanceState, R.layout.wm_file_browser);
		Bundle bundle = new Bundle() ;

		// Chat_file is the fallback if reading the extras throws.
		WeiMiFileMode fileMode = WeiMiFileMode.Chat_file ;
		try {
			// Only the bundle assignment is guarded. Without extras, the mode lookup reads the
			// empty new Bundle, so getInt returns the default index 0 and the mode is Chat_file.
			if(this.getIntent()!=null && this.getIntent().getExtras()!=null)
				bundle = this.getIntent().getExtras()  ;
				fileMode = WeiMiFileMode.valueBy( bundle.getInt("fileMode", WeiMiFileMode.Chat_file.index));
			} catch (Exception e) {
		}
		fileListMainLogic = new WeiMiFileListMainLogic(WeiMiFileListMain.this, fileMode) ;
		fileListMainLogic.initUI(savedInstanceState)  ;
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle("文件");
	}	
	
	@Override
	public void onBackPressed() {
		fileListMainLogic.onBackPressed();
	}
}
