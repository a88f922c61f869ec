/*
 * Combines the controller and the list view holder for the matter list fragment. A refresh or
 * load-more asks the server for matters, through the rec-list request for joined lists and the
 * watch-list request for watched ones. One shared listener writes each reply into the local
 * database and then runs an asynchronous content-provider query, whose rows are filled in from
 * MatterInfoHolder and handed to the list. Network errors still run the local query, so cached
 * rows are shown. On resume, an app-wide flag decides between a server refresh and a local reload
 * only.
 */
package com.drarazo.weimi.matter.open;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WMListFrgMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MineOpenMatterHolder;
import com.drarazo.weimi.db.MineOpenMatterProvider;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterEditMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterInviteType;
import com.drarazo.weimi.matter.MatterPactCode;
import com.drarazo.weimi.matter.listener.OnGetMinePubMatterPactListener;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;
import org.json.JSONArray;

public interface MineOpenMatterFrgMaster extends WMListFrgMaster {

	public class MineOpenMatterFrgLogic extends WMFrgMaster.WMFrgLogic<MineOpenMatterFrgViewHoler> implements MatterPactCode,GetPubMatterRecListPactMaster,GetPubMatterWatchListPactMaster {

		static final String TAG = MineOpenMatterFrgLogic.class.getSimpleName();
		
		/**
		 * Number of rows asked of the server per page; a refresh can ask for more, up to the
		 * number already shown.
		 */
		private final int pageSize = 20;
		MinePubMatterType minePubType = MinePubMatterType.NULL ;
			
		private GetPubMatterRecListPactMaster.GetPubMatterRecListPactLogic getPubMatterRecListPactLogic ;
		private GetPubMatterWatchListPactMaster.GetPubMatterWatchListPactLogic getPubMatterWatchListPactLogic ;
		
		public MineOpenMatterFrgLogic(WeiMiFragment fragment, View convertView, MinePubMatterType type) {
			super(fragment, new MineOpenMatterFrgViewHoler(convertView), convertView);
			this.minePubType = type ;
			// One listener serves both request types. After a refresh reply (loadType 1) the local
			// query returns at most 10 rows; after a load-more it grows to cover the rows shown
			// plus a page of 10.
			OnGetMinePubMatterPactListener listener = new OnGetMinePubMatterPactListener() {
				@Override
				public void onSuccess(int loadType, String timestamp,final JSONArray rstArr, final JSONArray msgbaseArr) {
					MineOpenMatterHolder.getInstance().updateLocalDB(rstArr,msgbaseArr,mActivity.cuid, minePubType);
					if(1 == loadType){
						queryAllLocalMatter(false);
					}else{
						queryAllLocalMatter(true);
					}
					mActivity.wmBarDisloading();
				}
				@Override
				public void onError(int loadType, int errCode) {
					if(1 == loadType){
						queryAllLocalMatter(false);
					}else{
						queryAllLocalMatter(true);
					}
					mActivity.wmBarDisloading();
				}
			};
			getPubMatterRecListPactLogic = new GetPubMatterRecListPactLogic(fragment.getMainLooper(),listener);
			getPubMatterWatchListPactLogic = new GetPubMatterWatchListPactLogic(mActivity.getMainLooper(),listener);
		}

		@Override
		public void onClick(View v) {
			
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
			// The handler is created before autoRefresh because a server reply leads to
			// queryAllLocalMatter, which calls this handler without a null check.
			matterQueryHandler = new MatterLocalAsyncQueryHandler(wmActivity.getContentResolver());
			mViewHolder.autoRefresh();
		}

		final void toMatterDetail(MineOpenMatterInfo mineOpenMatterInfo) {
			MatterInfo matterInfo = mineOpenMatterInfo.getMatterInfo();
			// The type decides whether the detail opens as joined or watched; a type that is
			// neither opens no detail, but the row is still marked read.
			if(minePubType.isJoined()){
				new MatterDetailMaster.MatterDetailGo(getContext()).watchMatterDetail(matterInfo,matterInfo.getNotiInfo(), MatterInviteType.JOINED);
			} else if(minePubType.isWatched()){
				new MatterDetailMaster.MatterDetailGo(getContext()).watchMatterDetail(matterInfo,matterInfo.getNotiInfo(), MatterInviteType.WATCHED);
			}
			// Marking the row read in the local database means the next local query shows it
			// without the unread marker.
			MineOpenMatterHolder.getInstance().updateReaded(matterInfo.getId(), mActivity.cuid);
		}

		/**
		 * An empty timestamp asks for the newest rows. With option set and at least 20 rows shown,
		 * as many rows as are shown are requested, so 45 shown asks for 45; below 20 it asks for
		 * 20.
		 */
		final void  onRefresh(boolean option){
			mActivity.wmBarLoading() ;
			String timestamp = "";
			int pagesize = pageSize;
			if(option &&  (mViewHolder.getCount() >= pageSize) ) {
				  pagesize = mViewHolder.getCount();  
			}
			
			if(minePubType.isJoined()){
				getPubMatterRecListPactLogic.requestMatterList(WeiMiApplication.getSessionId(), mActivity.cuid, timestamp, 1, pagesize);
			}else if(minePubType.isWatched()){
				getPubMatterWatchListPactLogic.requestMatterList(WeiMiApplication.getSessionId(), mActivity.cuid, timestamp, 1, pagesize);
			}
		}
		
		/**
		 * The last item's timestamp marks where the next page starts, and loadType 2 marks the
		 * reply as a load-more.
		 */
		final void  onLoadMore(MatterInfo info){
			String timestamp = info.getTimestamp(); 
			if(minePubType.isJoined()){
				getPubMatterRecListPactLogic.requestMatterList(WeiMiApplication.getSessionId(), mActivity.cuid, timestamp, 2, pageSize);
			}else if(minePubType.isWatched()){
				getPubMatterWatchListPactLogic.requestMatterList(WeiMiApplication.getSessionId(), mActivity.cuid, timestamp, 2, pageSize);
			}
		}

		final void queryAllLocalMatter(boolean option) {
			mActivity.wmBarLoading();
			mActivity.wmBarLoading();
			int pagesize = 10;
			if(option){
				// Rounds the row count up to the next whole ten past it, e.g. 23 rows gives
				// (2+1)*10 = 30, 20 gives 30, 0 gives 10.
				pagesize = (mViewHolder.getCount()/10 + 1)*10;
			}
			if(minePubType.isJoined()){
	        	// Token 1 comes back as loadType in onQueryComplete, so every local query replaces
	        	// the list instead of appending to it, and the growing limit is what brings in the
	        	// extra rows. Rows are those of the current user with the rec flag set, newest
	        	// first.
	        	matterQueryHandler.startQuery(1, "", MineOpenMatterProvider.CONTENT_URI,
	        			MineOpenMatterHolder.Table.COLUMNS, "_cuid =? AND _if_rec =? ",
	                    new String[]{ new StringBuilder().append( mActivity.cuid ).toString() , Integer.toString(1) },
	                    "_timestamp desc  limit "+pagesize);
			}else if(minePubType.isWatched()){
	        	// Same query as above for watched lists, filtered on the watch flag instead.
	        	matterQueryHandler.startQuery(1, "", MineOpenMatterProvider.CONTENT_URI,
	        			MineOpenMatterHolder.Table.COLUMNS, "_cuid =? AND _if_wat =? ",
	                    new String[]{ new StringBuilder().append( mActivity.cuid ).toString() , Integer.toString(1) },
	                    "_timestamp desc  limit "+pagesize);
			}
	    }
		
		@SuppressLint("HandlerLeak")
	    class MatterLocalAsyncQueryHandler extends AsyncQueryHandler {
	        MatterLocalAsyncQueryHandler(ContentResolver cr) {
	            super(cr);
	        }
	        
	        @Override
	        protected void onQueryComplete(int loadType,Object cookie, Cursor cursor) {
	            List<MineOpenMatterInfo> rsts = new ArrayList<MineOpenMatterInfo>();
	            MineOpenMatterInfo cursorInfo = null;
	            MineOpenMatterHolder mineOpenMatterHolder = MineOpenMatterHolder.getInstance();
	            if (cursor != null && cursor.moveToFirst()) {
	            	WeiMiLog.e(TAG, minePubType+">>>"+cursor.getCount());
	                do {
	                    cursorInfo = mineOpenMatterHolder.cuserEventInfo(cursor);
	                    MatterInfo originalMatter = MatterInfoHolder.query(cursorInfo.getMATID());
	                    if( originalMatter != null ) cursorInfo.setMatterInfo(originalMatter);
	                    rsts.add(cursorInfo);
	                } while (cursor.moveToNext());
	            }
	            if (cursor != null) cursor.close();
	            updateUI(loadType,rsts);
	        }
	    }

		private MatterLocalAsyncQueryHandler matterQueryHandler;

		private void update4MatterOption( ){
			queryAllLocalMatter( true );
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only this exact request and result code pair reloads: first from the local database,
			// then with a server refresh.
			if( requestCode == 3859 && resultCode == 434 ){
				update4MatterOption( );
				mViewHolder.autoRefresh();
			}
		}
		
		/**
		 * The loading indicator is hidden whatever the loadType; a loadType other than 1 or 2
		 * leaves the list as it is.
		 */
		private void updateUI(int loadType,List<MineOpenMatterInfo> matterInfos){
			mActivity.wmBarDisloading();
			if(loadType == 1 ){
				mViewHolder.refresh(matterInfos);
			}else if(loadType == 2){
				mViewHolder.append(matterInfos);
			}
		}

		protected void triggerAdd() {
			new MatterEditMaster.MatterEditGo(getContext()).go(true);
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// The app-wide flag is cleared on every pause, so a forced server refresh only happens
			// if something sets it again before the next resume.
			WeiMiApplication.setMatterListMustRefresh(false);
		}

		@Override
		protected void onResume() {
		    super.onResume();
		    // When the flag is set, the server refresh keeps as many rows as are shown; otherwise
		    // only the local database is queried again.
		    if ( WeiMiApplication.isMatterListMustRefresh() )
		    	onRefresh(true);
		    else 
		    	update4MatterOption();
		}
		
		
	}

	public class MineOpenMatterFrgViewHoler extends WMListFrgViewHolder<MineOpenMatterInfo>{
				
		public MineOpenMatterFrgViewHoler(View convertView) { 
			super(convertView);
		}

		/**
		 * Set in initUI; every list callback below calls through it.
		 */
		MineOpenMatterFrgLogic openFrgLogic ;
		@Override
		public void initUI(BuMaster.BuLogic<?,?> logic, Bundle savedInstanceState, Object... params) {
			openFrgLogic = (MineOpenMatterFrgLogic)logic;
			super.initUI(logic, new MineOpenMatterFrgAdapter(openFrgLogic.getContext()),
					new WMListListener(true,true) {
				
				@Override
				public void onLayoutInflater(ListView pullListView) {
					super.onLayoutInflater(pullListView);
					// The gap between rows is 20 pixels.
					pullListView.setDividerHeight(20);
				}
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					openFrgLogic.toMatterDetail(getOnItemData(position));
				}

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
					// A long press does the same as a tap, and returning true consumes the event
					// so no click follows.
					openFrgLogic.toMatterDetail(getOnItemData(position));
					return true;
				}
				
				@Override
				public void onRefresh() {
					// A pull-to-refresh passes false, so it always asks for one page of 20 rows.
					openFrgLogic.onRefresh(false);
				}
				
				@Override
				public void onLoadMore() {
					MineOpenMatterInfo info = getLastItem() ;
					// With no rows there is no timestamp to page from, so the loading state simply
					// ends.
					if(info != null){
						openFrgLogic.onLoadMore(info.getMatterInfo());
					}else{
						onRefreshComplete();
					}
					
					
				}
			});
		}
		
		
	}
	
}
