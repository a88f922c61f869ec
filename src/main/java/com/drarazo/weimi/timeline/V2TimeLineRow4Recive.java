/*
 * Timeline row for a received message: it inflates its layout, caches the send-type label and read
 * marker, and after the base bindData fills both from the entry.
 */
package com.drarazo.weimi.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class V2TimeLineRow4Recive extends V2TimeLineItemRow {
	private TextView msg_type_tv;
	private ImageView read_iv;
	
	public V2TimeLineRow4Recive(Context context) {
		this(context,null);
	}
	public V2TimeLineRow4Recive(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate( R.layout.wm_timeline_chat_recive , this );
		msg_type_tv = (TextView) findViewById( R.id.msg_type_tv );
		read_iv =(ImageView) findViewById( R.id.read_iv );
		init(context);
	}
	
	/**
	 * TIP_INFO counts as text here, so tip entries never show the unread marker.
	 */
	private boolean isTextBody( TimeLineInfo timeLineInfo ) 
	{
		return timeLineInfo.getBodyType().getIndex() ==TimeLineInfoMaster.BodyType.TEXT.getIndex() 
				|| timeLineInfo.getBodyType().getIndex()==TimeLineInfoMaster.BodyType.TIP_INFO.getIndex();
	}
	
	@Override
	public void bindData(V2TimeLineItemRowInfo rowInfo) {
		super.bindData(rowInfo);
		msg_type_tv.setText( rowInfo.timeLineInfo.getMsgSendType() );
		// The unread icon appears only for unread entries whose body is neither TEXT nor TIP_INFO.
		// An unread image entry gets it, while an unread text entry gets translate1x1. Both
		// branches set an image, so a reused row drops the old marker.
		if ( rowInfo.timeLineInfo.getRead().ordinal() == TimeLineInfoMaster.Read.UN_READ.ordinal() && !isTextBody( rowInfo.timeLineInfo ))
			read_iv.setImageResource( R.drawable.ic_un_read );
		else
			read_iv.setImageResource( R.drawable.translate1x1 );
	}
}
