/*
 * Handles the delete item of a HuaXu entry's pop-up menu: a click dismisses the menu, then asks
 * the shared logic to delete the entry.
 */
package com.drarazo.weimi.matter.tmpl;

import android.view.View;

import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.widget.WeiMiMenu;

class HuaXuDeleteClickListener implements View.OnClickListener {

	final HuaXuMenuListener menuListener;
	private final WeiMiMenu menu;
	private final MatterHuaXuInfo huaXuInfo;

	HuaXuDeleteClickListener( HuaXuMenuListener menuListener, WeiMiMenu menu, MatterHuaXuInfo huaXuInfo) {
		super();
		this.menuListener = menuListener;
		this.menu = menu;
		this.huaXuInfo = huaXuInfo;
	}

	@Override
	public void onClick(View v) {
		menu.dismiss();
		// The parent matter's id is read through getMatterInfo(), so the entry must carry its
		// matter or this line throws.
		menuListener.logic.goDeleteAction(huaXuInfo.getMatterInfo().getId(), huaXuInfo.getId());
	}
}
