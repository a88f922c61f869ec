/*
 * Wraps WeiMiCommentsListViewLogic for a given LinearLayout. The constructor builds the logic from
 * the layout's context and the listener and calls initUI once, and refresh hands the logic the
 * stored comment list.
 */
package com.drarazo.weimi.widget;

import android.widget.LinearLayout;

import com.drarazo.weimi.matter.act.MatterHuaXuCmtInfo;

import java.util.List;

public class WeiMiCommentsListViewHolder implements WeiMiCommentsListViewMaster, WeiMiCommentsTextViewMaster {

	private WeiMiCommentsListViewLogic weiMiCommentsViewLogic;
	/**
	 * Holds the caller's list by reference, so changes the caller makes to it show on the next
	 * refresh.
	 */
	private List<MatterHuaXuCmtInfo> commentInfos;

	public WeiMiCommentsListViewHolder(LinearLayout layout, List<MatterHuaXuCmtInfo> commentInfos,
			WeiMiCommentsTextViewListener commentsTextViewListener) {
		weiMiCommentsViewLogic = new WeiMiCommentsListViewLogic(layout.getContext(), commentsTextViewListener);
		this.commentInfos = commentInfos;
		weiMiCommentsViewLogic.initUI(null, layout);
	}

	public void refresh() {
		weiMiCommentsViewLogic.refresh(commentInfos);
	}

}
