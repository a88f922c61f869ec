/*
 * PopupWindow that clears its anchor's selected state whenever it is dismissed, so a non-null
 * anchor is needed before dismiss() runs.
 */
package com.calrelor.sptas.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class WeiPopWindow extends PopupWindow {
    protected View anchor;

	public WeiPopWindow(Context pContext, View pAnchor) {
		super(pContext);
		this.anchor = pAnchor;
	}
	
	
	@Override
	public void dismiss() {
		super.dismiss();
		anchor.setSelected(false);
	}
}
