/*
 * Shows a message's delivery state as either a progress bar or a state icon, choosing by the
 * state's index, and sets the icon's image level apart for failed sends.
 */
package com.calrelor.sptas.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drarazo.weimi.timeline.State;
import com.calrelor.sptas.R;

/**
 * 消息发送状态 view
 */
public class MsgSendStateView extends RelativeLayout {

	private ImageView state_iv;
	private ProgressBar state_pb;
	
	public MsgSendStateView(Context context) {
			this(context, null);
	}
	
	public MsgSendStateView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
	}
	
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
			LayoutInflater.from(context).inflate(R.layout.bu_msg_send_state_view,
					this);
			state_iv = (ImageView) this.findViewById(R.id.state_iv);
			state_pb = (ProgressBar) this.findViewById(R.id.state_pb);
	}
	
	/**
	 * 设置
	 * 
	 * @param state{@link State}
	 */
	public void setState(State state) {
			// SENDING shows only the progress bar, and every other state shows only the icon; a
			// null state throws on getIndex.
			if (state.getIndex() == State.SENDING.getIndex()) {
				state_pb.setVisibility(View.VISIBLE);
				state_iv.setVisibility(View.GONE);
			} else {
				state_pb.setVisibility(View.GONE);
				state_iv.setVisibility(View.VISIBLE);
			}

			// Level 1 marks a failed send and level 0 every other state, including SENDING, where
			// the icon is hidden anyway.
			if (state.getIndex() == State.SEND_FAILED.getIndex()) {
				state_iv.setImageLevel(1);
			} else {
				state_iv.setImageLevel(0);
			}
	}

}
