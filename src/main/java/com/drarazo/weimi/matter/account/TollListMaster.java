/*
 * Runs a fragment screen that lists the toll (income) bills of one matter in a pull-to-refresh
 * expandable list. initUI reads the matter and keeper id from the fragment arguments and shows
 * cached bills from a content provider through an AsyncQueryHandler. Five seconds later it asks
 * the server for the list; a server reply is saved locally and then queried again, so the list is
 * filled from the local query. Create and delete run through separate pact logic objects whose
 * callbacks reload from the server or the local store, and `collos` tracks which groups are
 * expanded so a group can be toggled.
 */
package com.drarazo.weimi.matter.account;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.extras.OnXListViewListener;
import com.drarazo.weimi.app.WeiMiFragUILogic;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.MatterBillInfoHolder;
import com.drarazo.weimi.db.MatterBillInfoProvider;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bu.android.app.BuActyListener;
import org.bu.android.misc.MoneyUtils;
import org.bu.android.misc.Timer;
import org.bu.android.widget.exlist.PullExListView;

public interface TollListMaster {

	/**
	 * Holds the single pull-to-refresh expandable list that every method here drives.
	 */
	public static class TollListViewHolder {
		PullExListView common_listView;

	}

	public static class TollListLogic extends WeiMiFragUILogic<TollListViewHolder> implements TollListAdapterMaster, TollAddPactMaster, TollDeletePactMaster,
			BillDetailPactMaster {

		/**
		 * Replaced by the fragment arguments in initUI.
		 */
		private Bundle bundle = new Bundle();

		/**
		 * Maps a group index to whether it is expanded. The expand and collapse listeners write it
		 * and toggerGroup reads it; a missing key counts as collapsed.
		 */
		Map<Integer, Boolean> collos = new HashMap<Integer, Boolean>();

		/**
		 * Placeholder until initUI loads the real matter. The constructor callbacks and
		 * refreshFromLocal use its id, so they depend on initUI having run.
		 */
		MatterInfo matterInfo = new MatterInfo();
		TollListAdapter tollAdapter;

		/**
		 * True only when the current user id equals keeperId. It decides whether deletes are
		 * offered and whether the header row is added in refresh.
		 */
		private boolean canOption = false; // 拥有权限
		String session = "";
		private String keeperId = "";

		private AccountIndexMaster.OnPageDataChangedListener onPageDataChangedListener;

		private BillDetailPactLogic billDetailPactLogic;

		private BillQueryHandler billQueryHandler;

		private V2TollCreateMaster.V2TollCreateGo tollCreateGo;

		/**
		 * The session id is read once here. The list callbacks run on the main looper, so they can
		 * touch views directly.
		 */
		public TollListLogic(final WeiMiFragment t, final View view, final AccountIndexMaster.OnPageDataChangedListener onPageDataChangedListener) {
			super(t, new TollListViewHolder(), view);
			this.onPageDataChangedListener = onPageDataChangedListener;
			this.convertView = view;
			session = WeiMiApplication.getSessionId();
			billDetailPactLogic = new BillDetailPactLogic(weiMiActivity.getMainLooper(), new BillDetailPactListener() {

				@Override
				public void onPostSuccess(List<BillInfo> lsInfos) {
					// Server rows are stored under the matter id with bill type 0, the same type
					// refreshFromLocal filters on, and the local store is then re-read for
					// display.
					MatterBillInfoHolder.getInstance().saveOrUpdates(lsInfos, matterInfo.getId(), 0);
					refreshFromLocal();
					mViewHolder.common_listView.onRefreshComplete();
					weiMiActivity.wmBarDisloading();
					weiMiActivity.dismissLoading();
				}

				@Override
				public void onPostFailure(int error) {
					// On failure only the loading indicators end, and the cached rows stay on
					// screen.
					mViewHolder.common_listView.onRefreshComplete();
					weiMiActivity.wmBarDisloading();
					weiMiActivity.dismissLoading();
				}
			});
			this.billQueryHandler = new BillQueryHandler(weiMiActivity.getContentResolver());
			this.tollCreateGo = new V2TollCreateMaster.V2TollCreateGo(weiMiActivity);
		}

		public String getSession() {
			return session;
		}

		public String getCuid() {
			return weiMiActivity.cuid;
		}

		public Context getContext() {
			return weiMiActivity;
		}

		@SuppressLint("ValidFragment")
		@Override
		public void initUI(final Bundle savedInstanceState, final Object... params) {
			// The arguments must carry "matterInfo" and "keeperId". If the keeper id is missing,
			// equals(null) returns false, so canOption stays false.
			bundle = mActivity.getArguments();
			matterInfo = (MatterInfo) bundle.getSerializable("matterInfo");
			keeperId = bundle.getString("keeperId");
			canOption = weiMiActivity.cuid.equals(keeperId);
			// The adapter starts empty and is filled only by refresh.
			this.tollAdapter = new TollListAdapter(this, new ArrayList<BillInfo>());
			mViewHolder.common_listView = (PullExListView) convertView.findViewById(R.id.pull_exra_list);
			mViewHolder.common_listView.setXListViewListener(new OnXListViewListener() {
				@Override
				public void onRefresh() {
					// A pull waits 1000 ms before the server reload.
					mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
						@Override
						public void delayDo(long delayMillis) {
							reloadData();
						}
					}, 1000);
				}

				@Override
				public void onLoadMore() {
				}
			});
			mViewHolder.common_listView.setAdapter(tollAdapter);
			mViewHolder.common_listView.setGroupIndicator(null);
			mViewHolder.common_listView.setDivider(null);
			mViewHolder.common_listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(final int groupPosition) {
					// keep only one group expanded at a time
					for (int i = 0; i < tollAdapter.getGroupCount(); i++) {
						if (groupPosition != i)
							mViewHolder.common_listView.collapseGroup(i);
						// Rewrites the flag for every index, so expanding group 2 of 4 leaves
						// {0:false, 1:false, 2:true, 3:false}.
						collos.put(i, groupPosition == i ? true : false);
					}
				}
			});

			mViewHolder.common_listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(final int groupPosition) {
					collos.put(groupPosition, false);
				}
			});
			for (int i = 0; i < tollAdapter.getGroupCount(); i++) {
				mViewHolder.common_listView.collapseGroup(i);
			}
			// Cached data appears at once; the server reload follows 5000 ms later.
			refreshFromLocal();
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long delayMillis) {
					reloadData();
				}
			}, 5000);
		}

		/**
		 * Shows the bar loader; the billDetailPactLogic callbacks in the constructor hide it.
		 */
		final void reloadData() {
			weiMiActivity.wmBarLoading();
			billDetailPactLogic.list4Toll(session, matterInfo, mActivity.cuid);
		}

		public boolean canDelete() {
			return canOption;
		}

		/**
		 * Builds one V2TollInfo per chosen person. Each copies tollInfo, takes the current
		 * timestamp and the matter, and has its fee converted with MoneyUtils.toFen. All of them
		 * go to the server in a single tollAdd call.
		 */
		public void doCreate() {
			tollCreateGo.go(matterInfo, new V2AbsCreateMaster.V2AbsCreateListener() {

				@Override
				public void onSure(final V2AbsInfo tollInfo, final DropTypeInfo type, final List<PersonInfo> personInfos) {
					List<V2TollInfo> billInfos = new ArrayList<V2TollInfo>();
					for (final PersonInfo info : personInfos) {
						V2TollInfo billInfo = new V2TollInfo(tollInfo);
						billInfo.setPersonInfo(info);
						billInfo.setTime(Timer.getTimeStamp2(System.currentTimeMillis()));
						billInfo.setMatterInfo(matterInfo);
						billInfo.setFEE(MoneyUtils.toFen(tollInfo.getFEE()));
						billInfos.add(billInfo);
					}
					// The loading dialog stays up across the popped creation screen. It is
					// dismissed by reloadData's success callback, or on failure below.
					weiMiActivity.showLoading();
					putMimes(tollInfo.getMime());
					mActivity.getWMActivity().getSupportFragmentManager().popBackStack();
					new TollAddPactLogic(weiMiActivity.getMainLooper(), new TollAddPactListener() {
						@Override
						public void onPostSuccess() {
							// After the reload, every chosen person other than the current user
							// gets a text message with the formatted amount.
							reloadData();
							for (PersonInfo info : personInfos) {
								if (!info.getId().equals(weiMiActivity.cuid)) {
									TimeLineInfo timeline = new TimeLineInfo();
									UdpNetworkCommUtils.sendMsgTo4Text(session, info.getId(), "今收到你 " + MoneyUtils.format(tollInfo.getFEE()) + " 元，并已成功记账！", timeline);
								}
							}
						}

						@Override
						public void onPostFailure(int error) {
							weiMiActivity.dismissLoading();
						}
					}).tollAdd(session, matterInfo, billInfos, weiMiActivity.cuid);
				}
			});
		}

		/**
		 * groupId is the adapter group to drop; billInfo is the row deleted on the server and in
		 * the local store.
		 */
		public void delete(final int groupId, final BillInfo billInfo) {
			weiMiActivity.showLoading();
			new TollDeletePactLogic(weiMiActivity.getMainLooper(), new TollDeletePactListener() {
				@Override
				public void onPostSuccess() {
					weiMiActivity.dismissLoading();
					// Removes the row from the adapter and the local store, then re-queries so the
					// total and header row are recomputed.
					tollAdapter.remove(groupId);
					MatterBillInfoHolder.getInstance().delete(billInfo);
					refreshFromLocal();
				}

				@Override
				public void onPostFailure(final int error) {
					WeiMiLog.e(TAG, "error:" + error);
					weiMiActivity.dismissLoading();
					// Error code 4 is handled like success: the row is removed locally too and the
					// total recomputed. Any other error leaves the list unchanged.
					if (4 == error) {
						tollAdapter.remove(groupId);
						MatterBillInfoHolder.getInstance().delete(billInfo);
						refreshFromLocal();
					}
				}
			}).delete(session, billInfo, matterInfo.getId(), weiMiActivity.cuid);
		}

		/**
		 * Collapses the group when its flag is true, and otherwise expands it; a group with no
		 * entry yet gets expanded.
		 */
		public void toggerGroup(final int groupId) {
			if (collos.containsKey(groupId) && collos.get(groupId))
				mViewHolder.common_listView.collapseGroup(groupId);
			else {
				mViewHolder.common_listView.expandGroup(groupId);
			}
		}

		final void refreshFromLocal() {
			weiMiActivity.wmBarLoading();
			// Selects rows whose ACCOUNTID is the matter id and whose BILL_TYPE is 0, newest TIME
			// first. The token and cookie are unused, and results arrive in onQueryComplete.
			billQueryHandler.startQuery(0, null, MatterBillInfoProvider.CONTENT_URI, MatterBillInfoHolder.Table.COLUMNS, "ACCOUNTID =? AND BILL_TYPE =? ",
					new String[] { matterInfo.getId() + "", "0" }, "TIME DESC ");
		}

		/**
		 * Reads the matter's toll total from the local store and passes it, formatted, to the page
		 * listener. For keepers, a BillInfo(true, total) is inserted at index 0, so bill rows
		 * shift down by one group position.
		 */
		private void refresh(final List<BillInfo> rsts) {
			double total = MatterBillInfoHolder.getInstance().total(matterInfo.getId()).getTolls();
			BillInfo billInfo = new BillInfo(true, total);
			onPageDataChangedListener.onChange(mActivity, MoneyUtils.format(total));
			if (this.canDelete())
				rsts.add(0, billInfo);
			tollAdapter.refresh(rsts);
		}

		@SuppressLint("HandlerLeak")
		class BillQueryHandler extends AsyncQueryHandler {

			BillQueryHandler(final ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(final int GM, final Object cookie, final Cursor cursor) {
				final List<BillInfo> rsts = new ArrayList<BillInfo>();
				if (null != cursor && cursor.moveToFirst()) {
					do {
						BillInfo billInfo = MatterBillInfoHolder.getInstance().cuserEventInfo(cursor);
						rsts.add(billInfo);
					} while (cursor.moveToNext());
				}
				if (null != cursor)
					cursor.close();
				refresh(rsts);
				weiMiActivity.wmBarDisloading();
			}
		}

		@Override
		protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			tollCreateGo.onActivityResult(requestCode, resultCode, data);
		}
	}

}
