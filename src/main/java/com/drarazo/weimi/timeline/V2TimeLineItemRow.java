/*
 * Wraps a LinearLayout around V2TimeLineItemRowLogic. The constructor creates the logic and runs
 * its initUI once, and each bindData call from the adapter goes straight to that logic.
 */
package com.drarazo.weimi.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class V2TimeLineItemRow extends LinearLayout implements V2TimeLineItemRowMaster,
		V2TimeLineItemRowMaster.V2TimeLineItemRowListener {

	private V2TimeLineItemRowLogic timeLineItemLogic;

	public V2TimeLineItemRow(Context context) {
		this(context, null);
	}

	public V2TimeLineItemRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected void init(Context mContext) {
		this.timeLineItemLogic = new V2TimeLineItemRowLogic(this);
		this.timeLineItemLogic.initUI(null);
	}

	@Override
	public void bindData(V2TimeLineItemRowInfo rowInfo) {
		this.timeLineItemLogic.bindData(rowInfo);
	}

}
