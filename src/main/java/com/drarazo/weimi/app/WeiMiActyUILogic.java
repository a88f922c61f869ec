package com.drarazo.weimi.app;

import org.bu.android.app.UILogic;

/**
 * Logic of a WeiMiActivity page.
 */
public abstract class WeiMiActyUILogic<V> extends UILogic<WeiMiActivity, V> {

	public WeiMiActyUILogic(WeiMiActivity t, V v) {
		super(t, v);
	}
}
