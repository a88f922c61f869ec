/*
 * Handles the copy item of a HuaXu entry's pop-up menu: a click dismisses the menu, passes the
 * captured entry to the copy logic reached through the owning menu listener, then shows a
 * confirmation toast.
 */
package com.drarazo.weimi.matter.tmpl;

import android.view.View;

import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.calrelor.sptas.ui.WeiMiToast;

class HuaXuCopyClickListener implements View.OnClickListener {
	final HuaXuMenuListener menuListener;
	private final WeiMiMenu menu;
	private final MatterHuaXuInfo huaXuInfo;

	HuaXuCopyClickListener( HuaXuMenuListener menuListener, WeiMiMenu menu,MatterHuaXuInfo huaXuInfo) {
		super();
		this.menuListener = menuListener;
		this.menu = menu;
		this.huaXuInfo = huaXuInfo;
	}

	@Override
	public void onClick(View v) {
		menu.dismiss();
		menuListener.logic.huaXuCopyLogic.copy(huaXuInfo);
		WeiMiToast.show("已复制到剪贴板，可在创建花絮时粘贴", new Integer[0]);
	}
}
