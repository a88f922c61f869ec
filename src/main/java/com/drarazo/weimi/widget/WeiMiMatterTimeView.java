/*
 * A LinearLayout wrapping a date-time picker: it inflates its layout into itself, builds a
 * WeiMiMatterTimeViewLogic over it, and forwards its public calls for selection, label text and
 * expand state to that logic. Events from the logic pass through an internal adapter that relays
 * them to the listener set by setTimeViewListener, so events raised before that call are dropped.
 * The adapter reads the field on each event, so the listener can be set or replaced any time after
 * construction.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calrelor.sptas.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bu.android.misc.Timer;
import org.bu.android.widget.BuLabelExtrasArrow;

public class WeiMiMatterTimeView extends LinearLayout implements
		WeiMiMatterTimeViewMaster, WeiMiViewExpandMaster.ExpandListener {

	private WeiMiMatterTimeViewLogic logic;
	private WeiMiMatterTimeViewListener alarmViewListener;

	public WeiMiMatterTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public WeiMiMatterTimeView(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		LayoutInflater.from(context)
				.inflate(R.layout.wm_matter_time_view, this);
		// The adapter exists before any outside listener is set, which is why every relay checks
		// alarmViewListener for null.
		logic = new WeiMiMatterTimeViewLogic(this,
				new WeiMiMatterTimeViewListener() {

					@Override
					public ScrollView getScrollView() {
						// Without a listener the logic gets no scroll view to work with.
						return alarmViewListener != null ? alarmViewListener.getScrollView() : null;
					}

					@Override
					public void onTime(long time, String txt) {
						if (alarmViewListener != null) {
							alarmViewListener.onTime(time, txt);
						}
					}
					
					@Override
					public void onClick(BuLabelExtrasArrow _label) {
						if (alarmViewListener != null) {
							alarmViewListener.onClick(_label);
						}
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
					public SimpleDateFormat getDateFormat() {
						// Without a listener the logic falls back to Timer's year-to-minute
						// format.
						return alarmViewListener != null ? alarmViewListener.getDateFormat() : Timer.getSDFyy_MM_ddHHmm();
					}

				});
		// Run during construction, so the logic's views are bound before any forwarding method can
		// be called.
		logic.initUI(null);
	}

	public void setLable(String txt) {
		logic.setLable(txt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setTimeViewListener(
			WeiMiMatterTimeViewListener tiemViewListener) {
		this.alarmViewListener = tiemViewListener;
	}

	public void initZoomDateTime(Calendar calendar) {
		logic.initZoomDateTime(calendar);
	}

	public void setSelection(long time) {
		logic.setSelection(time);
	}

	public void setCanExpand(boolean canExpand) {
		logic.setCanExpand(canExpand);
	}

	public void toggerTimes(int mode, boolean show) {
		logic.toggerTimes(mode, show);
	}

	public void slideCanSlide(boolean slide) {
		logic.slideCanSlide(slide);
	}

	@Override
	public BuLabelExtrasArrow getLabel() {
		return logic.getLabel();
	}

	/**
	 * True only for VISIBLE; INVISIBLE and GONE both return false.
	 */
	public boolean isVisibile() {
		return getVisibility() == View.VISIBLE;
	}

	public void setDis(String dis) {
		logic.setDis(dis);
	}

	/**
	 * The expand state lives in the logic; this view keeps none of its own.
	 */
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
	public void togger(boolean doScroll) {
		logic.togger(doScroll);
	}

	@Override
	public void collapse(boolean doScroll) {
		logic.collapse(doScroll);
	}

	@Override
	public void expand(boolean doScroll) {
		logic.expand(doScroll);
	}
}
