/*
 * Drives a screen listing posts. It first fills the list from the local provider with rows in
 * effective state that belong to the current user, newest ACTTM first. It then asks the server for
 * newer posts (mode 1) on pull-down, and for older ones (mode 2) when scrolling stops at the last
 * row. Server results go through AcqActInfoHolder.updateLocalDB, and the returned list replaces or
 * extends the adapter's list. A comment-option helper shares its handler with the adapter and the
 * delayed tasks, and reports comment and post changes so adapter items are edited in place.
 * Results from request codes 3968 and 3969 patch single rows.
 */
package com.drarazo.weimi.contact.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.contact.V2ContactAppMaster;
import com.drarazo.weimi.db.AcqActInfoHolder;
import com.drarazo.weimi.db.AcqActInfoProvider;
import com.calrelor.sptas.R;
import com.handmark.pulltorefresh.library.extras.OnXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;
import org.bu.android.widget.BuLoadingBar;
import org.bu.android.widget.list.PullListView;
import org.json.JSONArray;

public interface AcqActsMaster {
	
	
	class AcqActsViewHolder {
		public BuLoadingBar loadingBar ;
		public PullListView mListView ;
	}
	
	class AcqActsLogic extends UILogic<WeiMiActivity, AcqActsViewHolder> implements IUI
	,AcqActsAdapterMaster
	, AcqActAllFridsPactMaster
	, AcqActCmtOptionMaster
	{
		
		/**
		 * Blocks a second older-page request while one is pending; it is set when a mode 2 request
		 * starts and cleared on that request's success or error, or when the list is empty.
		 */
		boolean isPullQueryed = Boolean.FALSE;
		
		/**
		 * These callbacks edit the adapter's items in place and redraw; position is the adapter
		 * index of the post concerned.
		 */
		AcqActCmtOptionLogic acqActCmtOptionLogic = new AcqActCmtOptionLogic(mActivity, new AcqActCmtOptionListener() {
			
			@Override
			public void onCmtDeletedAfter(AcqCmtInfo acqCmtInfo,int postion) {
				AcqActsLogic.this.acqActsAdapter.getItem(postion).getAcqCmtInfos().remove(acqCmtInfo);
				AcqActsLogic.this.acqActsAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onCmtCreateAfter(AcqCmtInfo acqCmtInfo,int postion) {
				// The new comment is appended to the post's comment list, then the row is scrolled
				// into view and the editor closed.
				AcqActsLogic.this.acqActsAdapter.getItem(postion).getAcqCmtInfos().add(acqCmtInfo);
				AcqActsLogic.this.acqActsAdapter.notifyDataSetChanged();
				mViewHolder.mListView.setSelection(postion + 1);
				acqActCmtOptionLogic.hideEidtor();
			}
			
			@Override
			public void onActDeletedAfter(AcqActInfo acqActInfo,int postion) {
				AcqActsLogic.this.acqActsAdapter.getAcqActInfos().remove(acqActInfo);
				AcqActsLogic.this.acqActsAdapter.notifyDataSetChanged();
				mViewHolder.mListView.setSelection(postion + 1);
			}
			
			@Override
			public void onShowReplyBar(int position) {
				mViewHolder.mListView.setSelection(position + 1);
				
			}
			
		}) ;
		/**
		 * Must stay declared above acqActsAdapter, because field initializers run in textual order
		 * and the adapter's initializer reads this field; declared below, it would pass null.
		 */
		private Handler handler = acqActCmtOptionLogic.getHandler();

		private AcqActsAsyncQueryHandler asyncQueryHandler = new AcqActsAsyncQueryHandler(
				mActivity.getContentResolver());
		
		public AcqActsLogic(WeiMiActivity t)
		{
			super(t, new AcqActsViewHolder());
			// The adapter field is already set here because every field initializer runs before
			// the constructor body.
			acqActsAdapter.setAcqActsAdapterListener(new AcqActsAdapterListener() {
				
				@Override
				public void onAuthorClick(CreatorInfo creatorInfo) {
					// A contact is built from the post author's creator fields so the contact
					// detail screen can be opened for that author.
					ContactInfo contactInfo = new ContactInfo() ;
					contactInfo.setFrid(creatorInfo.getCID()) ;
					contactInfo.setNickName(creatorInfo.getCNN());
					contactInfo.setRealName(creatorInfo.getCRN()) ;
					contactInfo.setLh_id(creatorInfo.getCNV()) ;
					mActivity.redirectContactDetail(contactInfo, V2ContactAppMaster.CdRedirect.DETAIL);
					
				}

				@Override
				public void onClick(AcqActInfo acqActInfo, int position) {
					// The detail screen answers 3969 with "position" and "delete".
					Intent intent = new Intent(mActivity, AcqActDetail.class);
					intent.putExtra("acqActInfo", acqActInfo);
					intent.putExtra("position", position);
					mActivity.startActivityForResult(intent, 3969);
				}
			}) ;
		}
		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.loadingBar = new BuLoadingBar(mActivity);
			mViewHolder.loadingBar.success();
			mViewHolder.mListView = (PullListView) mActivity.findViewById(R.id.common_listView);
			mViewHolder.mListView.addFooterView(mViewHolder.loadingBar);
			mViewHolder.mListView.setAdapter(acqActsAdapter);
			mViewHolder.mListView.setXListViewListener(new OnXListViewListener() {
				@Override
				public void onRefresh() {
					synchrNewChanged();
				}

				@Override
				public void onLoadMore() {}
			});
			mViewHolder.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Stopped at the end of the list: the older page.
					if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
						mViewHolder.loadingBar.loading();
						pullSynchList();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			});
			acqActCmtOptionLogic.initUI(savedInstanceState, params) ;
			// The reply bar stays hidden until a comment action asks for it.
			acqActCmtOptionLogic.forceHideReply() ;
			onCreateAsyncQuery();
		}
		
		@Override	public void onClick(View v) {}

		
		/**
		 * An empty ACTTM asks for up to 20 of the newest posts; on success, the returned list
		 * replaces the whole adapter list.
		 */
		void synchrNewChanged() {
			final String ACTTM = "";
			// mode 1: synchronize the newest actions
			acqActAllFridsPactLogic.requestActionList(WeiMiApplication.getSessionId(), mActivity.cuid, ACTTM + "", 1, 20) ;
		}
		
		void pullSynchList() {
			if(!isPullQueryed) {
				// The older page is keyed by the last shown post's ACTTM. With 20 rows shown, the
				// 20th post's time is sent and 20 more are requested.
				int size = acqActsAdapter.getAcqActInfos().size() ;
				if(size > 0) {
					AcqActInfo lastActInfo = acqActsAdapter.getAcqActInfos().get(size -1) ;
					if(null != lastActInfo) {
						// mode 2: load older actions after the last shown one
						acqActAllFridsPactLogic.requestActionList(WeiMiApplication.getSessionId(), mActivity.cuid, lastActInfo.getACTTM(), 2, 20) ;
					}
					isPullQueryed = Boolean.TRUE ;
				}else {
					// An empty list gives nothing to page from, so the footer is reset at once
					// instead of waiting for a reply.
					isPullQueryed = Boolean.FALSE ;
					mViewHolder.loadingBar.success();
				}
			}
		}
		
		
		public void onCreateAsyncQuery() {
			mActivity.wmBarLoading();
			// If no user id is held yet, it is taken from the application's current user before
			// being bound into the query.
			if(StringUtils.isEmpty(mActivity.cuid)) {
				mActivity.currentUserInfo = WeiMiApplication.getCurrentUserInfo();
				mActivity.cuid = mActivity.currentUserInfo.getId();
			}
			// Token -100 marks this first load, so onQueryComplete then starts the list's auto
			// refresh. The selection arguments fill the placeholders of ACTSTATE_COLUMNS in order:
			// the effective state index, then the user id.
			this.asyncQueryHandler.startQuery(-100,
					Boolean.FALSE, AcqActInfoProvider.CONTENT_URI,
					AcqActInfoHolder.Table.COLUMNS , ACTSTATE_COLUMNS, 
					new String[] { AcqActInfoMaster.ACTSTATE_df.EFFECTIVE.index + "" , mActivity.cuid}, "ACTTM  COLLATE LOCALIZED DESC ");
			
		}
		
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A result for 3968 carries a post, which is handed to the adapter at index 0 after
			// 500 ms before the list scrolls to the top.
			if(3968 == requestCode) {
				if(Activity.RESULT_OK == resultCode) {
					final AcqActInfo  acqActInfo = (AcqActInfo) data.getExtras().getSerializable("acqActInfo");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(null != acqActInfo)
							{
								acqActsAdapter.refreshAcqActInfos(0, acqActInfo);
								mViewHolder.mListView.setSelection(0);
							}
						}
					}, 500);
				}
			} else if (3969 == requestCode && Activity.RESULT_OK == resultCode) {
				// The post as the detail screen left it, or gone.
				int position = data.getIntExtra("position", -1);
				// The post is reloaded from the local store by its ACTID. The row is dropped when
				// the screen reports a delete or the store no longer has the post; otherwise it is
				// replaced by the stored copy.
				AcqActInfo acqActInfo = AcqActInfoHolder.query(acqActsAdapter.getItem(position).getACTID(), mActivity.cuid);
				if (data.getBooleanExtra("delete", false) || acqActInfo == null) {
					acqActsAdapter.getAcqActInfos().remove(position);
				} else {
					acqActsAdapter.getAcqActInfos().set(position, acqActInfo);
				}
				acqActsAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onResume() {}
		
		@Override
		protected void onDestroy() {
			acqActCmtOptionLogic.onDestroy();
		}

		@SuppressLint("HandlerLeak")
		class AcqActsAsyncQueryHandler extends AsyncQueryHandler {

			public AcqActsAsyncQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				List<AcqActInfo> contactInfos = new ArrayList<AcqActInfo>();
				// Each cursor row becomes one post, in the query's ACTTM-descending order. A null
				// or empty cursor gives an empty list, which still replaces the adapter's
				// contents.
				if (cursor != null && cursor.moveToFirst()) {
					do {
						contactInfos.add(AcqActInfoHolder.cuserEventInfo(cursor));
					} while (cursor.moveToNext());
				}
				if (cursor != null)
					cursor.close();
				acqActsAdapter.refreshAcqActInfos(contactInfos);
				// Only the first load's token schedules the list's auto refresh, 300 ms later.
				if (token == -100 ) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mViewHolder.mListView.autoRefresh() ;
						}
					}, 300);
				}
				// Ends the loading indicator started in onCreateAsyncQuery.
				mActivity.wmBarDisloading();
			}
		}
		
		private static final String ACTSTATE_COLUMNS = "ACTID is NOT NULL   and ACTSTATE =? and i_cuid=? ";
		
		private AcqActAllFridsPactLogic acqActAllFridsPactLogic = new AcqActAllFridsPactLogic(mActivity.getMainLooper() , new AcqActAllFridsPactPactListener() {
			
			@Override
			public void onSuccess(int GM, int NUMS, String STM, JSONArray ACTS) {
				// When NUMS is 0, the list is left as it is, but the refresh header or footer is
				// still finished below.
				if(NUMS > 0) {
					if(GM == 1 ) {
						List<AcqActInfo> contactInfos = AcqActInfoHolder.updateLocalDB(NUMS, ACTS, mActivity.cuid);
						acqActsAdapter.refreshAcqActInfos(contactInfos) ;
					}else if(GM == 2) {
						// Older posts go after the current ones in a new list; for example, 20
						// shown plus 20 returned gives 40 items.
						List<AcqActInfo> infos = AcqActInfoHolder.updateLocalDB(NUMS, ACTS, mActivity.cuid);
						List<AcqActInfo> acqActInfos = new ArrayList<AcqActInfo>() ;
						acqActInfos.addAll(acqActsAdapter.getAcqActInfos()) ;
						acqActInfos.addAll(infos) ;
						acqActsAdapter.refreshAcqActInfos(acqActInfos) ;
					}
				}
				// Each mode finishes its own indicator: the pull header for mode 1, and the footer
				// plus the paging guard for mode 2.
				if(GM == 1) {
					mViewHolder.mListView.onRefreshComplete();
				}else if(GM == 2) {
					isPullQueryed = Boolean.FALSE;
					mViewHolder.loadingBar.success();
				}
			}

			@Override
			public void onError(int GM, int errorCode) {
				// On error the same indicators are reset so another pull or page can be tried; the
				// current list is kept.
				if(GM == 1) {
					mViewHolder.mListView.onRefreshComplete();
				}else if(GM == 2) {
					isPullQueryed = Boolean.FALSE;
					mViewHolder.loadingBar.success();
				}
			}
		}) ;
		
		private AcqActsAdapter acqActsAdapter = new AcqActsAdapter(
				mActivity, handler, AdapterType.ACQ_ACTS);

	}

}
