/*
 * Wires a label with an arrow and a zoomable date-time wheel into an expandable time-picker row
 * that reports choices to a WeiMiMatterTimeViewListener. In initUI, WeiMiMatterTimeViewLogic finds
 * both views, then builds a WeiMiViewExpandLogic over the extends_ll view, and it forwards every
 * expand, collapse and togger call to that logic. A tap on the label toggles the panel when
 * canExpand is set, and otherwise passes the tap to the listener. Wheel changes and the label's
 * slide-out cancel action both end in setDis and then the listener's onTime. initUI must run
 * before any other method touches the view holder.
 */
package com.drarazo.weimi.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.calrelor.sptas.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.Timer;
import org.bu.android.widget.BuLabelExtrasArrow;
import org.bu.android.widget.ztime.ZoomDateTimeView;

public interface WeiMiMatterTimeViewMaster {
	
	/**
	 * Callback contract for the picker: getScrollView and getDateFormat are queried, and the other
	 * methods are notifications.
	 */
	public interface WeiMiMatterTimeViewListener {
		
		SimpleDateFormat getDateFormat();
		
		ScrollView getScrollView();
		
		void onTime(final long time,final String dis);
		
		void onClick(final BuLabelExtrasArrow _label_);
		
		void onExpand();
		
		void onCollapse();
		
	}
	
	/**
	 * No-op adapter, so callers override only what they need; its null getDateFormat makes the
	 * wheel fall back to the Timer format, and its null getScrollView is passed on to the expand
	 * logic as is.
	 */
	public class WeiMiMatterTimeViewListenerImpl implements WeiMiMatterTimeViewListener{

		@Override
		public ScrollView getScrollView() {
			return null;
		}

		@Override
		public void onTime(long time, String dis) {
			
		}

		@Override
		public void onClick(BuLabelExtrasArrow _label_) {
			
		}

		@Override
		public void onExpand() {
			
		}

		@Override
		public void onCollapse() {
			
		}

		@Override
		public SimpleDateFormat getDateFormat() {
			return null;
		}
		
	}
	
	/**
	 * Filled by initUI; both fields stay null until then.
	 */
	public class ViewHolder {
		BuLabelExtrasArrow _label;
		ZoomDateTimeView _date_wheel;
	}
	
	public class WeiMiMatterTimeViewLogic extends UILogic<View, WeiMiMatterTimeViewMaster.ViewHolder> implements IUI,WeiMiViewExpandMaster,WeiMiViewExpandMaster.ExpandListener{

		private WeiMiViewExpandLogic weiMiViewExpandLogic;

		/**
		 * Starts false, so a new view sends label taps to the listener rather than toggling the
		 * panel.
		 */
		private boolean canExpand = false;
		
		WeiMiMatterTimeViewListener wmMatterAlertListener;
		
		WeiMiMatterTimeViewLogic(View t,WeiMiMatterTimeViewListener wmMatterAlertListener) {
			super(t, new ViewHolder());
			this.wmMatterAlertListener = wmMatterAlertListener;
		}



		/**
		 * Only the label is registered with this click listener (in initUI), so any other id falls
		 * through without effect.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == mViewHolder._label.getId()) {
				if (canExpand) {
					togger();
				} else {
					wmMatterAlertListener.onClick(mViewHolder._label);
				}
			}
		}

		public boolean isCanExpand() {
			return canExpand;
		}

		public void setCanExpand(boolean cEpand) {
			canExpand = cEpand;
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder._label = (BuLabelExtrasArrow) mActivity.findViewById(R.id._label);
			// Sliding the label reveals a cancel action that clears the choice: the label's value
			// text is reset to a fixed string, the panel collapses, and onTime reports time 0 with
			// that same string, so listeners can treat 0 as no time chosen.
			mViewHolder._label.slide(R.drawable.v2_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDis("无");
					collapse();
					if (wmMatterAlertListener != null) {
						wmMatterAlertListener.onTime(0,"无");
					}
				}
			});
			mViewHolder._label.setOnClickListener(this);
			
			mViewHolder._date_wheel = (ZoomDateTimeView) mActivity.findViewById(R.id._date_wheel);
			mViewHolder._date_wheel.setOnTimeChangedListener(new ZoomDateTimeView.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(long time) {
					// Each change is formatted with the listener's date format (or the Timer
					// yy_MM_ddHHmm format when it gives none), shown on the label, then reported
					// along with the raw millisecond value.
					SimpleDateFormat format = wmMatterAlertListener.getDateFormat();
					String dis = (format != null ? format : Timer.getSDFyy_MM_ddHHmm()).format(time);
					setDis(dis);
					if (wmMatterAlertListener != null) {
						wmMatterAlertListener.onTime(time,dis);
					}
				}
			});
			// The expand logic gets its own listener: on expand, the label's value text turns
			// wm_yellow, and on collapse it turns black_color; each change is then forwarded to
			// the outer listener when there is one.
			weiMiViewExpandLogic = new WeiMiViewExpandLogic(mActivity.getContext(), new WeiMiViewExpandListener() {
				@Override
				public void onExpand() {
					mViewHolder._label.setDisColor(mActivity.getResources().getColor(R.color.wm_yellow));
					if(wmMatterAlertListener !=null){
						wmMatterAlertListener.onExpand();;
					}
				}

				@Override
				public void onCollapse() {
					mViewHolder._label.setDisColor(mActivity.getResources().getColor(R.color.black_color));
					if(wmMatterAlertListener != null){
						wmMatterAlertListener.onCollapse();
					}
				}

				@Override
				public BuLabelExtrasArrow getLabel() {
					return mViewHolder._label;
				}

				@Override
				public ScrollView getScrollView() {
					return wmMatterAlertListener != null ? wmMatterAlertListener.getScrollView() : null;
				}
			}, mActivity.findViewById(R.id.extends_ll));
		}

		/**
		 * These three methods pass straight to the wheel, so initUI must have run first.
		 */
		public void initZoomDateTime(Calendar deadline) {
			mViewHolder._date_wheel.initZoomDateTime(deadline);
		}

		public void setSelection(long time) {
			mViewHolder._date_wheel.setSelection(time);
		}

		public void toggerTimes(int type,boolean show) {
			mViewHolder._date_wheel.toggerTimes(type, show);
		}

		@Override
		public BuLabelExtrasArrow getLabel() {
			return mViewHolder._label;
		}

		public void slideCanSlide(boolean canSlide) {
			mViewHolder._label.slideCanSlide(canSlide);
		}

		/**
		 * Every expand-related method below delegates to weiMiViewExpandLogic, which only initUI
		 * creates; the boolean variants pass their scroll flag through unchanged.
		 */
		@Override
		public void togger() {
			weiMiViewExpandLogic.togger();
		}

		@Override
		public boolean isExpand() {
			return weiMiViewExpandLogic.isExpand();
		}

		@Override
		public void expand() {
			weiMiViewExpandLogic.expand();
		}

		@Override
		public void collapse() {
			weiMiViewExpandLogic.collapse();
		}

		@Override
		public void togger(boolean scroll) {
			weiMiViewExpandLogic.togger(scroll);
		}

		@Override
		public void collapse(boolean scroll) {
			weiMiViewExpandLogic.collapse(scroll);
		}

		@Override
		public void expand(boolean scroll) {
			weiMiViewExpandLogic.expand(scroll);
		}
		
		/**
		 * setLable goes to the label's setLabel and setDis to its setDis; the setDis text is what
		 * the wheel and the cancel action overwrite and what expand and collapse recolour.
		 */
		public void setLable(String txt){
			mViewHolder._label.setLabel(txt);
		}
		
		public void setDis(String txt){
			mViewHolder._label.setDis(txt);
		}
		
	}
	
}
