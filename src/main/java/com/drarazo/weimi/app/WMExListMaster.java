/*
 * Fits the expandable-list view holder to a WeiMiActivity, resolving every widget lookup made in
 * initUI through the activity's own findViewById.
 */
package com.drarazo.weimi.app;

import android.view.View;

public interface WMExListMaster extends WMActyMaster {

	static class WMExListInterface implements WMExListAbsMaster.WMExListAbsViewInterface {
		private WeiMiActivity mActivity;

		public WMExListInterface(WeiMiActivity t) {
			this.mActivity = t;
		}

		@Override
		public View findViewById(int id) {
			return mActivity.findViewById(id);
		}

	}

	static abstract class WMExListViewHolder<G, C> extends WMExListAbsMaster.WMExListAbsViewHolder<WeiMiActivity, G, C> {

		public WMExListViewHolder(WeiMiActivity t) {
			super(t, new WMExListInterface(t));
		}
		/**
		 * Supplies the adapter up front, so getItem and the other data methods can reach it before
		 * initUI runs.
		 */
		public WMExListViewHolder(WeiMiActivity t,WMExAdapter<G, C> adapter) {
			super(t, new WMExListInterface(t),adapter);
		}
	}

}
