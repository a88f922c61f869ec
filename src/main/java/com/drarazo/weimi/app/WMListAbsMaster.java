/*
 * Base view holder for a pull-to-refresh list screen that owns the list widget, its adapter, a
 * loading spinner and an empty-state tip. Views are looked up through a small lookup interface, so
 * one holder serves both activity and fragment screens. The constructor sets up a Handler, and
 * initUI must run next: it binds the views and forwards scroll, refresh, load-more and click
 * events to a WMListListener. After that, refresh, append and clear push data into the adapter,
 * keep the tip and spinner in step, and end the pull animation.
 */
package com.drarazo.weimi.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.OnXListViewListener;
import com.handmark.pulltorefresh.library.extras.OnXScrollListener;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuMaster;
import org.bu.android.widget.list.PullListView;

public interface WMListAbsMaster {

	/**
	 * Abstracts view lookup so the holder does not depend on whether its layout belongs to an
	 * activity or a fragment view.
	 */
	public static interface WMListAbsViewInterface
	{
		View findViewById(int id);
	}

	/**
	 * Fields holding views stay null until initUI runs, so any method touching the list, spinner
	 * or tip needs initUI first.
	 */
	public abstract static class WMListAbsViewHolder<T, D> extends BuMaster.BuViewHolder<T> {
		View waiting_pb;
		public PullListView common_listView;
		public WMAdapter<D> mAdapter;
		protected TextView tip_txt;

		private WMListAbsViewInterface wmInterface;
		WMListListener listAbsFrgListener;

		protected Handler mHandler;

		public WMListAbsViewHolder(T t, WMListAbsViewInterface wi) {
			this(t, wi, null);
		}

		public WMListAbsViewHolder(T t, WMListAbsViewInterface wi,
				WMAdapter<D> adapter) {
			super(t);
			wmInterface = wi;
			mAdapter = adapter;
			// Messages go to mHandleMessage, whose default returns false (unhandled), so
			// subclasses override it to react; the Handler binds to the constructing thread's
			// Looper.
			mHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					return mHandleMessage(msg);
				}
			});
		}
		
		public void mHandlerPostDelayed(final BuActyListener.DelayDoListener delayDoListener, final long delayMillis)
		{
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The listener receives the same delay that was used to schedule it.
					delayDoListener.delayDo(delayMillis);
				}
			}, delayMillis);
		}
		
		public void mHandlerPost(final BuActyListener.PostDoListener postDoListener)
		{
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					postDoListener.post();
				}
			});
		}
		
		public void setToken(Object token) {
			mAdapter.setToken(token);
		}

		public boolean mHandleMessage(Message msg) {
			return false;
		}

		public void setTranscriptMode(int mode) {
			common_listView.setTranscriptMode(mode);
		}

		public boolean isVisibleTop() {
			// True while the first visible row is within five rows of the end of the headers: with
			// 1 header, position 6 gives 6 <= 6, true; position 7 gives false.
			return common_listView.getFirstVisiblePosition() <= common_listView
					.getHeaderViewsCount() + 5;
		}
		
		public String getEmptyTipText()
		{
			return"空空如也~"; 
		}

		/**
		 * Order matters: the listener is stored before the views are wired, because the pull flags
		 * and the event forwarders below read it, so it must be non-null; onLayoutInflater sees
		 * the list before the adapter is attached.
		 */
		public void initUI(BuMaster.BuLogic<?, ?> mLogic, WMAdapter<D> adapter,
				WMListListener listAbsFrgListener) {
			this.listAbsFrgListener = listAbsFrgListener;
			mAdapter = adapter;

			waiting_pb = wmInterface.findViewById(R.id.waiting_pb);
			waiting_pb.setVisibility(View.INVISIBLE);
			tip_txt = (TextView) wmInterface.findViewById(R.id.tip_txt);
			// The tip starts hidden with its text preset; refresh shows it only when it receives
			// an empty list.
			tip_txt.setText(getEmptyTipText());
			tip_txt.setVisibility(View.GONE);
			common_listView = (PullListView) wmInterface.findViewById(R.id.common_listView);
			common_listView.setPullLoadEnable(this.listAbsFrgListener.getPullLoadEnable());
			common_listView.setPullRefreshEnable(this.listAbsFrgListener.getPullRefreshEnable());
			listAbsFrgListener.onLayoutInflater(common_listView);
			common_listView.setAdapter(adapter);

			common_listView.setOnScrollListener(new OnXScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					WMListAbsViewHolder.this.listAbsFrgListener.onScrollStateChanged(
							view, scrollState);
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					WMListAbsViewHolder.this.listAbsFrgListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}

				@Override
				public void onXScrolling(View view) {
					WMListAbsViewHolder.this.listAbsFrgListener.onXScrolling(view);
				}

				@Override
				public void onXScrolling(float f) {
					WMListAbsViewHolder.this.listAbsFrgListener.onXScrolling(f);
				}

			});
			common_listView.setXListViewListener(new OnXListViewListener() {

				@Override
				public void onRefresh() {
					// The spinner appears only when the adapter holds at most one item, so an
					// already populated list refreshes without it.
					if (getCount() <= 1)
						waiting_pb.setVisibility(View.VISIBLE);
					WMListAbsViewHolder.this.listAbsFrgListener.onRefresh();
				}

				@Override
				public void onLoadMore() {
					WMListAbsViewHolder.this.listAbsFrgListener.onLoadMore();
				}

			});
			common_listView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							WMListAbsViewHolder.this.listAbsFrgListener.onItemClick(parent, view,
									position, id);
						}
					});
			common_listView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							return WMListAbsViewHolder.this.listAbsFrgListener.onItemLongClick(
									parent, view, position, id);
						}
					});

		}

		public D getItem(int position) {
			return mAdapter.getItem(position);
		}

		public D getOnItemData(int position) {
			// Click positions include header rows; with 2 headers, clicked position 3 maps to
			// adapter index 1.
			int item = getCurrentPoistion(position);
			return mAdapter.getItem(item);
		}

		public int getCurrentPoistion(int position) {
			return position - common_listView.getHeaderViewsCount();
		}

		public D getLastItem() {
			// Returns null rather than indexing an empty adapter.
			return getCount() == 0 ? null : mAdapter.getItem(getCount()-1);
		}

		public void waiting() {
			if (getCount() <= 1)
				waiting_pb.setVisibility(View.VISIBLE);
		}

		public List<D> getDatas() {
			return mAdapter.getDatas();
		}

		public int getCount() {
			return mAdapter.getCount();
		}

		/**
		 * Wraps a single item in a one-element list, so the tip stays hidden.
		 */
		public void refresh(D mData) {

			List<D> pros = new ArrayList<D>();
			pros.add(mData);
			refresh(pros);
		}

		/**
		 * Passing an empty list replaces the data and shows the empty tip.
		 */
		public void clear() {
			refresh(new ArrayList<D>());
		}
		
		public void remove(int position)
		{
			mAdapter.remove(position);
		}
		
		public void setSelection(int position)
		{
			common_listView.setSelection(position);
		}
		
		public void setSelectionFromTop(int position, int y)
		{
			common_listView.setSelectionFromTop(position, y);
		}
		
		public void post(Runnable action)
		{
			common_listView.post(action);
		}

		public void refresh(List<D> pros) {
			mAdapter.refresh(pros);
			// Tip visibility follows the new list only; the adapter's total after refresh is not
			// consulted.
			if (pros.size() == 0)
				tip_txt.setVisibility(View.VISIBLE);
			else tip_txt.setVisibility(View.GONE);
			this.onRefreshComplete();
		}
		
		public void refresh(List<D> pros , boolean filter) {
			mAdapter.refresh(pros , filter);
			if (pros.size() == 0)
				tip_txt.setVisibility(View.VISIBLE);
			else tip_txt.setVisibility(View.GONE);
			this.onRefreshComplete();
		}

		/**
		 * Unlike refresh, appending leaves the empty tip as it was.
		 */
		public void append(List<D> pros) {
			mAdapter.appends(pros);
			this.onRefreshComplete();
		}

		/**
		 * Ends the pull animation and hides the spinner shown by waiting or onRefresh.
		 */
		public void onRefreshComplete() {
			common_listView.onRefreshComplete();
			waiting_pb.setVisibility(View.INVISIBLE);
		}

		public void autoRefresh() {
			common_listView.autoRefresh();
		}
		
		public Filter getFilter()
		{
			return mAdapter.getFilter();
		}

		/**
		 * Dismisses the menu before running the subclass action, so each item closes the menu
		 * without doing so itself.
		 */
		public abstract class MenuItemClick implements
				android.view.View.OnClickListener {

			private WeiMiMenu menu;

			public MenuItemClick(WeiMiMenu menu) {
				this.menu = menu;
			}

			@Override
			public void onClick(View v) {
				menu.dismiss();
				onClick();
			}

			protected abstract void onClick();

		}

	}

}
