/*
 * Activity screen that lists itinerary-planning (行程规划) entries. In onCreate it builds a
 * StrokeCmptLogic from itself and the inherited matterInfo, then hands the saved state to initUI.
 * After that, onActivityResult, onResume and onDestroy are passed on to the logic object. toCreate
 * opens the creation dialog with the Discover_Stroke type.
 */
package com.drarazo.weimi.cmpts;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;

/**
 * 行程规划
 */
public class StrokeCmpt extends AbsCmpt implements StrokeCmptMaster {

	 private StrokeCmptLogic mainFrgLogic;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 mainFrgLogic = new StrokeCmptLogic(this, matterInfo);
		 mainFrgLogic.initUI(savedInstanceState);
	 }

	 @Override
	 public void initWeiMiBar(WeiMiActionBar actionBar) {
		 super.initWeiMiBar(actionBar);
		 actionBar.setTitle("行程规划");
	 }

	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // The null check makes the call do nothing if onCreate has not yet assigned the logic.
		 // The same check is used in onResume and onDestroy.
		 if (mainFrgLogic != null) {
			 mainFrgLogic.onActivityResult(requestCode, resultCode, data);
		 }
	 }
	 
	 @Override
	 protected void toCreate() {
		 // The dialog is shown under the fragment tag "Discover_Location", so that tag is the one
		 // to look up this fragment by.
		 new CmptsTransition(HuaXuCreateSuperMaster.HuaXuCreatType.Discover_Stroke,true).show(getSupportFragmentManager(),"Discover_Location");
	 }

	 @Override
	 public void onResume() {
		 super.onResume();
		 if (mainFrgLogic != null) {
			 mainFrgLogic.onResume();
		 }
	 }

	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 if (mainFrgLogic != null) {
			 mainFrgLogic.onDestroy();
		 }
	 }

}
