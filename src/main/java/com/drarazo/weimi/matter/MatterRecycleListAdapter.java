/*
 * Adapts the select-list adapter to the recycle bin, sending a tap on an item to the logic's item
 * menu and a long press to its notepad navigation.
 */
package com.drarazo.weimi.matter;

import com.drarazo.weimi.app.WeiMiActivity;

public class MatterRecycleListAdapter extends MatterSelectListAdapter implements MatterRecycleBinMaster {

	public MatterRecycleListAdapter(WeiMiActivity t, final MatterRecycleBinLogic dropListLogic) {
		super(t, new MatterSelectListAdapterListener() {

			@Override
			public void onItemLongClick(MatterInfo data) {
				dropListLogic.toNotePad(data);
			}

			@Override
			public void onItemClick(MatterInfo data) {
				dropListLogic.itemOptionMenu(data);
			}

		});
	}
}
