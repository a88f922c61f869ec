/*
 * Activity that hosts the upload list: it sets up the upload layout through the base bar and hands
 * all list work to FileUploadLogic.
 */
package com.drarazo.weimi.file.upload;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

public class WeiMiFileUpload extends WeiMiActivity implements WeiMiFileUploadMaster {
	
	private FileUploadLogic fileUploadLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.upload_main);
		setResult(RESULT_OK);
		fileUploadLogic = new FileUploadLogic(this);
		fileUploadLogic.initUI(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		// Clears the shared upload cache before this screen goes away.
		fileUploadLogic.onDestory();
		setResult(RESULT_OK);
		super.onDestroy();
	}
	
	

}
