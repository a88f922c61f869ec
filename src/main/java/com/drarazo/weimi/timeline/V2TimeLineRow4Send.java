/*
 * Timeline row for a sent message: it inflates its layout, caches the send-type label and
 * MsgSendStateView, and after the base bindData shows the entry's send state and type.
 */
package com.drarazo.weimi.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.chat.MsgSendStateView;

public class V2TimeLineRow4Send extends V2TimeLineItemRow {

	private TextView msg_type_tv;
	private MsgSendStateView state_view;
	
	public V2TimeLineRow4Send(Context context) {
		this(context,null);
	}
	
	public V2TimeLineRow4Send(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate( R.layout.wm_timeline_chat_send , this );
		msg_type_tv = (TextView) findViewById( R.id.msg_type_tv );
		state_view =(MsgSendStateView) findViewById( R.id.state_view );
		init(context);
	}
	
	@Override
	public void bindData(V2TimeLineItemRowInfo rowInfo) {
		super.bindData(rowInfo);
	    // Both views are set on every bind, so a reused row never keeps the previous entry's state
	    // or label.
	    state_view.setState( rowInfo.timeLineInfo.getState() );
	    msg_type_tv.setText( rowInfo.timeLineInfo.getMsgSendType() );
	}
	
}
