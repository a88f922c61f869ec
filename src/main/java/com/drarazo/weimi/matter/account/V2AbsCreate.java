/*
 * A base fragment for a "create" screen that subclasses fill in. It inflates a shared layout, sets
 * up the action bar, then passes the root view and the stored listener to an overridable hook. The
 * bar's home action pops the back stack. Its option action calls the overridable onSure hook.
 */
package com.drarazo.weimi.matter.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class V2AbsCreate extends WeiMiFragment{
	
	/**
	 * Read once, during onCreateView. It must be set before the view is created, or the subclass
	 * hook receives null.
	 */
	protected V2AbsCreateMaster.V2AbsCreateListener absCreateListener ;
	
	public void setDropCreateListener(V2AbsCreateMaster.V2AbsCreateListener absCreateListener){
		this.absCreateListener = absCreateListener ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		softInputAdjustResize();
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		final View rootView = inflater.inflate(R.layout.wm_matter_account_create_v2, container , false);
		initWeiMiBar(savedInstanceState, rootView); 
		// Subclasses build their form here. The default body does nothing.
		onCreateView( rootView , savedInstanceState ,  absCreateListener ); 
		return rootView;
	}
 
	 
	protected void onCreateView(View rootView, Bundle savedInstanceState , 
			V2AbsCreateMaster.V2AbsCreateListener absCreateListener ) {
		
	}
	
	/**
	 * This is the confirm hook. By default it does nothing.
	 */
	protected void onSure(Activity mActivity){
		
	}
  

	 @Override
		public void initWeiMiBar(WeiMiActionBar actionBar ){
			actionBar.setTitle("记一笔");   
			actionBar.setHomeAction(WeiMiActivityHolder.getOptionAction(this.getWMActivity(), R.drawable.v2_cancel, new WeiMiActivityHolder.OnOptionListener() {
				@Override
				public void callback(Activity mActivity) {
					FragmentManager mFragmentManager = getWMActivity().getSupportFragmentManager() ;
			 		// Popping the back stack closes this screen only if the fragment was added
			 		// with addToBackStack.
			 		mFragmentManager.popBackStack();
				}
				@Override
				public int getResId() {
					return R.drawable.v2_cancel;
				}
			}));
		// The confirm option carries no icon override here and delegates to onSure with the
		// calling activity.
		this.setOptionAction(actionBar  , new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				onSure(mActivity);
			}
		});
	}
 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
	}
 
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
 
}
