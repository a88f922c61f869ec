/*
 * Binds the avatar on a platform fragment. The logic creates the holder, and in initUI the holder
 * looks up user_icon and registers the click. The logic then loads the mid-size avatar for cuid. A
 * tap on the avatar calls openDesktop on the host, cast to WeiMiPlatFrag.
 */
package com.drarazo.weimi.plat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;

public interface WeiMiPlatFrgMaster extends WMFrgMaster{

	static class WeiMiPlatFrgLogic extends WMFrgLogic<WeiMiPlatFrgViewHolder> {
		public WeiMiPlatFrgLogic(WeiMiFragment t, View convertView) {
			super(t, new WeiMiPlatFrgViewHolder(convertView), convertView);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			super.initUI(savedInstanceState, params);
			mViewHolder.initUI(this, savedInstanceState, params);
			
			// Runs after the holder's initUI, because user_icon is only assigned there.
			UserAvatarHolder.getInstance().displayImage4Mid(mActivity.cuid, mViewHolder.user_icon);
		}
			
		/**
		 * The cast assumes the logic was built for a WeiMiPlatFrag, as WeiMiPlatFrag.onCreateView
		 * does; any other host throws ClassCastException.
		 */
		private void openDesktop() {
			((WeiMiPlatFrag)mActivity).openDesktop();
		}

		
	}

	static class WeiMiPlatFrgViewHolder extends WMFrgViewHolder { 
		private WeiMiPlatFrgLogic platFrgLogic;
		private ImageView user_icon;
		
		public WeiMiPlatFrgViewHolder(View t) {
			super(t);
		}
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,Object... params) {
			platFrgLogic = (WeiMiPlatFrgLogic)logic;
			
			user_icon = (ImageView)mT.findViewById(R.id.user_icon);
			user_icon.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			 if(v.getId() == user_icon.getId()) {
				  platFrgLogic.openDesktop();
			 } 
		}
		
	}
}
