/*
 * Activity that sets its layout through initWeiMiBar, builds OpenMatterMainLogic and hands its UI
 * setup to that logic. It then forwards resume and activity results to the logic.
 */
package com.drarazo.weimi.matter.open;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

public class OpenMatterMain extends WeiMiActivity implements
		OpenMatterMainMaster {
	private OpenMatterMainLogic mainFrgLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.v2_matter_open_main);
		mainFrgLogic = new OpenMatterMainLogic(this);
		mainFrgLogic.initUI(savedInstanceState);
		
	}

	@Override
	public void onResume() {
		super.onResume(); 
		// Forwarding is skipped if the logic was never created.
		if(mainFrgLogic != null) {
			mainFrgLogic.onResume();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mainFrgLogic != null) {
			mainFrgLogic.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
