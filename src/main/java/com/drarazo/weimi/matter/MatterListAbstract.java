/*
 * Base activity for matter list screens. It adds an add option and a more button to the action bar
 * and builds the right-side menu of four create or join actions. The add option and the menu's
 * first entry both start a new matter through redirectSendMatter with empty arguments. The other
 * entries launch face-to-face creation or one of the two four-yards screens. Key presses are
 * handed to onKeyDownListener.
 */
package com.drarazo.weimi.matter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public abstract class MatterListAbstract extends WeiMiActivity{

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				toNewCreatMatter();
			}

			@Override
			public int getResId() {
				return R.drawable.v2_add;
			}
		});
		// The more button only opens the menu; its contents come from initRightMenuView.
		actionBar.setRightAction(new WeiMiActionBar.AbstractAction(R.drawable.v2_more) {
			@Override
			public void performAction(View view) {
				openOption();
			}
		});
		
	}
	
	private void toNewCreatMatter(){
		redirectSendMatter("", "", false);
	}
	
	private void toFace2faceCreate(){
		new MatterFace2FaceCreateMaster.MatterFace2FaceCreator(this).toFace2faceCreate();
	}
	
	/**
	 * Both four-yards launches send the same ID_EDIT=false extra and differ only in target class
	 * and request code (3848 here, 3849 for joining); their results reach onActivityResult, which
	 * passes them straight to super.
	 */
	private void toFourYardsCreate(){
		Intent intent =new Intent();
		intent.setClass(this, MatterFourYardsCreate.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("ID_EDIT", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, 3848);
	}
	
	private void toMatterFourYardsJoin(){
		Intent intent =new Intent();
		intent.setClass(this, MatterFourYardsJoin.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("ID_EDIT", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, 3849);
	}

	private View optionView;

	@SuppressLint("InflateParams")
	@Override
	public View initRightMenuView() {
		// The menu is inflated again on each call and kept in optionView; its four entries share
		// one listener that tells them apart by view id.
		optionView = LayoutInflater.from(this).inflate(
				R.layout.wm_matter_list_option, null);
		final View opt_create_matter = optionView
				.findViewById(R.id.opt_create_matter);
		final View opt_face2face_create = optionView
				.findViewById(R.id.opt_face2face_create);
		final View opt_four_yards_create = optionView
				.findViewById(R.id.opt_four_yards_create);
		final View opt_four_yards_join = optionView
				.findViewById(R.id.opt_four_yards_join);
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(v.getId() == opt_create_matter.getId()){
					toNewCreatMatter();
				}else if(v.getId() == opt_face2face_create.getId()){
					toFace2faceCreate();
				}else if(v.getId() == opt_four_yards_create.getId()){
					toFourYardsCreate();
				}else if(v.getId() == opt_four_yards_join.getId()){
					toMatterFourYardsJoin();
				}
				// Runs after whichever branch fired, so the menu is closed once the chosen screen
				// has been started.
				closeOption();
			}
		};
		opt_create_matter.setOnClickListener(l);
		opt_face2face_create.setOnClickListener(l);
		opt_four_yards_create.setOnClickListener(l);
		opt_four_yards_join.setOnClickListener(l);
		return optionView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The return value of onKeyDownListener decides whether the key event counts as handled.
		return onKeyDownListener(keyCode, event);
	}
	
}
