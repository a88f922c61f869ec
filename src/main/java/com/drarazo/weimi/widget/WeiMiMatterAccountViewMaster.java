/*
 * Contract for the account picker: a listener interface with an empty default implementation, a
 * holder for the label and the zoom wheel, and the logic class that wires them together. The logic
 * finds both child views by id and lets the wheel report selection changes. It also builds a
 * WeiMiViewExpandLogic over the extends_ll container, which does the actual expanding and
 * collapsing. A selection updates the label text, notifies the listener and passes the name to a
 * display-name holder for the current user. Expand state lives only in the expand logic, so initUI
 * must run before any toggle, expand, collapse or isExpand call.
 */
package com.drarazo.weimi.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.widget.BuLabelExtrasArrow;

public interface WeiMiMatterAccountViewMaster {

	public interface WeiMiMatterAccountViewListener {

		/*
		 * 列表的点击事件
		 */
		void onItemOnclick(int position,PersonInfo val);

		/*
		 * 获取包含滚动条的父控件
		 */
		ScrollView getScrollView();

		/*
		 * 点击事件
		 */
		void onClick(BuLabelExtrasArrow _label);

		/*
		 * 展开的监听
		 */
		void onExpand();

		/*
		 * 收起的监听
		 */
		void onCollapse();
	}

	/**
	 * No-op implementation, so callers can override only the events they need; getScrollView
	 * returns null.
	 */
	public class WeiMiMatterAccountViewListenerImpl implements
			WeiMiMatterAccountViewListener {

		@Override
		public void onItemOnclick(int position,PersonInfo val) {
		}

		@Override
		public ScrollView getScrollView() {
			return null;
		}

		@Override
		public void onClick(BuLabelExtrasArrow _label) {
		}

		@Override
		public void onExpand() {
		}

		@Override
		public void onCollapse() {
		}

	}

	public class ViewHolder {
		BuLabelExtrasArrow _label;
		WeiMiMatterAccountZoomView _accouts;
	}

	public class WeiMiMatterAccountViewLogic extends
			UILogic<View, ViewHolder> implements IUI, WeiMiViewExpandMaster,
			WeiMiViewExpandMaster.ExpandListener {

		private WeiMiViewExpandLogic weiMiViewExpandLogic;
		/**
		 * Starts empty and is replaced by reference in refresh; setValue ignores any position at
		 * or past its size.
		 */
		private List<PersonInfo> persons=new ArrayList<PersonInfo>();
		/**
		 * Index that the label's cancel action restores; set by refresh.
		 */
		int selection=0;
		private boolean canExpand = false;
		WeiMiMatterAccountViewListener wmMatterAlertListener;
		private ContactDisplayNameHolder displayNameHolder;

		WeiMiMatterAccountViewLogic(View view,
				WeiMiMatterAccountViewListener wmMatterAlertListener) {
			super(view, new ViewHolder());
			this.wmMatterAlertListener = wmMatterAlertListener;
			// The holder is built once for the current user's id, so a current user must exist
			// when the view is constructed.
			String cuid = WeiMiApplication.getCurrentUserInfo().getId();
			displayNameHolder = new ContactDisplayNameHolder(1,
					cuid);
		}

		@Override
		public void onClick(View v) {
			// When expanding is disabled, a tap on the label is only reported to the listener;
			// otherwise it toggles the expandable area.
			if (v.getId() == mViewHolder._label.getId()) {
				if (!canExpand) {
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

			// The label's slide action moves the wheel back to the stored selection, which also
			// re-sends that person through setValue, and then collapses.
			mViewHolder._label.slide(
					R.drawable.v2_cancel,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setSelected(selection);
							collapse();
						}
					});
			mViewHolder._label.setOnClickListener(this);
			mViewHolder._accouts = (WeiMiMatterAccountZoomView) mActivity
					.findViewById(R.id._accouts);

			mViewHolder._accouts
					.setOnSelectChangedListener(new WeiMiMatterAccountZoomView.OnSelectChangedListener() {
						@Override
						public void onSelectChanged(int location,
								PersonInfo info) {
							setValue(location);
						}
					});

			// The wheel is filled with the current list, which is empty on first setup, before the
			// expand logic is created.
			mViewHolder._accouts.initAdapter(persons,selection);
			weiMiViewExpandLogic = new WeiMiViewExpandLogic(
					mActivity.getContext(),
					new WeiMiViewExpandListener() {

						@Override
						public void onExpand() {
							// The label's display text turns yellow on expand and goes back to
							// black on collapse.
							mViewHolder._label.setDisColor(mActivity
									.getResources().getColor(
											R.color.wm_yellow));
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
					},
					mActivity.findViewById(R.id.extends_ll));
		}

		@Override
		public BuLabelExtrasArrow getLabel() {
			return mViewHolder._label;
		};

		public void setCanExpand(boolean canExpand) {
			this.canExpand = canExpand;
		}

		public void setSelected(int selecedId) {
			mViewHolder._accouts.setSelection(selecedId);
			setValue(selecedId);
		}

		/**
		 * Bounds check, for example with 3 persons: positions 0 to 2 set the label text, notify
		 * the listener and give the name, id and the label's text view to the display-name holder,
		 * while position 3 or higher does nothing.
		 */
		final void setValue(int position) {
			if (persons.size() > position) {

				PersonInfo personInfo = persons.get(position);
				mViewHolder._label.setDis(personInfo.getDisplayName());
				wmMatterAlertListener.onItemOnclick(position,persons.get(position));
				displayNameHolder.displayName(
						personInfo.getDisplayName(), personInfo.getId(),
						mViewHolder._label.getDisTextView());
			}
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

		public void slideCanSlide(boolean slide) {
			mViewHolder._label.slideCanSlide(slide);
		}

		@Override
		public void expand(boolean doScroll) {
			weiMiViewExpandLogic.expand(doScroll);
		}

		/**
		 * Stores the new list by reference and the new selection, then has the wheel rebuild its
		 * adapter with them.
		 */
		public void refresh(List<PersonInfo> datas, int selection) {
			persons=datas;
			this.selection=selection;
			mViewHolder._accouts.refresh(persons,selection);
		}
		/**
		 * 设置显示
		 */
		public void setDis(String dis) {
			mViewHolder._label.setDis(dis);
		}
	}

}
