/*
 * Timeline row for a deleted chat entry: it inflates its own layout into the inherited row view
 * and calls init, with no binding of its own.
 */
package com.drarazo.weimi.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.calrelor.sptas.R;

public class V2TimeLineRow4Deleted extends V2TimeLineItemRow {

	public V2TimeLineRow4Deleted(Context context) {
		this(context,null);
	}
	
	public V2TimeLineRow4Deleted(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate( R.layout.wm_timeline_chat_deleted , this );
		init(context);
	}
	
}
