package com.drarazo.weimi.widget;

import android.content.Context;

import com.calrelor.sptas.R;

/**
 * The item list of a WeiMiDo, built like WeiMiMenuItemPop with the WeiMiDo button style.
 */
public class WeiMiDoItemPop extends WeiMiMenuItemPop {

	public WeiMiDoItemPop(Context context) {
		super(context, R.layout.wm_do_item_btn);
	}
}
