package com.drarazo.weimi.matter.account;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bu.android.app.BuActyListener;
import org.bu.android.misc.MoneyUtils;
import org.bu.android.widget.exlist.PullExListView;

/**
 * Manages one matter's drop bills, stored with bill type 1: it reads them from the local database,
 * refreshes them from the server, and adds or deletes them. initUI reads matterInfo and keeperId
 * from the fragment arguments and wires up the expandable list. It shows the local rows at once
 * and schedules a server reload five seconds later. reloadData asks BillDetailPactLogic for the
 * server list. On success that list is saved, and refreshFromLocal starts an async query whose
 * onQueryComplete builds rows and passes them to refresh. refresh prepends a summary row and
 * reports the total. Adding and deleting go through the pact logics and end by reading the data
 * again.
 */
public interface DropListMaster {

	public static class DropListLogic extends WeiMiFragUILogic<DropListViewHolder> implements DropListAdapterMaster, DropAddPactMaster,
			DropDeletePactMaster, BillDetailPactMaster {
		/**
		 * Set in initUI; reloadData, refreshFromLocal and delete all read it, so initUI must run
		 * before any of them.
		 */
		MatterInfo matterInfo;

		DropListAdapter dropAdapter;
		private Bundle bundle = new Bundle();
		/**
		 * Maps a group position to whether it is expanded; toggerGroup reads this map to decide
		 * between collapsing and expanding.
		 */
		Map<Integer, Boolean> collos = new HashMap<Integer, Boolean>();

		private String keeperId = "";
		private String session = "";
		private AccountIndexMaster.OnPageDataChangedListener onPageDataChangedListener;
		private BillDetailPactLogic billDetailPactLogic;
		private BillQueryHandler billQueryHandler;
		private V2DropCreateMaster.V2DropCreateGo v2DropCreateGo;

		public DropListLogic(WeiMiFragment t, View view, AccountIndexMaster.OnPageDataChangedListener onPageDataChangedListener) {
			super(t, new DropListViewHolder(), view);
			this.onPageDataChangedListener = onPageDataChangedListener;
			this.convertView = view;
			session = WeiMiApplication.getSessionId();
			billDetailPactLogic = new BillDetailPactLogic(weiMiActivity.getMainLooper(), new BillDetailPactListener() {
				@Override
				public void onPostSuccess(List<BillInfo> lsInfos) {
					// Saved with type 1, the same value refreshFromLocal filters BILL_TYPE on, so
					// the new rows show up in the local query.
					MatterBillInfoHolder.getInstance().saveOrUpdates(lsInfos, matterInfo.getId(), 1);
					refreshFromLocal();
					mViewHolder.common_listView.onRefreshComplete();	
					
					weiMiActivity.wmBarDisloading();
					weiMiActivity.dismissLoading();
				}

				@Override
				public void onPostFailure(int error) {
					mViewHolder.common_listView.onRefreshComplete();
					
					weiMiActivity.wmBarDisloading();
					weiMiActivity.dismissLoading();
				}
			});
			billQueryHandler = new BillQueryHandler(weiMiActivity.getContentResolver());
			v2DropCreateGo = new V2DropCreateMaster.V2DropCreateGo(weiMiActivity);
		}
		
		public String getSession() {
			return session;
		}

		public String getCuid(){
			return weiMiActivity.cuid;
		}
		
		public Context getContext(){
			return weiMiActivity;
		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * IFMATACCT is 1 or 2, as chosen in doCreate. The fee is converted with MoneyUtils.toFen
		 * before it is sent. On success, the loading shown here stays up until the reload's
		 * listener dismisses it; on failure it is dismissed at once.
		 */
		final void doDrop(final V2AbsInfo absInfo, final int IFMATACCT, final DropTypeInfo info) {
			mActivity.getWMActivity().getSupportFragmentManager().popBackStack();
			List<V2DropInfo> billInfos = new ArrayList<V2DropInfo>();
			final V2DropInfo dropInfo = new V2DropInfo(absInfo);
			dropInfo.setCOSTTYPE(info.index);
			dropInfo.setIFMATACCT(IFMATACCT);
			dropInfo.setFEE(MoneyUtils.toFen(dropInfo.getFEE()));
			billInfos.add(dropInfo);
			weiMiActivity.showLoading();
			putMimes(dropInfo.getMime());
			new DropAddPactLogic(weiMiActivity.getMainLooper(), new DropAddPactListener() {
				@Override
				public void onPostSuccess() {
					reloadData();
				}
				@Override
				public void onPostFailure(int error) {
					weiMiActivity.dismissLoading();
				}
			}).drop(session, matterInfo, billInfos, weiMiActivity.cuid);
		}

		@SuppressLint("ValidFragment")
		@Override
		public void initUI(Bundle savedInstanceState, Object... args) {
			bundle = mActivity.getArguments();
			matterInfo = (MatterInfo) bundle.getSerializable("matterInfo");
			keeperId = bundle.getString("keeperId");

			dropAdapter = new DropListAdapter(this, new ArrayList<BillInfo>());
			mViewHolder.common_listView = (PullExListView) convertView.findViewById(R.id.pull_exra_list);
			mViewHolder.common_listView.setXListViewListener(new OnXListViewListener() {
				@Override
				public void onRefresh() {
					// Pull-to-refresh waits 1000 ms and then reloads from the server; its listener
					// ends the refresh animation.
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
			mViewHolder.common_listView.setAdapter(dropAdapter);
			mViewHolder.common_listView.setGroupIndicator(null);
			mViewHolder.common_listView.setDivider(null);
			mViewHolder.common_listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					// Only one group stays open: expanding group 2 of four collapses the others
					// and records {0:false, 1:false, 2:true, 3:false}.
					for (int i = 0; i < dropAdapter.getGroupCount(); i++) {
						if (groupPosition != i) {
							mViewHolder.common_listView.collapseGroup(i);
						}
						collos.put(i, groupPosition == i);
					}
				}
			});
			mViewHolder.common_listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					collos.put(groupPosition, false);
				}
			});
			for (int i = 0; i < dropAdapter.getGroupCount(); i++) {
				mViewHolder.common_listView.collapseGroup(i);
			}
			
			// Local rows appear first, and the server reload follows after 5000 ms.
			refreshFromLocal();
			mHandlerPostDelayed(new BuActyListener.DelayDoListener(){
				@Override
				public void delayDo(long delayMillis) {
					reloadData();
				}
			}, 5000);
		}

		final void reloadData() {
			weiMiActivity.wmBarLoading();			
			billDetailPactLogic.list4Drop(session, matterInfo, mActivity.cuid);
		}

		final void refreshFromLocal() {
			weiMiActivity.wmBarLoading();
			// The query selects this matter's rows with bill type 1, newest first; its result
			// arrives in BillQueryHandler.onQueryComplete.
			billQueryHandler.startQuery(0, null, MatterBillInfoProvider.CONTENT_URI, MatterBillInfoHolder.Table.COLUMNS,
					"ACCOUNTID =? AND BILL_TYPE =? " , new String[] { matterInfo.getId()+"", "1"}, "TIME DESC ");
		}
		
		public boolean canDelete(final BillInfo billInfo) {
			boolean rst = false;
			// Deletion is allowed for the bill's OUTID user or for the keeper.
			if (weiMiActivity.cuid.equals(billInfo.getOUTID()) || isKeeper()) {
				rst = true;
			}
			return rst;
		}

		public void doCreate() {
			v2DropCreateGo.go(new V2AbsCreateMaster.V2AbsCreateListener() {
				@Override
				public void onSure(final V2AbsInfo dropInfo,final DropTypeInfo info, final List<PersonInfo> personInfos) {
					final double money = dropInfo.getFEE();
					// Only the keeper's balance is checked. For example, a balance of 50 and a fee
					// of 80 give -30, so a dialog asks whether to advance the money, and
					// confirming sends IFMATACCT 1. Enough balance sends 2, and a non-keeper
					// always sends 1.
					if (isKeeper()) {
						double balance = MatterBillInfoHolder.getInstance().total(matterInfo.getId()).getMatterBalance();
						if (balance - money < 0.0f) {
							WeiMiAlertDailog.builder(weiMiActivity, "花销", "当前余额(" +MoneyUtils.format(balance)+ ")不足，是否先垫付(" + MoneyUtils.format(money) + ")?", new WeiMiAlertDailog.WeiMiAlertSureCancelListener(){
								// doDrop is called from this dialog only through onConfirm.
								@Override
								public void onConfirm(Context context, DialogInterface dialog) {
									super.onConfirm(context, dialog);
									doDrop(dropInfo, 1, info);									
								}
							}).show();
						} else {
							doDrop(dropInfo, 2, info);
						}
					} else {
						doDrop(dropInfo, 1, info);
					}
				}
			});
		}

		    public boolean isKeeper() {
			return weiMiActivity.cuid.equals(keeperId);
		}

		/**
		 * groupId is an adapter position. The row is removed from the adapter and the database
		 * only after the server confirms, and the page is then read again from the database,
		 * which recomputes the total; on failure the list stays unchanged.
		 */
		public void delete(final int groupId, final BillInfo billInfo) {
			weiMiActivity.showLoading();
			new DropDeletePactLogic(weiMiActivity.getMainLooper(), new DropDeletePactListener() {
				@Override
				public void onPostSuccess() {
					weiMiActivity.dismissLoading();
					dropAdapter.remove(groupId);					
					MatterBillInfoHolder.getInstance().delete(billInfo);					
					refreshFromLocal();
				}

				@Override
				public void onPostFailure(int error) {
					// On failure the error is only logged, and the list and database stay as they
					// were.
					WeiMiLog.e(TAG, "error:" + error);
					weiMiActivity.dismissLoading();
				}
			}).delete(session, billInfo, matterInfo.getId(), weiMiActivity.cuid);
		}

		public void toggerGroup(int groupId) {
			// A position missing from collos counts as collapsed, so the first toggle of a group
			// expands it.
			if (collos.containsKey(groupId) && collos.get(groupId)) {
				mViewHolder.common_listView.collapseGroup(groupId);
			} else {
				mViewHolder.common_listView.expandGroup(groupId);
			}
		}
	
		private void refresh(List<BillInfo> rsts) {
			// The drop total comes from the database, not from rsts. The summary row
			// BillInfo(true, total) goes in at position 0, so adapter positions, including the
			// groupId passed to delete, count that row.
			double total = MatterBillInfoHolder.getInstance().total(matterInfo.getId()).getDrops();
			onPageDataChangedListener.onChange(this.mActivity, MoneyUtils.format( total));
			BillInfo billInfo = new BillInfo(true, total);
			rsts.add(0,billInfo);
			dropAdapter.refresh(rsts);
			
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);		
			v2DropCreateGo.onActivityResult(requestCode, resultCode, data);
		}
		
		@SuppressLint("HandlerLeak")
		class BillQueryHandler extends AsyncQueryHandler {
			BillQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int GM, Object cookie, Cursor cursor) {
				List<BillInfo> rsts = new ArrayList<BillInfo>();
				if (null != cursor && cursor.moveToFirst()) {
					do {
						BillInfo billInfo = MatterBillInfoHolder.getInstance().cuserEventInfo(cursor);
						rsts.add(billInfo);
					} while (cursor.moveToNext());
				}
				// The cursor is closed here once its rows have been copied into BillInfo objects.
				if (null != cursor) {
					cursor.close();
				}
				refresh(rsts);
				weiMiActivity.wmBarDisloading();
			}
		}
	}

	class DropListViewHolder {
		PullExListView common_listView;
	}
}
