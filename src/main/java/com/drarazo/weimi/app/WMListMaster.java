package com.drarazo.weimi.app;

import android.view.View;

public interface WMListMaster extends WMActyMaster {

	/**
	 * Lookup strategy that resolves ids against the activity's whole content hierarchy.
	 */
	public static class WMListInterface implements WMListAbsMaster.WMListAbsViewInterface {
		private WeiMiActivity mActivity;

		public WMListInterface(WeiMiActivity acty) {
			mActivity = acty;
		}

		@Override
		public View findViewById(int id) {
			return mActivity.findViewById(id);
		}
	}

	/**
	 * Activity flavour of the list holder: the activity is both the holder's target and the source
	 * of view lookups, and the adapter may be supplied now or later in initUI.
	 */
	public abstract static class WMListViewHolder<D> extends
			WMListAbsMaster.WMListAbsViewHolder<WeiMiActivity, D> {

		public WMListViewHolder(WeiMiActivity t) {
			super(t, new WMListInterface(t));
		}
		
		public WMListViewHolder(WeiMiActivity t , WMAdapter<D> adapter) {
			super(t, new WMListInterface(t) , adapter);
		}
	}

}
