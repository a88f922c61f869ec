/*
 * Shows the message list screen: the fragment inflates its layout and hands the view to
 * MsgMainFrgLogic, which sets up the UI. Activity results and the pause, resume and destroy
 * callbacks are then forwarded to that logic object. The action bar's add option opens a contact
 * picker, and its result also goes to the logic object.
 */
package com.drarazo.weimi.msg.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.contact.V2SelectContactsAlone;
import com.drarazo.weimi.plat.WeiMiPlatFrag;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MsgMainFrg extends WeiMiPlatFrag implements MsgMainFrgMaster {

	public static MsgMainFrg newInstance() {
		return newInstance(null);
	}
	
	public static MsgMainFrg newInstance(Bundle bundle) {
		MsgMainFrg fragment = new MsgMainFrg();
		// Arguments are set only when a bundle is given, so newInstance() leaves getArguments()
		// null.
		if(bundle!=null){
			 fragment.setArguments(bundle);
		}
		
		return fragment;
	}
	
	
	private MsgMainFrgLogic mainFrgLogic ;
	
	@Override
	public View onLayoutInflater(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.v2_msg_main_frg, container, false);
		// The logic object exists only after the view is inflated, which is why every lifecycle
		// forward below checks it for null.
		this.mainFrgLogic = new MsgMainFrgLogic(this, rootView);
		this.mainFrgLogic.initUI(savedInstanceState);
		return rootView;
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar weimiActionBar) {
		super.initWeiMiBar(weimiActionBar);
		setOptionAction(weimiActionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				toContactsSelect();
			}
			
			@Override
			public int getResId() {
				return R.drawable.v2_add;
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mainFrgLogic!=null){
			mainFrgLogic.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void toContactsSelect() {
		Intent intent = new Intent(getWMActivity(), V2SelectContactsAlone.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		// Request code 770 comes back through onActivityResult and is passed unchanged to
		// mainFrgLogic, which receives every result this fragment gets.
		startActivityForResult(intent, 770);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mainFrgLogic!=null){
			mainFrgLogic.onPause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mainFrgLogic!=null){
			mainFrgLogic.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mainFrgLogic!=null){
			mainFrgLogic.onDestroy();
		}
	}
	
	

}
