/*
 * Shows the current user's matters as a pull-to-refresh list that is filled from a local content
 * provider and kept in step with a remote list request. The logic's initUI first creates the query
 * handler and then calls the view holder's initUI, which installs the adapter and listener and
 * ends with synchronousDataOnInited. Web results are first written into the local database, and
 * the list is then redrawn from a local query or by appending the returned items. Throughout, the
 * GM value or query token selects the list update: 0 replaces the list, 1 is a pull refresh, and 2
 * appends older items.
 */
package com.drarazo.weimi.matter.v2;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WMListFrgMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInfoProvider;
import com.drarazo.weimi.db.QuerySmbolType;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.drarazo.weimi.matter.MatterListPactMaster;
import com.drarazo.weimi.matter.MatterPactCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;
import org.bu.android.misc.Timer;
import org.json.JSONArray;

public interface MatterFrgListMaster extends WMListFrgMaster {

    public class MatterFrgListViewHolder extends WMListFrgViewHolder<MatterInfo> implements
      MatterPactCode {

	MatterFrgListLogic frgListLogic;
	private WeiMiActivity mActivity;

	public MatterFrgListViewHolder(View t) {
	    super(t);
	}

	public void setFrgListViewListener(MatterFrgListListener frgListViewListener) {
	    this.frgListViewListener = frgListViewListener;
	}

	MatterFrgListListener frgListViewListener;

	@Override
	public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
	  Object... params) {
	    // The cast requires that the logic passed in is a MatterFrgListLogic. The activity used by
	    // the adapter and by later calls is taken from that logic's context.
	    this.frgListLogic = (MatterFrgListLogic) logic;
	    this.mActivity = new WeakReference<WeiMiActivity>(frgListLogic.getContext()).get();
	    // The listener sends pull-refresh to pushSynchronousFromWeb, load-more to
	    // loadMoreSynchronousData with the last shown item, and item clicks to the logic's
	    // matterFrgOptLogic.
	    super.initUI(logic, new MatterFrgListAdapter(mActivity),
	      new WMListListener(true, true) {

		  @Override
		  public void onLayoutInflater(ListView pullListView) {
		      super.onLayoutInflater(pullListView);
		      if (frgListViewListener != null) {
			  frgListViewListener.onLayoutInflater(pullListView);
		      }
		  }

		  @Override
		  public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		      MatterFrgListViewHolder.this.frgListLogic.matterFrgOptLogic.onItemClick(
			parent, view, position, id);
		  }

		  @Override
		  public boolean onItemLongClick(AdapterView<?> parent,
		    View view, int position, long id) {
		      MatterFrgListViewHolder.this.frgListLogic.matterFrgOptLogic.onItemLongClick(
			parent, view, position, id);
		      // Returning true tells Android the long press was consumed.
		      return true;
		  }

		  @Override
		  public void onRefresh() {
		      MatterFrgListViewHolder.this.frgListLogic.pushSynchronousFromWeb();
		  }

		  @Override
		  public void onLoadMore() {
		      // With no last item there is no start time to page back from, so the loading
		      // indicator is stopped at once.
		      if (MatterFrgListViewHolder.this.getLastItem() != null) {
			  MatterFrgListViewHolder.this.frgListLogic.loadMoreSynchronousData(MatterFrgListViewHolder.this.getLastItem());
		      } else {
			  MatterFrgListViewHolder.this.onRefreshComplete();
		      }
		  }

	      });

	      // This must run after super.initUI so that the adapter exists. It relies on
	      // matterQueryHandler, which the logic's initUI creates before calling this method.
	      frgListLogic.synchronousDataOnInited();

	}

	/**
	 * Only GM 0 and 2 change the list; any other value leaves it as it is.
	 */
	private void refreshMatterList(int GM, List<MatterInfo> matterInfos) {
	    if (GM == 0) {
		refresh(matterInfos);
		alphaIndexer(matterInfos);
	    } else if (GM == 2) {
		append(matterInfos);
	    }
	}

	/**
	 * Looks for the first item whose tag starts with the current tag. A match at index 0, or no
	 * match, leaves the scroll alone. A match at index 3 posts setSelection(4), which runs on the
	 * handler after the current refresh call returns.
	 */
	private void alphaIndexer(List<MatterInfo> matterInfos) {
	    String tag = MatterInfo.getCurrentTag();
	    int index = 0;
	    for (int i = 0; i < matterInfos.size(); i++) {
		if (matterInfos.get(i).getTag().startsWith(tag)) {
		    index = i;
		    break;
		}
	    }
	    if (index > 0) {
		final int postion = index + 1;
		mHandler.post(new Runnable() {
		  @Override
		  public void run() {
		      common_listView.setSelection(postion);
		  }
		});
	    }
	}

    }

    public static interface MatterFrgListListener {

	void onLayoutInflater(ListView common_listView);

    }

    public class MatterFrgListLogic extends
      WMFrgMaster.WMFrgLogic<MatterFrgListViewHolder> implements
      MatterPactCode, MatterListPactMaster, MatterFrgOptMaster {

	public MatterInfo thisGetOnItemData(int position) {
	    return mViewHolder.getOnItemData(position);
	}

	MatterQueryHandler matterQueryHandler;

	// 是否显示写日记按钮
	private boolean enableDailBtn = true;

	public MatterFrgListLogic(WeiMiFragment t,
	  MatterFrgListViewHolder viewHolder, View convertView, boolean enableDailBtn) {
	    super(t, viewHolder, convertView);
	    // Resets the user info when cuid is empty, so that the calls below have a user id to work
	    // with.
	    if (StringUtils.isEmpty(mActivity.cuid)) {
		mActivity.resetUserInfo();
	    }
	    this.enableDailBtn = enableDailBtn;
	    // The callbacks are delivered on the activity's main looper, so they may touch the list
	    // directly.
	    matterListPactLogic = new MatterListPactLogic(mActivity.getMainLooper(), new MatterListPactListener() {

		@Override
		public void onSuccess(int GM, int NUMS, String STM, JSONArray MATS, JSONArray INVTSTA, JSONArray FAVSTA) {

		    checkTodayHasDaily();
		    // STM is saved as the next pull-refresh start only when it is non-empty and MATS has
		    // entries, so an empty reply keeps the previous sync time.
		    if (!StringUtils.isEmpty(STM) && MATS.length() > 0) {
			CustomerParamHolder.saveMatterListSynchronousTime(STM, mActivity.cuid);
		    }

		    List<MatterInfo> matterInfos = MatterInfoHolder.updateLocalDB(MATS, INVTSTA, FAVSTA, mActivity.cuid, MatterInfoHolder.MatterDataType.Schedule);

		    // When the local table is empty, the list is rebuilt from local data. Otherwise GM 2
		    // appends the items just returned, and GM 1 reloads the newest 20 from the database.
		    if (MatterInfoHolder.count(mActivity.cuid) == 0) {
			update4MatterOption();
		    } else if (GM == 2) {
			refreshMatterList(GM, matterInfos);
		    } else if (GM == 1) {
			queryAllLocalMatter(20);
		    }
		    mActivity.wmBarDisloading();
		}

		@Override
		public void onError(int GM, int errorCode) {
		    // On a failed request the list still falls back to whatever is stored locally.
		    update4MatterOption();
		    mActivity.wmBarDisloading();
		}
	    });

	    matterFrgOptLogic = new MatterFrgOptLogic(t, convertView) {

		@Override
		public void onDataChanged() {
		    update4MatterOption();
		}

		@Override
		public MatterInfo getOnItemData(int position) {
		    return thisGetOnItemData(position);
		}

	    };

	}

	final void refreshMatterList(int GM, List<MatterInfo> matterInfos) {
	    mViewHolder.refreshMatterList(GM, matterInfos);
	}

	/**
	 * Keeps a placeholder row that carries the OPTION_DAILY_BTN id. It is saved while the button
	 * is enabled and today has no daily entry; in every other case it is deleted. The same fixed
	 * id is used every time.
	 */
	final void checkTodayHasDaily() {
	    if (enableDailBtn) {
		if (!MatterInfoHolder.hasTodayDaily(mActivity.cuid)) {
		    MatterInfo optMatterInfo = new MatterInfo();
		    optMatterInfo.setMatterType(MatterInfoMaster.MatterType.OPTION_DAILY_BTN);
		    optMatterInfo.setId(MatterInfoMaster.MatterType.OPTION_DAILY_BTN.getId());
		    optMatterInfo.setContent("写日记");
		    MatterInfoHolder.saveOrUpdate(optMatterInfo, mActivity.cuid);
		} else {
		    MatterInfoHolder.delete(MatterInfoMaster.MatterType.OPTION_DAILY_BTN.getId(), mActivity.cuid);
		}
	    } else {
		MatterInfoHolder.delete(MatterInfoMaster.MatterType.OPTION_DAILY_BTN.getId(), mActivity.cuid);
	    }
	}

	@Override
	public void onClick(View v) {

	}

	public MatterFrgListLogic(WeiMiFragment t, View convertView,
	  MatterFrgListListener listener, boolean enableDailBtn) {
	    this(t, new MatterFrgListViewHolder(convertView), convertView, enableDailBtn);
	    mViewHolder.setFrgListViewListener(listener);
	}

	MatterListPactMaster.MatterListPactLogic matterListPactLogic;

	MatterFrgOptMaster.MatterFrgOptLogic matterFrgOptLogic;

	/**
	 * The handler must exist before the view holder's initUI, because that call ends in a local
	 * query.
	 */
	@Override
	public void initUI(Bundle savedInstanceState, Object... params) {
	    if (StringUtils.isEmpty(mActivity.cuid)) {
		mActivity.resetUserInfo();
	    }
	    matterQueryHandler = new MatterQueryHandler(wmActivity.getContentResolver());
	    mViewHolder.initUI(MatterFrgListLogic.this, savedInstanceState,
	      params);
	}

	/**
	 * Help matters are written locally unless the user has deleted them. The count check runs
	 * after they and the daily button are saved, so it is zero only when nothing was stored at
	 * all.
	 */
	private void synchronousDataOnInited() {

	    mActivity.wmBarLoading();

	    checkTodayHasDaily();

	    HashMap<String, MatterInfo> infos = MatterInfoMaster.MatterHelpLogic.getHelpMatters();
	    for (MatterInfo helpInfo : infos.values()) {
		if (!CustomerParamHolder.isDeletedHelpMatter(helpInfo.getId(),
		  mActivity.cuid)) {
		    MatterInfoHolder.saveOrUpdate(helpInfo, mActivity.cuid);
		}
	    }

	    if (MatterInfoHolder.count(mActivity.cuid) == 0) {
		WeiMiLog.e(TAG, "统计数据为0 ");
		Calendar calendar = Calendar.getInstance();
		// A time 500 years ahead works as an open upper bound, so mode 2 with size 20 asks the
		// server for the newest 20 matters.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 500);
		matterListPactLogic.requestMatterList(WeiMiApplication.getSessionId(), mActivity.cuid,
		  Timer.getTimeStamp(calendar.getTimeInMillis()), 2, 20);
	    } else {
		// When local rows exist they are shown first, and an automatic pull refresh then fetches
		// changes.
		queryAllLocalMatter(20);
		mViewHolder.autoRefresh();
	    }
	}

	/**
	 * Token 0 makes onQueryComplete replace the list. Rows must belong to cuid, have if_del and
	 * if_rec equal to 1, and have i_state 1 or 2. The limit is appended to the sort order, so a
	 * size of 20 gives "i_happen_time desc  limit 20".
	 */
	final void queryAllLocalMatter(int size) {
	    mActivity.wmBarLoading();
	    matterQueryHandler.startQuery(0, // int token,
	      null, // Object cookie,
	      MatterInfoProvider.CONTENT_URI, // Uri uri,
	      MatterInfoHolder.Table.COLUMNS,
	      "i_cuid =?  AND if_del =?  AND if_rec =?  AND (i_state =? OR i_state =? )",
	      new String[] {
		new StringBuilder(String.valueOf(mActivity.cuid)).toString(),
		Integer.toString(1),
		Integer.toString(1),
		Integer.toString(1),
		Integer.toString(2) },
	      "i_happen_time desc  limit " + size);

	}

	final void update4MatterOption() {

	    checkTodayHasDaily();
	    // Reloading at least as many rows as are shown keeps the list length: 35 shown reloads 35,
	    // and 5 shown reloads 20.
	    int size = mViewHolder.getCount();
	    if (size < 20) {
		size = 20;
	    }
	    queryAllLocalMatter(size);

	}

	@SuppressLint("HandlerLeak")
	class MatterQueryHandler extends AsyncQueryHandler {

	    MatterQueryHandler(ContentResolver cr) {
		super(cr);
	    }

	    @Override
	    protected void onQueryComplete(int GM, Object cookie, Cursor cursor) {

		List<MatterInfo> rsts = new ArrayList<MatterInfo>();
		ExcludeMatterHolder excludeMatterHolder = new ExcludeMatterHolder(
		  mActivity.cuid);
		if (null != cursor && cursor.moveToFirst()) {
		    do {
			MatterInfo matterInfo = MatterInfoHolder.cuserEventInfo(cursor);
			if (!excludeMatterHolder.exclude(matterInfo, false)
			  && !matterInfo.isQuited(mActivity.cuid)) {
			    rsts.add(matterInfo);
			}
		    } while (cursor.moveToNext());
		}
		if (null != cursor) {
		    cursor.close();
		}
		mActivity.wmBarDisloading();

		if (GM != 2) {
		    refreshMatterList(GM, rsts);
		} else {
		    // When the local load-more finds nothing older, the server is asked for 20 items
		    // before the last shown item's start time. With an empty list the index is -1; any
		    // exception is logged and no request is sent.
		    if (rsts.size() == 0) {
			try {
			    MatterInfo matterInfo = mViewHolder.getItem(mViewHolder.getCount() - 1);
			    if (matterInfo != null) {
				matterListPactLogic.requestMatterList(WeiMiApplication.getSessionId(),
				  mActivity.cuid,
				  Timer.getTimeStamp(matterInfo.getStartTime()),
				  2, 20);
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
	 * A pull refresh asks for every change since the saved sync time, in mode 1 and with no size
	 * limit.
	 */
	final void pushSynchronousFromWeb() {
	    mActivity.wmBarLoading();
	    String matterListSynchronousTime = CustomerParamHolder.getMatterListSynchronousTime(mActivity.cuid);
	    matterListPactLogic.requestMatterList(WeiMiApplication.getSessionId(),
	      mActivity.cuid, matterListSynchronousTime, 1,
	      Integer.MAX_VALUE);
	}

	final void loadMoreSynchronousData(final MatterInfo matterInfo) {
	    mActivity.wmBarLoading();
	    // The one-second delay comes before either source is asked. Online, mode 2 fetches 20
	    // items older than the last shown start time. Offline, the same mode is used as the query
	    // token, so the result is appended.
	    this.mHandler.postDelayed(new Runnable() {

		@Override
		public void run() {
		    if (matterInfo != null) {
			int mode = 2;
			if (SystemStatusHelper.isNetworkAvailable()) {
			    matterListPactLogic.requestMatterList(
			      WeiMiApplication.getSessionId(),
			      mActivity.cuid,
			      Timer.getTimeStamp(matterInfo.getStartTime()),
			      mode, 20);
			} else {
			    // offline: load older matters from the local database
			    matterQueryHandler.startQuery(
			      mode, // int token,
			      null, // Object cookie,
			      MatterInfoProvider.CONTENT_URI, // Uri uri,
			      MatterInfoHolder.Table.COLUMNS,
			      "i_happen_time" + QuerySmbolType.less_than.smbol + " AND i_cuid =?  AND if_del =?  AND if_rec =?  AND (i_state =? OR i_state =? )",
			      new String[] {
				Long.toString(matterInfo.getStartTime()),
				new StringBuilder(String.valueOf(mActivity.cuid)).toString(),
				Integer.toString(1),
				Integer.toString(1),
				Integer.toString(1),
				Integer.toString(2) },
			      "i_happen_time desc ");

			}
		    }
		}
	    }, 1000);

	}

	@Override
	protected void onPause() {
	    matterFrgOptLogic.onPause();
	}

	@Override
	protected void onResume() {
	    // The page size is floored at 20 so a reload never shrinks a short list below one page.
	    // The two flags are checked independently, so both the pull refresh and the local reload
	    // can run.
	    int refreshPageSize = 0;
	    if (mViewHolder != null) {
		refreshPageSize = mViewHolder.getCount();
	    }
	    if (refreshPageSize < 20) {
		refreshPageSize = 20;
	    }

	    if (WeiMiApplication.isMatterListIsFromList()) {
		mViewHolder.autoRefresh();
	    }

	    if (WeiMiApplication.isMatterListMustRefresh()) {
		queryAllLocalMatter(refreshPageSize);
	    }
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	  Intent data) {
	    // Results are forwarded so that the option logic can finish any action it started.
	    matterFrgOptLogic.onActivityResult(requestCode, resultCode, data);
	}
    }

}
