/*
 * Handles the add-to-schedule item of a HuaXu entry's pop-up menu: a click dismisses the menu and
 * passes the entry, together with the shared logic's common web view, to the schedule logic.
 */
package com.drarazo.weimi.matter.tmpl;

import android.view.View;

import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.widget.WeiMiMenu;

class HuaXuScheduleClickListener implements View.OnClickListener {
	final HuaXuMenuListener menuListener;
	private final WeiMiMenu menu;
	private final MatterHuaXuInfo huaXuInfo;

	HuaXuScheduleClickListener( HuaXuMenuListener menuListener, WeiMiMenu menu,MatterHuaXuInfo huaXuInfo) {
		super();
		this.menuListener = menuListener;
		this.menu = menu;
		this.huaXuInfo = huaXuInfo;
	}

	@Override
	public void onClick(View v) {
		menu.dismiss();
		menuListener.logic.scheduleLogic.scheduleHuaxu(menuListener.logic.mViewHolder.common_web_view, huaXuInfo);
	}
}
