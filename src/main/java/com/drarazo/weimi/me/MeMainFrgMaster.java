/*
 * Pairs a logic class with a view holder for the profile fragment. The logic creates its holder
 * from the root view, and initUI passes the logic to the holder, which keeps it as a
 * back-reference. The click and resume handlers are empty, so beyond this wiring the pair takes no
 * action.
 */
package com.drarazo.weimi.me;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WeiMiFragment;

import org.bu.android.app.BuMaster;

public interface MeMainFrgMaster extends WMFrgMaster  {

	public static class MeMainFrgLogic extends WMFrgMaster.WMFrgLogic<MeMainFrgViewHoler>{
		
		public MeMainFrgLogic(WeiMiFragment t,View convertView) {
			super(t, new MeMainFrgViewHoler(convertView),convertView);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
		}

		@Override
		protected void onResume() {
			
		}

	}
	
	class MeMainFrgViewHoler extends WMFrgViewHolder {

		protected MeMainFrgLogic mainFrgLogic;

		public MeMainFrgViewHoler(View t) {
			super(t);
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> Logic,
				Bundle savedInstanceState, Object... params) {
			// Requires the logic passed in to be a MeMainFrgLogic; any other BuLogic here throws
			// ClassCastException.
			mainFrgLogic = (MeMainFrgLogic) Logic;
			
		}

	}
}
