/*
 * Shows a home feed of dynamic items (letters, matters, HuaXu changes, open matters and new
 * comments) in a pull-to-refresh list. The logic asks the server for items through
 * MatterDynamicsPactLogic and writes every reply into the local database. It then reads the list
 * back from MatterDynamicProvider with an AsyncQueryHandler and drops excluded matters. The view
 * holder's refresh or append receives the result, chosen by request type 1 or 2. The view holder
 * owns the list, a header edit button and a floating edit button. It sends item clicks to the
 * logic's navigation methods and marks each touched item as read.
 */
package com.drarazo.weimi.matter.v2;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WMListFrgMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.MatterDynamicHolder;
import com.drarazo.weimi.db.MatterDynamicProvider;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.matter.MatterBetweenInTipMaster;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterDynamicsPactMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterPactCode;
import com.drarazo.weimi.matter.act.HuaXuMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuNewCmtsMaster;
import com.drarazo.weimi.matter.noti.MatterNotiListMaster;
import com.drarazo.weimi.matter.open.MineOpenMatterMaster;
import com.drarazo.weimi.widget.WeiMiDo;
import com.drarazo.weimi.widget.WeiMiDoItemPop;
import com.drarazo.weimi.widget.WeiMiDoMaster;
import com.nineoldandroids.view.ViewHelper;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;
import org.bu.android.widget.list.PullListView;
import org.json.JSONArray;

/**
 * 首页提醒
 * 
 */
public interface MatterDynamicFrgMaster extends WMListFrgMaster {

	/** 首页 - 事件列表 */
	class MatterDynamicFrgViewHoler extends WMListFrgMaster.WMListFrgViewHolder<DynamicMatterInfo> {

		/**
		 * Set in initUI; every listener below goes through it, so initUI must run before any click
		 * or scroll reaches them.
		 */
		MatterDynamicFrgLogic dynamicFrgLogic;

		View matter_edit;
		View.OnClickListener matterEditListener;
		/**
		 * Inflated without a parent and added as the list header; it shares matterEditListener
		 * with the floating matter_edit button.
		 */
		View largerEditBtn;

		/**
		 * One popup is built once and reused for every long click on an item that is not a matter.
		 */
		private WeiMiDo menuOfLetter = null;

		public MatterDynamicFrgViewHoler(View t) {
			super(t);
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("unchecked")
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			// The logic passed in must be a MatterDynamicFrgLogic, or this cast throws
			// ClassCastException.
			dynamicFrgLogic = (MatterDynamicFrgLogic) logic;
			largerEditBtn = LayoutInflater.from(dynamicFrgLogic.getContext()).inflate(R.layout.wm_matter_edit_zoom, null);
			menuOfLetter = new WeiMiDo(dynamicFrgLogic.getContext());
			matterEditListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dynamicFrgLogic.getContext().redirectSendMatter("", "", false);
				}
			};
			matter_edit = mT.findViewById(R.id.matter_edit);
			matter_edit.setOnClickListener(matterEditListener);
			super.initUI(logic, new MatterDynamicFrgAdapter(dynamicFrgLogic.getContext()), new WMListListener(true, true) {

				@Override
				public void onLayoutInflater(ListView listView) {
					super.onLayoutInflater((PullListView) listView);
					largerEditBtn.setOnClickListener(matterEditListener);
					// Once the header is added, the floating button is hidden by moving it 500
					// pixels up, because the header already offers the same action.
					listView.addHeaderView(largerEditBtn);
					ViewHelper.setTranslationY(matter_edit, -500);
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					// The header is at list index 0, so from index 2 on it has scrolled out of
					// view. At that point the floating button slides back to 0; above that it is
					// hidden again.
					if (firstVisibleItem >= 2) {
						ViewHelper.setTranslationY(matter_edit, 0);
					} else {
						ViewHelper.setTranslationY(matter_edit, -500);
					}
				}

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					super.onItemClick(parent, view, position, id);
					DynamicMatterInfo dynamicMatterInfo = getOnItemData(position);
					DynamicMatterType dynamicFlag = dynamicMatterInfo.getDtype();
					// The type checks run in this order and stop at the first match. A type that
					// matches none still falls through and is marked read.
					if (dynamicFlag.isLetter()) {
						dynamicFrgLogic.toLetter();
					} else if (dynamicFlag.isMatter()) {
						dynamicFrgLogic.toMatterDetail(dynamicMatterInfo.getMatterInfo());
					} else if (dynamicFlag.isChngHuaXu()) {
						dynamicFrgLogic.toHuaXu();
					} else if (dynamicFlag.isOpenMatter()) {
						dynamicFrgLogic.toOpenMatter();
					} else if (dynamicFlag.isNewCmts()) {
						dynamicFrgLogic.toNewCmts(dynamicMatterInfo.getLasterHuaXuInfo());
					}
					// An item is marked read only after its navigation has started.
					updateReaded(position, dynamicMatterInfo);
				}

				@SuppressWarnings("unchecked")
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					DynamicMatterInfo matterInfo = getOnItemData(position);
					DynamicMatterType dynamicFlag = matterInfo.getDtype();
					// A long click on a matter goes to matterFrgOptLogic, which maps the position
					// back to a MatterInfo through thisGetOnItemData. Every other type gets the
					// delete popup. Returning true consumes the event, so no ordinary click
					// follows.
					if (dynamicFlag.isMatter()) {
						dynamicFrgLogic.matterFrgOptLogic.onItemLongClick(parent, view, position, id);
					} else {
						showMenuOfType(matterInfo);
					}
					updateReaded(position, matterInfo);
					return true;
				}

				private void updateReaded(int position, DynamicMatterInfo matterInfo) {
					// Marks the in-memory item and its database row (by _id), then notifies the
					// adapter so the row redraws without a requery.
					getOnItemData(position).setWatched(true);
					MatterDynamicHolder.getInstance().updateReaded(matterInfo.get_id());
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onRefresh() {
					dynamicFrgLogic.onRefresh();
				}

				@Override
				public void onLoadMore() {
					dynamicFrgLogic.onLoadMore();
				}

			});
		}

		/**
		 * The popup title is the item's type desc, and its only entry is a delete action.
		 */
		final void showMenuOfType(final DynamicMatterInfo matterInfo) {
			menuOfLetter.show(common_listView, new WeiMiDoMaster.WeiMiDoListener() {

				@Override
				public String getTitle() {
					return matterInfo.getDtype().desc;
				}

				@Override
				public View getMenus(final WeiMiDo menu) {
					WeiMiDoItemPop itemPop = new WeiMiDoItemPop(dynamicFrgLogic.getContext());
					itemPop.builderItem("删除", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							menu.dismiss();
							// Deletes every stored row of this item's type for the current cuid,
							// not just the tapped row. A requery then rebuilds the list.
							MatterDynamicHolder.getInstance().delete4Type(matterInfo.getDtype(), dynamicFrgLogic.getContext().cuid);
							dynamicFrgLogic.update4MatterOption();
						}
					});
					return itemPop;
				}
			});
		}

	}

	/** 首页 - 事件列表 - (协助管理那些) */
	class MatterDynamicFrgLogic extends WMFrgMaster.WMFrgLogic<MatterDynamicFrgViewHoler>
			implements MatterPactCode, MatterDynamicsPactMaster, MatterBetweenInTipMaster, MatterFrgOptMaster {

		static final String TAG = MatterDynamicFrgLogic.class.getSimpleName();

		/**
		 * Used both as the server page size and as the LIMIT of local queries.
		 */
		private final int PAGE_SIZE = 20;

		private MatterDynamicsPactMaster.MatterDynamicsPactLogic matterDynamicsPactLogic = null;

		private MatterLocalAsyncQueryHandler matterQueryHandler;

		MatterFrgOptMaster.MatterFrgOptLogic matterFrgOptLogic;

		public MatterDynamicFrgLogic(WeiMiFragment fragment, View convertView) {
			super(fragment, new MatterDynamicFrgViewHoler(convertView), convertView);
			// Callbacks are posted on the main looper, so the UI and query calls below run on the
			// UI thread.
			matterDynamicsPactLogic = new MatterDynamicsPactMaster.MatterDynamicsPactLogic(mActivity.getMainLooper(),
					new MatterDynamicsPactListener() {

						@Override
						public void onSuccess(int requestType, int total, String syncTime, JSONArray matters, JSONArray invitedStatus,
								JSONArray favStatus) {
							// Server data is always stored locally first; the list only ever shows
							// what the local query returns.
							MatterInfoHolder.updateLocalDB(matters, invitedStatus, favStatus, mActivity.cuid,
									MatterInfoHolder.MatterDataType.Dyamic);
							// Type 1 (refresh) saves the new sync time only when it is non-empty
							// and at least one matter came back, then reloads just the first page.
							// Type 2 (load more) reloads the whole depth already loaded plus a
							// page.
							if (1 == requestType) {
								if (!StringUtils.isEmpty(syncTime) && matters.length() > 0) {
									CustomerParamHolder.saveMatterDynamicSynchrosTime(syncTime, mActivity.cuid);
								}
								queryAllLocalMatter(false);
							} else {
								queryAllLocalMatter(true);
							}
						}

						@Override
						public void onError(int requestType, int errorCode) {
							// A failed request falls back to local data, split by type the same
							// way as a success.
							if (1 == requestType) {
								queryAllLocalMatter(false);
							} else {
								queryAllLocalMatter(true);
							}
						}
					});
			// Adapts this list's positions to plain MatterInfo for the shared matter options and
			// requeries the list whenever those options change data.
			matterFrgOptLogic = new MatterFrgOptLogic(fragment, convertView) {

				@Override
				public MatterInfo getOnItemData(int position) {
					return thisGetOnItemData(position).getMatterInfo();
				}

				@Override
				public void onDataChanged() {
					update4MatterOption();
				}
			};
		}

		final DynamicMatterInfo thisGetOnItemData(int position) {
			return mViewHolder.getOnItemData(position);
		}

		final void toLetter() {
			new MatterNotiListMaster.MatterNotiListGo(wmActivity).go();
		}

		final void toMatterDetail(MatterInfo matterInfo) {
			new MatterDetailMaster.MatterDetailGo(getContext()).watchMatterDetail(matterInfo, matterInfo.getNotiInfo());
		}

		final void toHuaXu() {
			new HuaXuMaster.HuaXuGo(wmActivity).go();
		}

		final void toOpenMatter() {
			new MineOpenMatterMaster.MineOpenMatterGo(wmActivity).go();
		}

		final void toNewCmts(MatterHuaXuInfo huaXuInfo) {
			new MatterHuaXuNewCmtsMaster.MatterHuaXuNewCmtsGo(wmActivity).go(huaXuInfo);
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
			// matterQueryHandler is created only here, so any local query or offline load-more
			// before initUI would hit null.
			matterQueryHandler = new MatterLocalAsyncQueryHandler(wmActivity.getContentResolver());
			mViewHolder.autoRefresh();
		}

		@SuppressLint("HandlerLeak")
		class MatterLocalAsyncQueryHandler extends AsyncQueryHandler {

			MatterLocalAsyncQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int requestType, Object cookie, Cursor cursor) {
				// requestType is the token passed to startQuery: 1 for a full reload, 2 for an
				// offline load-more. It is handed on unchanged to updateUI.
				List<DynamicMatterInfo> rsts = new ArrayList<DynamicMatterInfo>();
				MatterDynamicHolder dynamicHolder = MatterDynamicHolder.getInstance();
				ExcludeMatterHolder excludeMatterHolder = new ExcludeMatterHolder(mActivity.cuid);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						DynamicMatterInfo cursorInfo = dynamicHolder.cuserEventInfo(cursor);
						MatterInfo originalMatter = new MatterInfo();
						// When the matter is found in the matter table, that stored copy replaces
						// the one built from the dynamic row.
						originalMatter = MatterInfoHolder.query(cursorInfo.getId());
						if (null != originalMatter) {
							cursorInfo.setMatterInfo(originalMatter, false);
						}
						if (excludeMatterHolder.exclude(cursorInfo.getMatterInfo(), true)) {
							continue;
						}
						rsts.add(cursorInfo);
					} while (cursor.moveToNext());
				}
				// The cursor is closed even when it held no rows.
				if (null != cursor) {
					cursor.close();
					cursor = null;
				}
				updateUI(requestType, rsts);
			}

		}

		@Override
		public void hasNew(boolean hasNew) {
			super.hasNew(hasNew);
			// New content reloads the list only when it is scrolled to the top or the plat page is
			// not the current page, so a reader scrolled down keeps their place.
			if (mViewHolder.isVisibleTop() || !SystemParamHolder.isWeiMiPlatPage()) {
				update4MatterOption();
			}
		}

		final void onRefresh() {// 只需要刷新事物列表
			mActivity.wmBarLoading();
			// A refresh sends the stored sync time with request type 1 and one page size.
			String synchronizeTime = CustomerParamHolder.getMatterDynamicSynchrosTime(mActivity.cuid);
			matterDynamicsPactLogic.requestMatterList(WeiMiApplication.getSessionId(), mActivity.cuid, synchronizeTime, 1,
					PAGE_SIZE);
		}

		final void onLoadMore() {
			mActivity.wmBarLoading();
			String synchronizeTime = "";
			// Online, the list is scanned from the end for the last matter-type item, and its
			// timestamp is used. For example, with [matter t1, letter t2] the result is t1.
			// Offline, the last item's timestamp is used whatever its type.
			if (SystemStatusHelper.isNetworkAvailable()) {
				List<DynamicMatterInfo> matterInfos = mViewHolder.getDatas();
				int size = matterInfos.size();
				if (size >= 1) {
					for (int index = size - 1; index >= 0; index--) {
						DynamicMatterType flag = matterInfos.get(index).getDtype();
						if (flag.isMatter()) {
							synchronizeTime = matterInfos.get(index).getTimestamp();
							break;
						}
					}
				}
			} else {
				DynamicMatterInfo dyInfo = mViewHolder.getLastItem();
				if (null != dyInfo) {
					synchronizeTime = dyInfo.getTimestamp();
				}
			}
			// Without a timestamp there is nothing to page from, so the pull indicator is stopped
			// and no request is made.
			if (StringUtils.isEmpty(synchronizeTime)) {
				mViewHolder.onRefreshComplete();
				return;
			}
			// Online, a 14-character timestamp is padded to 15 characters, for example
			// "20140101120000" becomes "201401011200000".
			if (synchronizeTime.length() == 14 && SystemStatusHelper.isNetworkAvailable()) {
				synchronizeTime += "0";// 14 位的时间戳补一位
			}
			if (SystemStatusHelper.isNetworkAvailable()) {
				matterDynamicsPactLogic.requestMatterList(WeiMiApplication.getSessionId(), mActivity.cuid, synchronizeTime, 2,
						PAGE_SIZE);
			} else {
				// Offline paging reads this user's rows strictly older than the timestamp, newest
				// first, 20 at most. Token 2 makes updateUI append them.
				matterQueryHandler.startQuery(2, "", MatterDynamicProvider.CONTENT_URI,
						MatterDynamicHolder.Table.COLUMNS, "_timestamp  <?  AND _cuid =? ", new String[] { synchronizeTime,
								mActivity.cuid + "" }, "_timestamp desc  limit " + PAGE_SIZE);
			}

		}

		final void queryAllLocalMatter(boolean option) {
			mActivity.wmBarLoading();
			int pageSize = PAGE_SIZE;
			if (option) {
				// Rounds the current count up to the next full page beyond it. For example, 25
				// gives (1+1)*20 = 40, 40 gives 60 and 0 gives 20, so a reload never shrinks the
				// loaded list.
				pageSize = (mViewHolder.getCount() / PAGE_SIZE + 1) * PAGE_SIZE;
			}
			// Token 1 makes updateUI replace the whole list with this result.
			matterQueryHandler.startQuery(1, "", MatterDynamicProvider.CONTENT_URI,
					MatterDynamicHolder.Table.COLUMNS, "_cuid =? ",
					new String[] { mActivity.cuid + "" }, "_timestamp desc  limit " + pageSize);
		}

		final void update4MatterOption() {
			// Reloads at the current depth, so items already paged in stay visible after a change.
			queryAllLocalMatter(true);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Results go to the matter options first; the list is reloaded only for the exact pair
			// 3859 and 434.
			matterFrgOptLogic.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 3859 && resultCode == 434) {
				update4MatterOption();
			}
		}

		private void updateUI(int requestType, List<DynamicMatterInfo> matterInfos) {
			// The loading bar is cleared for any token, but only 1 and 2 change the list.
			mActivity.wmBarDisloading();
			if (requestType == 1) {
				mViewHolder.refresh(matterInfos);
			} else if (requestType == 2) {
				mViewHolder.append(matterInfos);
			}
		}

		@Override
		protected void onPause() {
			super.onPause();
			matterFrgOptLogic.onPause();
			// The flag is cleared on pause, so only a set made while the fragment is away makes
			// onResume reload at full depth. Otherwise only the first page is reloaded.
			WeiMiApplication.setMatterListMustRefresh(false);
		}

		@Override
		protected void onResume() {
			super.onResume();
			if (WeiMiApplication.isMatterListMustRefresh()) {
				update4MatterOption();
			} else {
				queryAllLocalMatter(false);
			}
		}

	}
}
