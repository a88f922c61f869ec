package com.drarazo.weimi.widget;

import android.view.View;

public interface WeiMiDoMaster {

	/**
	 * Supplies the title and the item view of one WeiMiDo show.
	 */
	public interface WeiMiDoListener {
		String getTitle();

		View getMenus(WeiMiDo weiMiDo);
	}
}
