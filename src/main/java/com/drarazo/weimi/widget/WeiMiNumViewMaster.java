/*
 * Drives a labelled number picker inside an expandable section. The logic fills a list with the
 * strings "1" through "60" and feeds it to the zoom text picker. Each picked entry is copied onto
 * the label and sent to the WeiMiNumViewListener. Clicking the label either hands the click to the
 * listener or toggles the section, depending on setCanExpand. Expand and collapse calls go to a
 * WeiMiViewExpandLogic built in initUI, whose callbacks recolour the label and notify the
 * listener. initUI must run before any selection, reset or expand method, because those use the
 * views and expand logic it creates.
 */
package com.drarazo.weimi.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.widget.BuLabelExtrasArrow;
import org.bu.android.widget.ztime.ZoomTextView;

public interface WeiMiNumViewMaster {
	/**
	 * Holds the label and the number picker; both fields stay null until initUI looks them up.
	 */
	public class ViewHolder {
		BuLabelExtrasArrow _label;
		ZoomTextView _alarms;
	}

	/**
	 * Receives picks, expand and collapse changes, and label clicks while expanding is off; it
	 * also supplies the scroll view that the expand logic is given.
	 */
	public interface WeiMiNumViewListener {

		public void onItemOnclick(int index, String text);

		public void onCollapse();

		public void onExpand();

		public void onClick(BuLabelExtrasArrow view);

		public ScrollView getScrollView();

	}

	public class WeiMiNumViewLogic extends UILogic<View, ViewHolder> implements IUI, WeiMiViewExpandMaster, WeiMiViewExpandMaster.ExpandListener {

		/**
		 * Picker entries, where position p shows the number p+1 (index 0 holds "1"); resetNumber
		 * replaces the contents.
		 */
		private List<String> list = new ArrayList<String>();
		private WeiMiViewExpandLogic weiMiViewExpandLogic;
		/**
		 * Starts false, so label clicks go to the listener until setCanExpand(true) switches them
		 * to toggling the section.
		 */
		private boolean canExpand = false;
		WeiMiNumViewListener wmMatterAlertListener;

		WeiMiNumViewLogic(View t, WeiMiNumViewListener wmMatterAlertListener) {
			super(t, new ViewHolder());
			for (int i = 1; i <= 60; i++) {
				list.add(Integer.toString(i));
			}
			this.wmMatterAlertListener = wmMatterAlertListener;
		}

		@Override
		public void onClick(View v) {
			// Only the label's own click is handled; clicks from any other view are ignored.
			if (v.getId() == mViewHolder._label.getId()) {
				if (!canExpand) {
					wmMatterAlertListener.onClick(mViewHolder._label);
				} else {
					togger();
				}
			}

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder._label = (BuLabelExtrasArrow) mActivity.findViewById(R.id._label);
			// The slide action's cancel icon resets the picker to position 0, which reports "1",
			// and then closes the section.
			mViewHolder._label.slide(R.drawable.v2_cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSelected(0);
					collapse();
				}
			});

			mViewHolder._label.setOnClickListener(this);

			mViewHolder._alarms = (ZoomTextView) mActivity.findViewById(R.id._alarms);
			mViewHolder._alarms.setOnSelectChangedListener(new ZoomTextView.OnSelectChangedListener() {

				@Override
				public void onSelectChanged(int location, String text) {
					// A pick made in the picker reaches the label and listener through setValue.
					setValue(location);
				}
			});
			mViewHolder._alarms.initZoomText(list, 0);

			weiMiViewExpandLogic = new WeiMiViewExpandLogic(mActivity.getContext(), new WeiMiViewExpandListener() {

				@Override
				public void onExpand() {
					mViewHolder._label.setDisColor(mActivity.getResources().getColor(R.color.wm_yellow));
					if (wmMatterAlertListener != null) {
						wmMatterAlertListener.onExpand();
					}
				}

				@Override
				public void onCollapse() {
					mViewHolder._label.setDisColor(mActivity.getResources().getColor(R.color.black_color));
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
					// When there is no listener, the expand logic gets null for its scroll view.
					return wmMatterAlertListener != null ? wmMatterAlertListener.getScrollView() : null;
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
		 * Moves the picker to the index, then updates the label and listener directly through
		 * setValue.
		 */
		public void setSelected(int selecedId) {
			mViewHolder._alarms.setSelection(selecedId);
			setValue(selecedId);
		}

		/**
		 * position must lie between 0 and list.size()-1; for example, position 4 shows "5" on the
		 * label and reports (4, "5").
		 */
		final void setValue(int position) {
			mViewHolder._label.setDis(list.get(position));
			wmMatterAlertListener.onItemOnclick(position, list.get(position));
		}

		/**
		 * Rebuilds the entries as "1" to count; a count of zero or less leaves the list empty. The
		 * picker is reinitialised at index 0 either way, and the label is left unchanged.
		 */
		public void resetNumber(int count) {
			list.clear();
			if (count > 0) {
				for (int i = 1; i <= count; i++) {
					list.add(Integer.toString(i));
				}
			}
			mViewHolder._alarms.initZoomText(list, 0);
		}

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

		/**
		 * Sets the label text only; the picker and the listener are not touched.
		 */
		public void setDis(String dis) {
			mViewHolder._label.setDis(dis);

		}

	}
}
