/*
 * Runs the recent-matters picker. RecentlyLogic connects a pull-to-refresh expandable list to
 * RecentlyAdapter, then loads matters through an AsyncQueryHandler on the matter content provider.
 * onQueryComplete filters the rows, and refresh pushes them into the adapter and stops the loading
 * indicators. Selecting a matter calls onResult, which returns its invitees to the caller and
 * finishes the activity. RecentlyGo launches the activity with REQ_CODE.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.extras.OnXListViewListener;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.app.WeiMiActyUILogic;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInfoProvider;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.calrelor.sptas.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bu.android.app.BuActyListener;
import org.bu.android.widget.exlist.PullExListView;

public interface RecentlyMaster {
	
	static class RecentlyLogic extends WeiMiActyUILogic<RecentlyViewHolder> implements RecentlyAdapterMaster{
		
		 RecentlyAdapter recentlyAdapter;
		 /**
		  * Records, by group position, whether each group is currently expanded; the expand and
		  * collapse listeners keep it up to date.
		  */
		 Map<Integer, Boolean> collos = new HashMap<Integer, Boolean>();

		public RecentlyLogic(WeiMiActivity t) {
			super(t, new RecentlyViewHolder());
		}
		
		
		/**
		 * Field initializers run after the superclass constructor, so mActivity is already set
		 * when the handler takes its content resolver.
		 */
		private MatterQueryHandler matterQueryHandler = new MatterQueryHandler(mActivity.getContentResolver());

		public String getCuid() {
			return mActivity.cuid;
		}
		
		public Context getContext() {
			return mActivity;
		}

		@Override
		public void onClick(View v) {
		}

		@SuppressLint("ValidFragment")
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			recentlyAdapter = new RecentlyAdapter(this, new ArrayList<MatterInfo>());
			mViewHolder.common_listView = (PullExListView) this.mActivity.findViewById(R.id.common_listView);
			mViewHolder.common_listView.setXListViewListener(new OnXListViewListener() {

				@Override
				public void onRefresh() {
					// Reloads one second after the pull; refresh later calls onRefreshComplete to
					// end the pull state.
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
			mViewHolder.common_listView.setAdapter(recentlyAdapter);
			mViewHolder.common_listView.setGroupIndicator(null);
			mViewHolder.common_listView.setDivider(null);
			for (int i = 0; i < recentlyAdapter.getGroupCount(); i++) {
				mViewHolder.common_listView.expandGroup(i);
			}
			// Only one group stays expanded at a time
			mViewHolder.common_listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					// Expanding group 2 of four collapses groups 0, 1 and 3 and leaves collos as
					// {0:false, 1:false, 2:true, 3:false}.
					for (int i = 0; i < recentlyAdapter.getGroupCount(); i++) {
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
			// The first load runs half a second after setup, once the list and adapter are
			// attached.
			this.mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long delayMillis) {
					reloadData();
				}
			}, 500);

		}


		final void reloadData() {
			// The loading bar stays on until refresh runs from onQueryComplete.
			mActivity.wmBarLoading();
			// Selects this user's rows with if_del 1 and i_state 1 or 2, newest happen time first;
			// the limit is appended to the sort string, so at most 20 rows reach onQueryComplete
			// before filtering.
			matterQueryHandler.startQuery(0, null, MatterInfoProvider.CONTENT_URI, MatterInfoHolder.Table.COLUMNS, "i_cuid =?  AND if_del =?  AND (i_state =? OR i_state =? )",
					new String[] { "" + mActivity.cuid, Integer.toString(1), Integer.toString(1), Integer.toString(2) },
					"i_happen_time desc "
			                        + " limit 20 ");//取最近20个事件
		}
		
        public void onResult( List<PersonInfo> invits) {
        	Intent intent = new Intent();
        	Bundle bundle = new Bundle();
        	// The cast requires the list to be Serializable at runtime; otherwise it throws
        	// ClassCastException.
        	bundle.putSerializable("invits", (Serializable)invits);
        	intent.putExtras(bundle);
            // The caller receives RESULT_OK with the invitees stored under the "invits" key.
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }

		private void refresh(List<MatterInfo> rsts) {
			recentlyAdapter.refresh(rsts);
			mActivity.wmBarDisloading();
			mViewHolder.common_listView.onRefreshComplete();
		}

		@SuppressLint("HandlerLeak")
		class MatterQueryHandler extends AsyncQueryHandler {
			
			MatterQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				List<MatterInfo> rsts = new ArrayList<MatterInfo>();
				// moveToFirst returns false on an empty cursor, so an empty result skips the loop
				// and refreshes the list with no rows.
				if (cursor != null && cursor.moveToFirst()) {
					do {
						MatterInfo matterInfo = MatterInfoHolder.cuserEventInfo(cursor);
						// Drops matters the current user has quit.
						if (!matterInfo.isQuited(mActivity.cuid)) {
							List<PersonInfo> infos = MatterInvitHolder.getInvits(matterInfo.getId());
							// Keeps only matters with more than three invitees: one with 3 is
							// skipped and one with 4 is shown, so the list can hold fewer than 20
							// rows.
							if (infos.size() > 3) {
								matterInfo.setInvitePersons(infos);
								rsts.add(matterInfo);
							}
						}
					} while (cursor.moveToNext());
				}
				// Closes the cursor even when it held no rows.
				if (cursor != null) {
					cursor.close();
				}
				refresh(rsts);
			}

		}

	}

	static class RecentlyViewHolder {
		PullExListView common_listView;
	}
	
	static class RecentlyGo extends WeiMiActyCreator {
		
		/**
		 * Request code passed to toCreator on each launch, used by callers to recognise the
		 * result.
		 */
		public final static int REQ_CODE = 0x1231;

		public RecentlyGo(WeiMiActivity t) {
			super(t, Recently.class);
		}

		public void go() {
			super.toCreator(new Bundle(), REQ_CODE);
		}

	}

}
