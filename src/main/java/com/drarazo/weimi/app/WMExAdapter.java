/*
 * Adds to the expandable list adapter one opaque token that callers can store and read back; the
 * adapter itself never uses it.
 */
package com.drarazo.weimi.app;

import android.content.Context;

import java.util.List;

import org.bu.android.widget.exlist.BuExListViewAdapter;
import org.bu.android.widget.exlist.BuExModelInfo;

public abstract class WMExAdapter<G, C> extends BuExListViewAdapter<G, C> {

	private Object token;

	public WMExAdapter(Context context, List<BuExModelInfo<G, C>> datas) {
		super(context, datas);
	}

	public Object getToken() {
		return token;
	}

	public void setToken(Object token) {
		this.token = token;
	}

}
