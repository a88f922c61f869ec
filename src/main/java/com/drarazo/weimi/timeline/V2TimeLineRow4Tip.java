/*
 * Timeline row for a tip entry: it inflates its tip layout into the inherited row view and calls
 * init, leaving binding to the base class.
 */
package com.drarazo.weimi.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.calrelor.sptas.R;

public class V2TimeLineRow4Tip extends V2TimeLineItemRow {

	public V2TimeLineRow4Tip(Context context) {
		this(context,null);
	}
	
	public V2TimeLineRow4Tip(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate( R.layout.wm_timeline_chat_tip , this );
		init(context);
	}
	
}
