/*
 * Custom layout that inflates the account picker layout into itself and hands all work to a
 * WeiMiMatterAccountViewLogic built on this view. The logic reports item selections, label clicks
 * and expand or collapse events through an inner listener. That listener forwards each event to
 * whatever listener the caller set with setAccountViewListener, and drops events while none is
 * set. Expand, collapse and toggle calls, with or without scrolling, pass straight to the logic,
 * and refresh hands it a new person list and selected index.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drarazo.weimi.contact.PersonInfo;
import com.calrelor.sptas.R;

import java.util.List;

import org.bu.android.widget.BuLabelExtrasArrow;

public class WeiMiMatterAccountView extends LinearLayout implements
		WeiMiMatterAccountViewMaster, WeiMiViewExpandMaster.ExpandListener {

	private WeiMiMatterAccountViewLogic logic;

	/**
	 * Mirror of the slide flag last passed to slideCanSlide; it starts false and is read back by
	 * isCanSlide.
	 */
	private boolean canSlide = false;
	
	
	public WeiMiMatterAccountView(Context context) {
		this(context, null);
	}

	public WeiMiMatterAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Order matters: the layout must be inflated before initUI(null) runs, because initUI looks up
	 * the label, the wheel and the expand container by id.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.wm_matter_accout_view,
				this);
		logic = new WeiMiMatterAccountViewLogic(this,
				new WeiMiMatterAccountViewListener() {

					@Override
					public void onItemOnclick(int position , PersonInfo val) {
						if (alarmViewListener != null) {
							alarmViewListener.onItemOnclick(position,val);
						}
					}

					@Override
					public ScrollView getScrollView() {
						// Returns null while no listener is set, and the logic passes that on to
						// the expand logic as its scroll container.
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
						if(alarmViewListener!=null)
						{
							alarmViewListener.onClick(_label);
						}
					}
				});

		logic.initUI(null);

	}

	/*
	 * 添加监听
	 */
	private WeiMiMatterAccountViewListener alarmViewListener;

	public void setAccountViewListener(
			WeiMiMatterAccountViewListener alarmViewListener) {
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
		return this.getVisibility() == View.VISIBLE ? true : false;
	}

	public boolean isCanSlide() {
		return this.canSlide;
	}

	/**
	 * Keeps the flag locally for isCanSlide and also passes it, through the logic, to the label's
	 * slide setting.
	 */
	public void slideCanSlide(boolean canSlide) {
		this.canSlide = canSlide;
		logic.slideCanSlide(canSlide);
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
	 * 设置显示
	 */
	public void setDis(String dis) {
		logic.setDis(dis);
	}
	
	/**
	 * Replaces the wheel's data; selection is the index the wheel starts on, and it is also the
	 * index the label's cancel action restores.
	 */
	public void refresh(List<PersonInfo> datas,int selection)	{
		logic.refresh(datas,selection);
	}
}
