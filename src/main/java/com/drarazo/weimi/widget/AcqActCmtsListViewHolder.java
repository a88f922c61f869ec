/*
 * Wraps an AcqActCmtsListViewLogic around a caller's LinearLayout and comment list: the
 * constructor builds the logic and its reusable views, and each refresh redraws the held list into
 * that layout.
 */
package com.drarazo.weimi.widget;

import android.widget.LinearLayout;

import com.drarazo.weimi.contact.act.AcqCmtInfo;

import java.util.List;

public class AcqActCmtsListViewHolder implements AcqActCmtsListViewMaster,AcqActCmtsTextViewMaster{
	
	private AcqActCmtsListViewLogic weiMiCommentsViewLogic;
	private List<AcqCmtInfo> commentInfos;

	public AcqActCmtsListViewHolder(LinearLayout layout, List<AcqCmtInfo> commentInfos, AcqActCmtsTextViewListener commentsTextViewListener) {
		// The logic takes its Context from the layout, so the row views it creates belong to the
		// layout's context.
		this.weiMiCommentsViewLogic = new  AcqActCmtsListViewLogic(layout.getContext(),commentsTextViewListener);
		this.commentInfos = commentInfos;
		// initUI reads the layout from its first extra parameter, so it must be passed here; the
		// Bundle is not used.
		this.weiMiCommentsViewLogic.initUI(null , layout);
	}

	/**
	 * The list is held by reference, so entries the caller adds or removes show up on the next
	 * refresh; this overload always folds long lists.
	 */
	public void refresh(){
		this.weiMiCommentsViewLogic.refresh(commentInfos);
	}
 
}
