/*
 * Adapter for the move-target list that only forwards to MatterSelectListAdapter.
 */
package com.drarazo.weimi.matter;

import com.drarazo.weimi.app.WeiMiActivity;

public class MatterMovedListAdapter extends MatterSelectListAdapter {

	public MatterMovedListAdapter(WeiMiActivity t,
			MatterSelectListAdapterListener _listener) {
		super(t, _listener);
	}
}
