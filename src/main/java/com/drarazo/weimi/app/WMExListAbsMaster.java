/*
 * Wraps a pull-to-refresh expandable list in a reusable view holder that is generic over group
 * type G and child type C. initUI finds the list, a waiting progress view and an empty-list tip
 * through a WMExListAbsViewInterface. It forwards each scroll, refresh, load-more and click
 * callback to one WMListListener and attaches the WMExAdapter. Data then arrives through refresh
 * or append, which pass lists to the adapter, toggle the tip and end the refresh state. A Handler
 * built in the constructor lets subclasses receive messages and post delayed work.
 */
package com.drarazo.weimi.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.OnXListViewListener;
import com.handmark.pulltorefresh.library.extras.OnXScrollListener;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuMaster;
import org.bu.android.widget.exlist.BuExModelInfo;
import org.bu.android.widget.exlist.PullExListView;

public interface WMExListAbsMaster {

	static abstract class WMExListAbsViewHolder<T, G, C> extends BuMaster.BuViewHolder<T> {

		/**
		 * Set by the three-argument constructor or by initUI, and null until one of them supplies
		 * it, so the data methods depend on that having happened first.
		 */
		protected WMExAdapter<G, C> mAdapter;
		WMListListener listAbsFrgListener;
		protected PullExListView common_listView;
		protected TextView tip_txt;
		View waiting_pb;
		protected Handler mHandler;
		/**
		 * Supplies the view lookups, which lets the same holder serve either an activity or a
		 * fragment's root view.
		 */
		private WMExListAbsViewInterface wmInterface;

		/**
		 * Runs delayDo on the handler's thread after delayMillis, and passes that same delay value
		 * back to the listener.
		 */
		public void mHandlerPostDelayed(final BuActyListener.DelayDoListener delayDoListener, final long delayMillis) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					delayDoListener.delayDo(delayMillis);
				}
			}, delayMillis);
		}

		public void mHandlerPost(final BuActyListener.PostDoListener postDoListener) {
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

		/**
		 * Receives every message sent to mHandler. Returning false reports the message as
		 * unhandled; subclasses override this to process messages.
		 */
		public boolean mHandleMessage(Message msg) {
			return false;
		}

		public WMExListAbsViewHolder(T t, WMExListAbsViewInterface i) {
			this(t, i, null);
		}

		public WMExListAbsViewHolder(T t, WMExListAbsViewInterface i, WMExAdapter<G, C> adapter) {
			super(t);
			wmInterface = i;
			mAdapter = adapter;
			// The Handler binds to the Looper of the thread that runs the constructor, so posted
			// work and messages run on that thread.
			mHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					return mHandleMessage(msg);
				}
			});
		}

		public void setTranscriptMode(int mode) {
			common_listView.setTranscriptMode(mode);
		}

		/**
		 * Must run before any method that touches common_listView, tip_txt or waiting_pb, because
		 * those fields stay null until here. The views are looked up through wmInterface, so the
		 * layout needs the waiting_pb, tip_txt and common_listView ids.
		 */
		public void initUI(BuMaster.BuLogic<?, ?> logic, WMExAdapter<G, C> adapter, WMListListener listener) {
			this.listAbsFrgListener = listener;

			this.mAdapter = adapter;

			this.waiting_pb = wmInterface.findViewById(R.id.waiting_pb);
			waiting_pb.setVisibility(View.INVISIBLE);
			this.tip_txt = (TextView) wmInterface.findViewById(R.id.tip_txt);
			// Placeholder text, hidden at first and shown only when refresh receives an empty
			// list.
			tip_txt.setText("空空如也~");
			tip_txt.setVisibility(View.GONE);
			common_listView = (PullExListView) wmInterface.findViewById(R.id.common_listView);

			common_listView.setPullLoadEnable(listAbsFrgListener.getPullLoadEnable());
			common_listView.setPullRefreshEnable(listAbsFrgListener.getPullRefreshEnable());
			// The listener receives the list after the pull settings are applied but before the
			// adapter is attached.
			listener.onLayoutInflater(common_listView);

			common_listView.setAdapter(adapter);

			common_listView.setOnScrollListener(new OnXScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					listAbsFrgListener.onScrollStateChanged(view, scrollState);

				}

				@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					listAbsFrgListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}

				@Override
				public void onXScrolling(View view) {
					listAbsFrgListener.onXScrolling(view);
				}

				@Override
				public void onXScrolling(float currentHeight) {
					listAbsFrgListener.onXScrolling(currentHeight);
				}
			});
			common_listView.setXListViewListener(new OnXListViewListener() {
				@Override
				public void onRefresh() {
					// The spinner appears only while the adapter holds at most one group. With
					// zero or one group it shows; with two or more it stays hidden.
					if (getGroupCount() <= 1) {
						waiting_pb.setVisibility(View.VISIBLE);
					}

					listAbsFrgListener.onRefresh();
				}

				@Override
				public void onLoadMore() {
					listAbsFrgListener.onLoadMore();

				}
			});

			common_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					listAbsFrgListener.onItemClick(parent, view, position, id);
				}
			});

			common_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					return listAbsFrgListener.onItemLongClick(parent, view, position, id);
				}
			});
		}

		public BuExModelInfo<G, C> getItem(int position) {
			return mAdapter.getItem(position);
		}

		/**
		 * Converts a list position through getCurrentPoistion before reading the adapter, so a
		 * click at position 3 reads adapter item 2.
		 */
		public BuExModelInfo<G, C> getOnItemData(int position) {
			int i = this.getCurrentPoistion(position);
			return mAdapter.getItem(i);
		}

		/**
		 * Subtracts one, so position 1 maps to item 0 and position 0 maps to -1.
		 */
		public int getCurrentPoistion(int position) {
			return position - 1;
		}

		public void waiting() {
			if (this.getGroupCount() <= 1) {
				waiting_pb.setVisibility(View.VISIBLE);
			}
		}

		public List<BuExModelInfo<G, C>> getDatas() {
			return mAdapter.getDatas();
		}
		
		public int getGroupCount(){
			return mAdapter.getGroupCount();
		}

		/**
		 * Replaces all data with a one-element list, which leaves the empty tip hidden afterwards.
		 */
		public void refresh(BuExModelInfo<G, C> orgInfo) {
			List<BuExModelInfo<G, C>> datas = new ArrayList<BuExModelInfo<G, C>>();
			datas.add(orgInfo);
			refresh(datas);
		}

		/**
		 * Refreshes with an empty list: the adapter is emptied, the tip is shown and the refresh
		 * state ends.
		 */
		public void clear() {
			refresh(new ArrayList<BuExModelInfo<G, C>>());
		}

		public void remove(int position) {
			mAdapter.remove(position);
		}

		public void setSelection(int i) {
			common_listView.setSelection(i);
		}

		public void setSelectionFromTop(int groupPosition, int y) {
			common_listView.setSelectionFromTop(groupPosition, y);
		}

		public void post(Runnable runnable) {
			common_listView.post(runnable);
		}

		/**
		 * Replaces the adapter's data and shows the tip only for an empty list. The refresh UI
		 * ends in every case.
		 */
		public void refresh(List<BuExModelInfo<G, C>> datas) {
			mAdapter.refresh(datas);
			if (datas.size() == 0) {
				tip_txt.setVisibility(View.VISIBLE);
			} else {
				tip_txt.setVisibility(View.GONE);
			}
			onRefreshComplete();
		}

		/**
		 * Adds to the adapter without changing tip visibility, so a tip shown by an earlier empty
		 * refresh stays visible.
		 */
		public void append(List<BuExModelInfo<G, C>> datas) {
			mAdapter.appends(datas);
			onRefreshComplete();
		}

		/**
		 * Ends the list's pull state and hides the spinner; both refresh and append finish here.
		 */
		public void onRefreshComplete() {
			common_listView.onRefreshComplete();
			waiting_pb.setVisibility(View.INVISIBLE);
		}

		public void autoRefresh() {
			common_listView.autoRefresh();
		}

		/**
		 * Click handler for a WeiMiMenu item: it dismisses the menu first and then runs the
		 * subclass's onClick. Being an inner class, it can reach the holder's members.
		 */
		public abstract class MenuItemClick implements View.OnClickListener {

			private WeiMiMenu menu;

			public MenuItemClick(WeiMiMenu menu) {
				this.menu = menu;
			}

			@Override
			public void onClick(View v) {
				menu.dismiss();
				this.onClick();
			}

			protected abstract void onClick();

		}

	}

	static interface WMExListAbsViewInterface {
		View findViewById(int id);
	}
}
