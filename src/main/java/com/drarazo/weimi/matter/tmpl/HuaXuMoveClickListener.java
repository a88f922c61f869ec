/*
 * Handles the move item of a HuaXu entry's pop-up menu by opening the matter move list for the
 * captured entry, started from the shared logic's activity, and then dismissing the menu.
 */
package com.drarazo.weimi.matter.tmpl;

import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.MatterMoveListMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.widget.WeiMiMenu;

class HuaXuMoveClickListener implements View.OnClickListener {
	final HuaXuMenuListener menuListener;
	private final MatterHuaXuInfo huaXuInfo;
	private final WeiMiMenu menu;

	HuaXuMoveClickListener( HuaXuMenuListener menuListener, MatterHuaXuInfo huaXuInfo,WeiMiMenu menu) {
		super();
		this.menuListener = menuListener;
		this.huaXuInfo = huaXuInfo;
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		new MatterMoveListMaster.MatterMoveListGo(menuListener.logic.mActivity).go(huaXuInfo);
		menu.dismiss();
	}
}
