/*
 * Alarm picker layout that inflates its layout into itself and hands the work to a
 * WeiMiMatterAlarmViewLogic, in the same way as the account view but with string values instead of
 * persons. Events from the logic pass through an inner listener that forwards each one to the
 * listener set by setAlarmViewListener, and they are dropped while none is set. Expand, collapse,
 * toggle, slide and display-text calls all go straight to the logic.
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

public class WeiMiMatterAlarmView extends LinearLayout implements
		WeiMiMatterAlarmViewMaster, WeiMiViewExpandMaster.ExpandListener {

	private WeiMiMatterAlarmViewLogic logic;

	public WeiMiMatterAlarmView(Context context) {
		this(context, null);
	}

	public WeiMiMatterAlarmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The layout is inflated before initUI(null), so the logic's lookups of child views find them.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.wm_matter_alarm_view,
				this);
		logic = new WeiMiMatterAlarmViewLogic(this,
				new WeiMiMatterAlarmViewListener() {

					@Override
					public void onItemOnclick(int position,String val) {
						if (alarmViewListener != null) {
							alarmViewListener.onItemOnclick(position,val);
						}
					}

					@Override
					public ScrollView getScrollView() {
						return alarmViewListener != null ? alarmViewListener
								.getScrollView() : null;
					}

					@Override
					public void onExpand() {
						if (alarmViewListener != null) {
							alarmViewListener.onExpand();
						}

					}

					@Override
					public void onCollapse() {
						if (alarmViewListener != null) {
							alarmViewListener.onCollapse();
						}
					}

					@Override
					public void onClick(BuLabelExtrasArrow _label) {
						if (alarmViewListener != null) {
							alarmViewListener.onClick(_label);
						}
					}
				});

		logic.initUI(null);

	}

	/*
	 * 添加监听
	 */
	private WeiMiMatterAlarmViewListener alarmViewListener;

	/**
	 * The listener can be set or replaced at any time after construction, because the inner
	 * listener reads this field on every event.
	 */
	public void setAlarmViewListener(
			WeiMiMatterAlarmViewListener alarmViewListener) {
		this.alarmViewListener = alarmViewListener;
	}

	@Override
	public BuLabelExtrasArrow getLabel() {
		return logic.getLabel();
	}

	/*
	 * 设置是否可以展开
	 */
	public void setCanExpand(boolean canExpand) {
		logic.setCanExpand(canExpand);
	}

	/*
	 * 是否可见
	 */
	public boolean isVisibile() {
		// True only for VISIBLE; INVISIBLE and GONE both return false.
		return this.getVisibility() == View.VISIBLE ? true : false;
	}

	/**
	 * 设置显示
	 */
	public void setDis(String dis) {
		logic.setDis(dis);
	}
	
	/**
	 * 切换
	 */
	@Override
	public void togger() {
		logic.togger();
	}

	/**
	 * 展开
	 */
	@Override
	public void expand() {
		logic.expand();
	}

	/**
	 * 收起
	 */
	@Override
	public void collapse() {
		logic.collapse();
	}

	/**
	 * 是否处于展开状态
	 */
	@Override
	public boolean isExpand() {
		return logic.isExpand();
	}

	/**
	 * 切换 是否滚动
	 */
	@Override
	public void togger(boolean doScroll) {
		logic.togger(doScroll);
	}

	/**
	 * 收起 是否滚动
	 */
	@Override
	public void collapse(boolean doScroll) {
		logic.collapse(doScroll);
	}

	/**
	 * 展开 是否滚动
	 */
	@Override
	public void expand(boolean doScroll) {
		logic.expand(doScroll);
	}

	/**
	 * Unlike the account view, this view keeps no slide flag of its own; the value only goes to
	 * the logic.
	 */
	public void slideCanSlide(boolean slide) {
		logic.slideCanSlide(slide);
	}

}
