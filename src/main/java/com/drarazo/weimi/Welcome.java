/*
 * Entry activity that prepares local files and forwards its lifecycle to a WelcomeLogic. Creating
 * the directories and unpacking the template resources happens in the constructor. That work
 * therefore runs when the system instantiates the activity, before onCreate.
 */
package com.drarazo.weimi;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.drarazo.weimi.matter.tmpl.MatterResourcesMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.wxapi.WXEntryActivity;

import org.bu.android.misc.FileHolder;

@SuppressLint("HandlerLeak")
public class Welcome extends WXEntryActivity implements WelcomeMaster ,
											MatterResourcesMaster{
 
	private WelcomeMaster.WelcomeLogic welcomeLogic; 
	
	public Welcome() {
		super();
		FileHolder.createDir();
		MatterResourcesLogic resourcesLogic = new MatterResourcesLogic();
		resourcesLogic.unzipResourcesToSdcard();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// welcomeLogic is assigned here. onResume and onDestroy depend on onCreate having run
		// first, which the activity lifecycle ensures.
		welcomeLogic=new  WelcomeMaster.WelcomeLogic(this);
		welcomeLogic.initUI(savedInstanceState);
		
	}
	 

	
	@Override
	protected void onResume() {
		super.onResume();
		welcomeLogic.onResume(); 
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		welcomeLogic.onDestroy();
	}
 
 
 
}
