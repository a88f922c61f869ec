/*
 * Abstract base fragment for platform pages. Subclasses supply their layout through
 * onLayoutInflater. The fragment caches that root view across onCreateView calls, detaches it from
 * any old parent, and builds a new WeiMiPlatFrgLogic each time. A WeiMiPlatListener passed in the
 * arguments under "mWeiMiPlatListener" receives openDesktop, whether it comes from MenuAction or
 * from a tap on the avatar.
 */
package com.drarazo.weimi.plat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

	public abstract class WeiMiPlatFrag extends WeiMiFragment implements WeiMiPlatFrgMaster {
		private WeiMiPlatListener mWeiMiPlatListener ;
		private View rootView = null;
		private WeiMiPlatFrgLogic weiMiPlatFrgLogic;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	softInputAdjustResize();
			 // Inflation and bar setup happen only on the first call; later calls reuse the cached
			 // view.
			 if(rootView == null){
             rootView = onLayoutInflater(inflater, container, savedInstanceState);		
			initWeiMiBar(savedInstanceState, rootView);
		}
		// the cached view may still be attached to a previous parent
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null) {
			parent.removeView(rootView);
		}
		
		// The logic is rebuilt on every call, which rebinds the avatar click and reloads the
		// avatar.
		weiMiPlatFrgLogic = new WeiMiPlatFrgLogic(WeiMiPlatFrag.this,rootView);
		weiMiPlatFrgLogic.initUI(savedInstanceState);
		return rootView;
		} 
		

	
		

		@Override
		public void initWeiMiBar(Bundle savedInstanceState, View rootView,
				boolean listener) {
			// The listener is read before the base bar setup. If the key is absent it stays null,
			// and openDesktop then does nothing.
			if(getArguments() != null) {
				Bundle bundle = getArguments();
				if(bundle.containsKey("mWeiMiPlatListener")) {
					mWeiMiPlatListener = (WeiMiPlatListener) bundle.getSerializable("mWeiMiPlatListener");
				}
			}
			
			super.initWeiMiBar(savedInstanceState, rootView, listener);
		}

		@Override
		public void initWeiMiBar(WeiMiActionBar actionBar) {            
			// Centres the title view and leaves it empty.
			actionBar.getTitleView().setGravity(Gravity.CENTER);
			actionBar.setTitle("");
		}
		
		public abstract View onLayoutInflater(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
		public void openDesktop() {	
			if(mWeiMiPlatListener!=null) mWeiMiPlatListener.openDesktop();
		}
		
		/**
		 * Action-bar button using the v2_menu drawable; performing it calls this fragment's
		 * openDesktop.
		 */
		class MenuAction extends  WeiMiActionBar.AbstractAction {	
			public MenuAction() {
				super(R.drawable.v2_menu);
			}
		@Override
			public void performAction(View view) {
				  WeiMiPlatFrag.this.openDesktop();
			}
			
		}
	
	}
