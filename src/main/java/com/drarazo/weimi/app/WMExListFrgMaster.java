/*
 * Fits the expandable-list view holder to a fragment: every widget lookup the holder makes is
 * resolved against the fragment's root View through WMExListInterface.
 */
package com.drarazo.weimi.app;

import android.view.View;

public interface WMExListFrgMaster extends WMFrgMaster {

	static class WMExListInterface implements WMExListAbsMaster.WMExListAbsViewInterface {
		private View mT;

		public WMExListInterface(View t) {
			this.mT=t;
		}

		@Override
		public View findViewById(int id) {
			return mT.findViewById(id);
		}

	}

	static abstract class WMExListFrgViewHolder<G, C> extends WMExListAbsMaster.WMExListAbsViewHolder<View, G, C> {

		public WMExListFrgViewHolder(View t) {
			super(t, new WMExListInterface(t));
		}
	}

}
