/*
 * Drives a reminder-time picker: a label row that, when allowed, expands a zoomable list of time
 * options read from a string array resource. A pick made in the list, or through setSelected, goes
 * through setValue, which writes the option text onto the label and reports its position and text
 * to the listener. Expand and collapse are delegated to a WeiMiViewExpandLogic built in initUI,
 * which recolors the label and relays the events, so initUI must run before any expand, collapse,
 * toggle or selection call.
 */
package com.drarazo.weimi.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.widget.BuLabelExtrasArrow;
import org.bu.android.widget.ztime.ZoomTextView;

public interface WeiMiMatterAlarmViewMaster {

	static class ViewHolder {
		ZoomTextView _alarms;
		BuLabelExtrasArrow _label;
	}

	interface WeiMiMatterAlarmViewListener {
		public void onItemOnclick(int position, String time);

		public ScrollView getScrollView();

		public void onCollapse();

		public void onExpand();

		public void onClick(BuLabelExtrasArrow _label);
	}

	public static class WeiMiMatterAlarmViewLogic extends
			UILogic<View, ViewHolder> implements IUI, WeiMiViewExpandMaster,
			WeiMiViewExpandMaster.ExpandListener {
		/**
		 * Replaced in the constructor by a fixed-size list whose indexes match the resource order,
		 * so positions given to setValue index straight into it.
		 */
		private List<String> list = new ArrayList<String>();
		WeiMiMatterAlarmViewListener wmMatterAlertListener;
		private WeiMiViewExpandLogic weiMiViewExpandLogic;
		/**
		 * False by default, so label clicks go to the listener instead of toggling the panel until
		 * setCanExpand(true) is called.
		 */
		private boolean canExpand = false;

		WeiMiMatterAlarmViewLogic(View t,
				WeiMiMatterAlarmViewListener wmMatterAlertListener) {
			super(t, new ViewHolder());
			// Read once here; a position outside 0..size-1 makes list.get in setValue throw
			// IndexOutOfBoundsException.
			list = Arrays.asList(mActivity.getResources().getStringArray(R.array.event_tip_time_option));
			this.wmMatterAlertListener = wmMatterAlertListener;
		}

		/**
		 * Only the label is handled: while canExpand is false the click goes to the listener's
		 * onClick and the panel stays as it is; otherwise the panel toggles.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == mViewHolder._label.getId()) {
				if (canExpand == false) {
					wmMatterAlertListener.onClick(mViewHolder._label);
					return;
				}
				togger();
			}
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder._label = (BuLabelExtrasArrow) mActivity
					.findViewById(R.id._label);
			// The slide action resets the alarm to the first option
			mViewHolder._label.slide(R.drawable.v2_cancel,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// setSelected(0) moves the list to option 0 and reports it through
							// setValue before the panel is collapsed.
							setSelected(0);
							collapse();
						}
					});
			mViewHolder._label.setOnClickListener(this);

			mViewHolder._alarms = (ZoomTextView) mActivity
					.findViewById(R.id._alarms);
			mViewHolder._alarms
					.setOnSelectChangedListener(new ZoomTextView.OnSelectChangedListener() {

						@Override
						public void onSelectChanged(int location, String text) {
							// List changes go through setValue so the label text and the listener
							// stay in step with the selection.
							setValue(location);
						}

					});
			mViewHolder._alarms.initZoomText(list, 0);

			// The expand logic animates the extends_ll view; its callbacks color the label yellow
			// when expanded and black when collapsed.
			weiMiViewExpandLogic = new WeiMiViewExpandLogic(
					mActivity.getContext(), new WeiMiViewExpandListener() {

						@Override
						public void onExpand() {
							mViewHolder._label.setDisColor(mActivity
									.getResources().getColor(
											R.color.wm_yellow));

							// These callbacks allow a null listener, but setValue and the label
							// click call it without a check, so a listener is required before any
							// selection or click.
							if (wmMatterAlertListener != null) {
								wmMatterAlertListener.onExpand();
							}
						}

						@Override
						public void onCollapse() {
							mViewHolder._label.setDisColor(mActivity
									.getResources().getColor(
											R.color.black_color));
							if (wmMatterAlertListener != null) {
								wmMatterAlertListener.onCollapse();
							}

						}

						@Override
						public BuLabelExtrasArrow getLabel() {
							return mViewHolder._label;
						}

						@Override
						public ScrollView getScrollView() {
							return wmMatterAlertListener != null ? wmMatterAlertListener
									.getScrollView() : null;
						}

					}, mActivity.findViewById(R.id.extends_ll));

		}

		@Override
		public BuLabelExtrasArrow getLabel() {
			return mViewHolder._label;
		}

		public void setCanExpand(boolean canExpand) {
			this.canExpand = canExpand;
		}

		/**
		 * Moves the list first, then calls setValue, so a selection made in code notifies the
		 * listener the same way a user pick does.
		 */
		public void setSelected(int selecedId) {
			mViewHolder._alarms.setSelection(selecedId);
			setValue(selecedId);
		}

		/**
		 * Example: position 2 shows the third option on the label and calls onItemOnclick(2, that
		 * same text).
		 */
		final void setValue(int position) {
			mViewHolder._label.setDis(list.get(position));
			wmMatterAlertListener.onItemOnclick(position, list.get(position));
		}

		/**
		 * All expand-state calls pass straight through to the logic created in initUI; calling
		 * them earlier throws NullPointerException.
		 */
		@Override
		public boolean isExpand() {
			return weiMiViewExpandLogic.isExpand();
		}

		@Override
		public void togger() {
			weiMiViewExpandLogic.togger();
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
		public void togger(boolean doScroll) {
			weiMiViewExpandLogic.togger(doScroll);
		}

		@Override
		public void collapse(boolean doScroll) {
			weiMiViewExpandLogic.collapse(doScroll);
		}

		@Override
		public void expand(boolean doScroll) {
			weiMiViewExpandLogic.expand(doScroll);
		}

		public void slideCanSlide(boolean slide) {
			mViewHolder._label.slideCanSlide(slide);
		}

		/**
		 * Changes only the label text; the list selection is left as is and the listener is not
		 * told.
		 */
		public void setDis(String dis) {
			mViewHolder._label.setDis(dis);
		}
	}

}
