/*
 * Binds the list holder to a fragment: views are found under the given root View, which also
 * serves as the holder's target object.
 */
package com.drarazo.weimi.app;

import android.view.View;

public interface WMListFrgMaster extends WMFrgMaster{

	public static class WMListInterface implements WMListAbsMaster.WMListAbsViewInterface {
		private View mT;

		public WMListInterface(View t) {
			mT = t;
		}

		@Override
		public View findViewById(int id) {
			return mT.findViewById(id);
		}
	}

	public abstract static class WMListFrgViewHolder<D> extends
			WMListAbsMaster.WMListAbsViewHolder<View, D> {

		public WMListFrgViewHolder(View t) {
			super(t, new WMListInterface(t));
		}
	}

}
