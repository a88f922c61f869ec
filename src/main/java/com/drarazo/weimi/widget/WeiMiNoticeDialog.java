/*
 * Dialog-style panel that inflates wm_notice_dialog_content into itself and exposes a title, a
 * page indicator, a content area for callers to fill, and cancel and confirm buttons. Button taps
 * go to a NoticeListener, which can also supply the button texts at the moment it is set. The text
 * and visibility setters act directly on the inflated views, so they work straight after
 * construction.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class WeiMiNoticeDialog extends LinearLayout implements View.OnClickListener {
	
	private RelativeLayout contentRL;
	
	private Button cancel;
	
	private Button confirm;
	
	private TextView pageIndicator;
	
	private TextView titleTxt;
	
	private NoticeListener noticeListener;
	
	public WeiMiNoticeDialog(Context context) {
		this(context,null);
	}

	public WeiMiNoticeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.wm_notice_dialog_content, this);
		init();
	}

	private void init() {
		titleTxt = (TextView) findViewById(R.id.notice_dialog_title);
		pageIndicator = (TextView) findViewById(R.id.notice_page_indicator);
		contentRL = (RelativeLayout) findViewById(R.id.notice_dialog_middle);
		confirm = (Button) findViewById(R.id.confirm);
		cancel = (Button) findViewById(R.id.cancel);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	public void setNoticeListener(NoticeListener noticeListener){
		this.noticeListener = noticeListener;
		// The listener must be non-null here; a null text keeps whatever the button already shows,
		// so texts set earlier through setCancelText or setConfirmText survive.
		if(this.noticeListener.cancelText() !=null){
			cancel.setText(this.noticeListener.cancelText());
		}
		if(this.noticeListener.confirmText() !=null){
			confirm.setText(this.noticeListener.confirmText());
		}
	}
	
	public RelativeLayout getContentRL() {
		return contentRL;
	}
	
	/**
	 * Shows the two numbers as given, with no range check or index shift; for example, setPage(2,
	 * 5) displays "2 / 5".
	 */
	public void setPage(int position,int count){
		pageIndicator.setText(position + " / " + count);
	}
	
	public void setTitle(int title){
		titleTxt.setText(title);
	}
	
	public void setTitle(String title){
		titleTxt.setText(title);
	}

	/**
	 * Taps are ignored while no listener is set.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == cancel.getId()){
			if(noticeListener !=null){
				noticeListener.cancel();;
			}
		}else if(v.getId() == confirm.getId()){
			if(noticeListener !=null){
				noticeListener.confirm();
			}
		}
	}

	
	public void setCancelText(int resId) {
		cancel.setText(resId);
	}
	
	public void setConfirmText(int resId){
		confirm.setText(resId);
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
	 */
	public void toggerCancel(boolean show){
		if(show){
			cancel.setVisibility(View.VISIBLE);
		}else{
			cancel.setVisibility(View.GONE);
		}
	}
	
	
	public void toggerConfirm(boolean show) {
		if(show){
			confirm.setVisibility(View.VISIBLE);
		}else{
			confirm.setVisibility(View.GONE);
		}
	}

	/**
	 * Only cancel and confirm must be overridden; returning null from the text methods leaves the
	 * button labels as they are.
	 */
	public static abstract class NoticeListener {
		
		public String cancelText(){
			return null;
		}
		
		public String confirmText(){
			return null;
		}
		
		public abstract void cancel();
		
		public abstract void confirm();
		
	}

}
