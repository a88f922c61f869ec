/*
 * Custom layout that inflates wm_matter_alarm_view and drives it through a WeiMiNumViewLogic. The
 * logic gets a fixed inner listener that forwards each callback to the WeiMiNumViewListener last
 * passed to setWeiMiNumViewListener. The listener can therefore be set or replaced at any time
 * after construction, and events are dropped while it is null. Every other public method passes
 * straight through to the logic.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calrelor.sptas.R;

import org.bu.android.widget.BuLabelExtrasArrow;

public class WeiMiNumView extends LinearLayout implements WeiMiNumViewMaster,WeiMiViewExpandMaster.ExpandListener{

	private WeiMiNumViewMaster.WeiMiNumViewLogic logic;
	private WeiMiNumViewListener alarmViewListener;
	
	public WeiMiNumView(Context context) {
		this(context, null);
	}

	public WeiMiNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.wm_matter_alarm_view, this);
		// The inner listener reads the alarmViewListener field on each call rather than capturing
		// its value, so it sees later updates; getScrollView yields null until a listener is set.
		logic = new WeiMiNumViewLogic(this, new WeiMiNumViewListener() {
			@Override
			public void onItemOnclick(int position, String num) {
				if (alarmViewListener != null) {
					alarmViewListener.onItemOnclick(position, num);
				}
			}

			@Override
			public ScrollView getScrollView() {
				return alarmViewListener != null ? alarmViewListener.getScrollView() : null;
			}

			@Override
			public void onExpand() {
				if(alarmViewListener != null){
					alarmViewListener.onExpand();
				}
			}

			@Override
			public void onCollapse() {
				if(alarmViewListener != null){
					alarmViewListener.onCollapse();
				}
			}

			@Override
			public void onClick(BuLabelExtrasArrow _label_) {
				if(alarmViewListener != null){
					alarmViewListener.onClick(_label_);
				}
			}
		});
		logic.initUI(null);
	}

	public void setWeiMiNumViewListener(WeiMiNumViewListener alarmViewListener) {
		this.alarmViewListener = alarmViewListener;
	}
	
	@Override
	public BuLabelExtrasArrow getLabel() {
		return logic.getLabel();
	}

	/**
	 * The default number is handed to the logic's resetNumber.
	 */
	public void initZoomData(int defNum) {
		logic.resetNumber(defNum);
	}

	public void setCanExpand(boolean canExpand) {
		logic.setCanExpand(canExpand);
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both return false.
	 */
	public boolean isVisibile() {
		return getVisibility() == View.VISIBLE;
	}

	public void setDis(String valueOf) {
		logic.setDis(valueOf);
	}

	@Override
	public void togger() {
		logic.togger();
	}

	@Override
	public void expand() {
		logic.expand();
	}

	@Override
	public void collapse() {
		logic.collapse();
	}

	@Override
	public boolean isExpand() {
		return logic.isExpand();
	}

	@Override
	public void togger(boolean scroll) {
		logic.togger(scroll);
	}

	@Override
	public void collapse(boolean scroll) {
		logic.collapse(scroll);
	}

	@Override
	public void expand(boolean scroll) {
		logic.expand(scroll);
	}

}
