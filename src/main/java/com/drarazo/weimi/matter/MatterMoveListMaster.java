/*
 * Lists the user's matters so that a highlight can be moved into one of them. MatterMoveListGo
 * packs the highlight and a delete-original flag into a Bundle and starts the screen for a result.
 * MatterMoveListLogic loads matters from the local content provider through an AsyncQueryHandler,
 * or from the server through MatterListPactLogic. It drops matters that should not be offered and
 * hands the rest to the list view holder. Tapping an item runs HuaXuMoveLogic, which returns MATID
 * and ACTID with RESULT_OK or shows an alert on failure.
 */
package com.drarazo.weimi.matter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WMListMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInfoProvider;
import com.drarazo.weimi.db.QuerySmbolType;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.act.HuaXuMoveMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.v2.ExcludeMatterHolder;
import com.drarazo.weimi.widget.WeiMiAlertDailog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;
import org.bu.android.misc.Timer;
import org.json.JSONArray;

/**
 * 选择花絮要移动到的事项列表
 */

public interface MatterMoveListMaster extends WMListMaster {

	public static class MatterMoveListGo extends WMActyMaster.WMActyGo {

		public MatterMoveListGo(WeiMiActivity t) {
			super(t, MatterMoveList.class);
		} 

		/**
		 * Moves the highlight and deletes it from its original matter by default.
		 */
		public void go(MatterHuaXuInfo huaXuInfo) {
			go(huaXuInfo, true);
		} 

		/**
		 * The caller gets the outcome in its own onActivityResult under MATTER_MOVE_LIST_REQ.
		 */
		public void go(MatterHuaXuInfo huaXuInfo, boolean delOriginal) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("huaXuInfo", huaXuInfo);
			bundle.putBoolean("delOriginal", delOriginal);

			super.go(bundle, MATTER_MOVE_LIST_REQ);
		}
		
		public static final int MATTER_MOVE_LIST_REQ = 6401;
	}
	
	
	public static class MatterMoveListLogic extends WMActyMaster.WMActyLogic<MatterMoveListViewHolder> implements MatterListPactMaster,HuaXuMoveMaster {
		
		MatterListPactMaster.MatterListPactLogic matterListPactLogic;
		MatterQueryHandler    matterQueryHandler;
		
		/**
		 * The constructor replaces this instance, and updateUI needs its matter to be non-null.
		 */
		MatterHuaXuInfo       originalHuaXuInfo = new MatterHuaXuInfo();
		HuaXuMoveMaster.HuaXuMoveLogic  huaXuMoveLogic;
		
		@SuppressLint("HandlerLeak")
		class MatterQueryHandler  extends AsyncQueryHandler { 

			MatterQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int GM, Object cookie, Cursor cursor) {
				List<MatterInfo> rsts = new ArrayList<MatterInfo>();
				ExcludeMatterHolder excludeMatterHolder = new ExcludeMatterHolder(mActivity.cuid);
				if (null != cursor && cursor.moveToFirst()) {
					do {
						MatterInfo matterInfo = MatterInfoHolder.cuserEventInfo(cursor);

						if (excludeMatterHolder.exclude(matterInfo, true)) {
							continue;	
						}

						//待处理中过滤掉自己退出的
						if (matterInfo.isQuited(mActivity.cuid)) {
							continue;
						}

						rsts.add(matterInfo);
					} while (cursor.moveToNext());
				}
				// The handler owns the cursor here, so it must close it even when no rows matched.
				if (null != cursor) {
					cursor.close();
				}
				if (GM != 2) {
					refreshMatterList(GM, rsts);
				} else { //如果结果集为0去云端同步
					if (rsts.size()  == 0) {
						try {
							// The try/catch logs any exception thrown while reading the last item
							// or sending the request.
							MatterInfo matterInfo = mViewHolder.getOnItemData(mViewHolder.getCount() - 1);
							if (null != matterInfo) {
								matterListPactLogic.requestMatterList(WeiMiApplication.getSessionId(),
										mActivity.cuid,
										Timer.getTimeStamp(matterInfo.getStartTime()),
										2,
										20);
							}
						} catch (Exception e) {
							Log.e(TAG, "ex", e);
						}
					} else {
						refreshMatterList(GM, rsts);
					}
				}
			} 
		}

		/**
		 * 0 replaces the list, while 1 and 2 append to a copy of the current data. Any other value
		 * changes nothing but still ends the refresh. Example: with 20 rows shown, GM 2 with 5 new
		 * rows passes 25 to updateUI, which filters them.
		 */
		final void refreshMatterList(int GM, List<MatterInfo> matterInfos) {
			if (GM == 0) {
				updateUI(GM, matterInfos);
			} else if (GM == 1) {
				List<MatterInfo> rsts = new ArrayList<MatterInfo>(mViewHolder.getDatas());
				rsts.addAll(matterInfos);
				updateUI(GM, rsts);
			} else if (GM == 2) {
				List<MatterInfo> rsts = new ArrayList<MatterInfo>(mViewHolder.getDatas());
				rsts.addAll(matterInfos);
				updateUI(GM, rsts);
			}

			mViewHolder.onRefreshComplete();
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
			huaXuMoveLogic.initUI(savedInstanceState, params);
			// The holder must be set up before loading starts, because the load paths call
			// mViewHolder.
			synchronousDataOnInited(); // 更新数据
		}

		/**
		 * With no local matters, asks the server for 20 matters anchored 500 years ahead so the
		 * anchor lies after every stored time. Otherwise it shows the 20 newest local matters and
		 * starts the list's auto refresh. Either way, the help matters are then stored unless the
		 * user deleted them.
		 */
		private void synchronousDataOnInited() {
			mActivity.wmBarLoading();

			if (MatterInfoHolder.count(mActivity.cuid) == 0) {
				WeiMiLog.e(TAG, "统计数据为0 ");
				Calendar calendar = Calendar.getInstance(); 
				calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 500);
				matterListPactLogic.requestMatterList(WeiMiApplication.getSessionId(),
						mActivity.cuid, 
						Timer.getTimeStamp(calendar.getTimeInMillis()),
						2, 
						20);
			} else {
				queryAllLocalMatter(20); 
				mViewHolder.autoRefresh();
			}

			//保存帮助事项
			HashMap<String, MatterInfo> infos = MatterInfoMaster.MatterHelpLogic.getHelpMatters();
			for (MatterInfo helpInfo : infos.values()) {
				if (CustomerParamHolder.isDeletedHelpMatter(helpInfo.getId(), mActivity.cuid)) {
					continue;
				}

				MatterInfoHolder.saveOrUpdate(helpInfo, mActivity.cuid);
			}  
		}

		/**
		 * The rows must belong to this user, have if_del and if_rec equal to 1, and i_state equal
		 * to 1 or 2, newest happen time first. The row limit is appended to the sort clause, and
		 * token 0 makes the result replace the list.
		 */
		private void queryAllLocalMatter(int size) {

			mActivity.wmBarLoading();

			matterQueryHandler.startQuery(0, null, MatterInfoProvider.CONTENT_URI,
					MatterInfoHolder.Table.COLUMNS,
					"i_cuid =?  AND if_del =?  AND if_rec =?  AND (i_state =? OR i_state =? )",
					new String[] { new StringBuilder(mActivity.cuid + "").toString(),
							Integer.toString(1), Integer.toString(1), 
							Integer.toString(1), Integer.toString(2) },
					"i_happen_time desc  limit " + size);
		} 


		/**
		 * Incremental sync in mode 1 from the stored sync time, with no page size limit.
		 */
		final void pushSynchronousFromWeb() {
			mActivity.wmBarLoading(); 
			String time =  CustomerParamHolder.getMatterListSynchronousTime(mActivity.cuid);			
			matterListPactLogic.requestMatterList(WeiMiApplication.getSessionId(), mActivity.cuid, time, 1, Integer.MAX_VALUE);
		} 


		/**
		 * Runs after one second. When online it asks the server for 20 matters anchored at the
		 * given item. When offline it queries local matters before that item's start time, with no
		 * limit, using token 2 so the rows are appended.
		 */
		final void pullSynchronousData(final MatterInfo matterInfo) {
			mActivity.wmBarLoading();

			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {

				public void delayDo(long delayMillis) {
					if (null != matterInfo) {

						if (SystemStatusHelper.isNetworkAvailable()) {
							matterListPactLogic.requestMatterList(WeiMiApplication.getSessionId(), mActivity.cuid,
									Timer.getTimeStamp(matterInfo.getStartTime()), 2, 20);
						} else {
							// The first selection argument is the anchor start time, which matches
							// the comparison placed before the other conditions.
							matterQueryHandler.startQuery(2, null, MatterInfoProvider.CONTENT_URI,
									MatterInfoHolder.Table.COLUMNS, "i_happen_time" + QuerySmbolType.less_than.smbol
									+ " AND i_cuid =?  AND if_del =?  AND if_rec =?  AND (i_state =? OR i_state =? )",
									new String[] { Long.toString(matterInfo.getStartTime()),
											new StringBuilder(mActivity.cuid + "").toString(), Integer.toString(1),
											Integer.toString(1), Integer.toString(1),
											Integer.toString(2) },
											"i_happen_time desc ");

						} 
					}
				}
			} , 1 * 1000);
		} 
		
		public MatterMoveListLogic(WeiMiActivity t,
				MatterHuaXuInfo huaXuInfo, boolean delOriginal) {
			super(t, new MatterMoveListViewHolder(t));
			this.originalHuaXuInfo = huaXuInfo;
			matterQueryHandler = new MatterQueryHandler(mActivity.getContentResolver());

			matterListPactLogic = new MatterListPactMaster.MatterListPactLogic(mActivity.getMainLooper(),
					new MatterListPactListener() {

				// A non-empty STM becomes the next sync time. Rows are merged into the local DB
				// first, and the matters it returns are what get shown.
				public void onSuccess(int GM, int NUMS, String STM,
						JSONArray MATS, JSONArray INVTSTA, JSONArray FAVSTA) { 

					if (!StringUtils.isEmpty(STM)) {
						CustomerParamHolder.saveMatterListSynchronousTime(STM, mActivity.cuid);
					}

					List<MatterInfo> matterInfos = MatterInfoHolder.updateLocalDB(
							MATS, INVTSTA, FAVSTA,
							mActivity.cuid, 
							MatterInfoHolder.MatterDataType.Schedule); 

					boolean hasNextQuery = false;

					// Example: GM 0 with one matter chains a mode 1 request of 20 from STM. The
					// refresh stays open until that request answers.
					if (GM == 0 && matterInfos.size() <= 2) {
						hasNextQuery = true;
						matterListPactLogic.requestMatterList(WeiMiApplication.getSessionId(), mActivity.cuid, STM, 
								1, 20);
					} 

					if (GM == 2) {
						refreshMatterList(GM, matterInfos);
					} else if (!hasNextQuery) {
						mViewHolder.onRefreshComplete();
					}

					mActivity.wmBarDisloading();
				}

				// Ends the refresh and the loading bar without retrying.
				public void onError(int GM, int errorCode) {
					mViewHolder.onRefreshComplete();
					mActivity.wmBarDisloading();
				}
			});
					
					
			this.huaXuMoveLogic = new HuaXuMoveMaster.HuaXuMoveLogic(mActivity,
					new HuaXuMoveListener() {						
						@Override
						public void onSuccess(String MATID, String ACTID) {
							// Returns the target matter and highlight IDs to the caller, then
							// closes this screen.
							Intent data = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("MATID", MATID);
							bundle.putString("ACTID", ACTID);
							data.putExtras(bundle);
							mActivity.setResult(Activity.RESULT_OK, data);
							mActivity.dismissLoading();
							mActivity.finish();
						}
						
						@Override
						public void onFailure(String MATID, String ACTID) {
							mActivity.dismissLoading();
							WeiMiAlertDailog.builder(mActivity, "", "遗憾，请稍后尝试！", new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {
								
								@Override
								public WeiMiAlertDailog.HIND_BTN_TYPE hindBtn() {
									return WeiMiAlertDailog.HIND_BTN_TYPE.CACEL;
								}
							}).show();
						}
					}, delOriginal);
		} 

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
			WeiMiApplication.setMatterListMustRefresh(true);
		}  

		/**
		 * The highlight's current matter and the help matter are removed before display, so
		 * neither can be picked as a target.
		 */
		private void updateUI(int GM, List<MatterInfo> matterInfos) {
			List<MatterInfo> rst = new ArrayList<MatterInfo>();
			for ( MatterInfo info : matterInfos ) {
				// The highlight's own matter and the help matter are never offered as targets.
				// originalHuaXuInfo must carry a matter.
				if ( !info.getId().equals(originalHuaXuInfo.getMatterInfo().getId()) && 
						!MatterInfoMaster.MatterHelpLogic.WEIMI_HELP_ID.equals(info.getId())){
					rst.add(info);
				} 
			}
			
			mViewHolder.refresh(rst);
			mActivity.wmBarDisloading();
		}
		
		@Override
		protected void onDestroy() {			
			super.onDestroy();
			huaXuMoveLogic.onDestroy();
		}
	}
	 

	class MatterMoveListViewHolder extends WMListViewHolder<MatterInfo> {

		MatterMoveListLogic matterMoveListLogic;
		public MatterMoveListViewHolder(WeiMiActivity t) {
			super(t);
		}
		
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {
			
			// The cast requires the logic passed in to be a MatterMoveListLogic.
			matterMoveListLogic = ((MatterMoveListLogic)logic);

			super.initUI(logic,
					new MatterMovedListAdapter(mT, new MatterSelectListAdapter.MatterSelectListAdapterListener() {
						
						@Override
						public boolean isShowChecked() {
							return true;
						}
						
						@Override
						public void OnItemChcked(MatterInfo matterInfo) {
							// The loading dialog stays up until a HuaXuMoveListener callback
							// dismisses it.
							mT.showLoading();
							matterMoveListLogic.huaXuMoveLogic.move(matterMoveListLogic.originalHuaXuInfo, matterInfo);
						}
					}), 
					new WMListListener(true,    true) {

						public void onRefresh() {
							super.onRefresh();
							matterMoveListLogic.pushSynchronousFromWeb();
						}

						// Loads more items anchored at the last one, and just ends the refresh
						// when the list is empty.
						public void onLoadMore() {
							super.onLoadMore();
							if (null != getLastItem()) {
								matterMoveListLogic.pullSynchronousData(getLastItem());
							} else {
								onRefreshComplete();
							}
						}
					});
		}
		
	}
}
