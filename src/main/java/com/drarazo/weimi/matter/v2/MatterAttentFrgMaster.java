/*
 * Shows the signed-in user's followed matters as a refreshable list. Pull-to-refresh asks the
 * server for the favour list since the stored sync time and writes the reply into the local matter
 * database. The list itself is always filled from an asynchronous query of the local provider,
 * filtered by ExcludeMatterHolder. That query runs again after a server reply, on resume, on an
 * option update and on one activity result. The logic and the view holder reference each other,
 * and the holder's back reference exists only after initUI.
 */
package com.drarazo.weimi.matter.v2;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WMListFrgMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInfoProvider;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.MatterAttentionListPactMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterOptionMaster;
import com.drarazo.weimi.widget.WeiMiDo;
import com.drarazo.weimi.widget.WeiMiDoItemPop;
import com.drarazo.weimi.widget.WeiMiDoMaster;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.json.JSONArray;

public interface MatterAttentFrgMaster extends WMListFrgMaster {

	static class MatterAttentFrgLogic extends
			WMFrgMaster.WMFrgLogic<MatterAttentFrgViewHolder> implements
			MatterAttentionListPactMaster,MatterOptionMaster {
		static final  String TAG = MatterAttentFrgLogic.class.getSimpleName(); 
		/**
		 * Field initializers run after the superclass constructor, so wmActivity and mActivity
		 * must already be set there.
		 */
		private LocalAsyncQueryHandler mLocalAsyncQueryHandler = new LocalAsyncQueryHandler(
				wmActivity.getContentResolver());

		private MatterAttentionListPactLogic matterListProtocolLogic = new MatterAttentionListPactLogic(
				mActivity.getMainLooper(),
				new MatterAttentionListPactListener() {

					@Override
					public void onSuccess(final int token, int count,
							final String synchronousTime,
							final JSONArray matters,
							final JSONArray favourStatus) {
						// An empty sync time leaves the stored one untouched, so the next request
						// resumes from the last known mark.
						if (!StringUtils.isEmpty(synchronousTime)) {
							CustomerParamHolder.saveMatterFavourListSynchronousTime(
									synchronousTime,
									mActivity.cuid);
						}
						// The server data goes to the local database first, and the list is then
						// re-read from it, so the view only shows database rows. The loading bar
						// stays on until that query completes.
						MatterInfoHolder.updateLocalDB(matters, null,
								favourStatus, mActivity.cuid,
								MatterInfoHolder.MatterDataType.Attention);
						
						queryAllAloneAttention(false);
					}

					// On failure the loading bar and the refresh indicator are ended, and the list
					// keeps what it already shows.
					@Override
					public void onError(int token, int errorCode) {
						wmActivity.wmBarDisloading();
						mViewHolder.onRefreshComplete();
					}
				});

		private MatterOptionLogic matterOptionLogic;
		public MatterAttentFrgLogic(WeiMiFragment t,View convertView) {
			super(t,new MatterAttentFrgViewHolder(  convertView),convertView);
			// Option changes such as a cancelled attention come back through update4Option and
			// re-query the list with alert set.
			matterOptionLogic = new MatterOptionLogic(wmActivity);
			matterOptionLogic.setUpdateInteraceListener(new UpdateInteraceListener() {
				
				@Override
				public void update4Option() {
					 update4MatterOption();
				}
			});
		}
		
		@Override
		public void onClick(View v) {
 
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
			// Runs after the holder's initUI, so the adapter and the holder's logic reference
			// exist before the first refresh fires.
			mViewHolder.autoRefresh();
		}
		
		final void toDetail(MatterInfo matterInfo){
			matterOptionLogic.watchMatterDetail(matterInfo);
		}
		
 
		
		final void canAttention(MatterInfo matterInfo){
			matterOptionLogic.cancelAttentionMatterAlert(matterInfo.getId(), new MatterOptionListener() {
				
			});
		}
 
		/**
		 * Page 1 with Integer.MAX_VALUE as the size asks for the whole list in one request. The
		 * sync time is kept per cuid.
		 */
		final void requestMatterFavourList() {
			wmActivity.wmBarLoading();

			String mSynchronousTime = CustomerParamHolder
					.getMatterFavourListSynchronousTime(mActivity.cuid);

			matterListProtocolLogic.requestMatterFavourList(
					WeiMiApplication.getSessionId(),
					mActivity.cuid, mSynchronousTime, 1,
					Integer.MAX_VALUE);
		}

		/**
		 * Matches rows with if_fav 1, the current cuid, if_del 1 and i_state 1 or 2, newest
		 * i_happen_time first.
		 */
		final void queryAllAloneAttention(boolean alert) {
			wmActivity.wmBarLoading();
			mLocalAsyncQueryHandler.startQuery(-1, alert,
					MatterInfoProvider.CONTENT_URI,
					MatterInfoHolder.Table.COLUMNS,
					"if_fav =?  AND i_cuid =?  AND if_del =?  AND (i_state =? OR i_state =? )",
					new String[] { Integer.toString(1),mActivity.cuid + "",Integer.toString(1),
							Integer.toString(1), Integer.toString(2) },
					"i_happen_time desc ");
		}
		
		final void update4MatterOption(){
			queryAllAloneAttention(true);
		}

		@SuppressLint("HandlerLeak")
		class LocalAsyncQueryHandler extends AsyncQueryHandler {

			LocalAsyncQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int token, Object cookie,
					Cursor cursor) {
				// A null or empty cursor yields an empty list, which still reaches updateUI and
				// clears the shown rows.
				List<MatterInfo> rsts = new ArrayList<MatterInfo>();
				ExcludeMatterHolder excludeMatterHolder = new ExcludeMatterHolder(
						mActivity.cuid);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						MatterInfo matterInfo = MatterInfoHolder.cuserEventInfo(cursor);
						if (!excludeMatterHolder.exclude(matterInfo, true)) {
							rsts.add(matterInfo);
						}
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}

				updateUI(token, rsts);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode == 3859 && resultCode == 434) {//返回请求关注状态
				update4MatterOption();
			} 
		}
		
		/**
		 * Ends the loading bar that queryAllAloneAttention started. Any pending refresh indicator
		 * is not ended here.
		 */
		private void updateUI(final int token, final List<MatterInfo> matterInfos) {
			wmActivity.wmBarDisloading();
			mViewHolder.refresh(matterInfos);
		}

		@Override
		protected void onResume() {
			// Re-reads the local list on every resume, so changes made on other screens show up.
			super.onResume();
			update4MatterOption();  
			WeiMiLog.i(TAG, "onResume");
		}
 
	 

	}

	static class MatterAttentFrgViewHolder extends
			WMListFrgViewHolder<MatterInfo> {

		/**
		 * Assigned in initUI. Menus and list callbacks rely on it being set.
		 */
		MatterAttentFrgLogic attentFrgLogic;
		
		
		
		public MatterAttentFrgViewHolder(View t) {
			super(t);
		}
		
		
		private WeiMiDo weiMiMenu;
		
		/**
		 * The menu is anchored to the list view and titled with the matter's content. Its single
		 * item dismisses the menu before cancelling attention.
		 */
		final void showMenu(final MatterInfo matterInfo){
			weiMiMenu.show(common_listView, new WeiMiDoMaster.WeiMiDoListener() {
				
				@Override
				public String getTitle() {
					return matterInfo.getContent();
				}
				
				@Override
				public View getMenus(final WeiMiDo menu) {
					WeiMiDoItemPop doItemPop = new WeiMiDoItemPop(attentFrgLogic.getContext());
					doItemPop.builderItem("取消关注", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							menu.dismiss();
							attentFrgLogic.canAttention(matterInfo);
						}
					});
					return doItemPop;
				}
			});
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {
			
			// The logic passed in must be a MatterAttentFrgLogic, otherwise the cast throws.
			attentFrgLogic = (MatterAttentFrgLogic) logic;
			weiMiMenu = new WeiMiDo(attentFrgLogic.getContext());
			
			super.initUI(attentFrgLogic, new MatterAttentFrgAdapter(
					attentFrgLogic.getContext()), new WMListListener(true,false) {
				
				@Override
				public void onRefresh() {
					attentFrgLogic.requestMatterFavourList();
				}
				
				@Override
				public void  onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					attentFrgLogic.toDetail(getOnItemData(position));
				}
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					 // Returning true consumes the long press, so the item's click, which opens
					 // the detail, does not also fire.
					 showMenu(getOnItemData(position));
					 return true;
				}
		
			});
		}
	}
}
