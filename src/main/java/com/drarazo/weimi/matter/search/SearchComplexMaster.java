/*
 * Groups the search screen's parts: a list view holder, the logic that queries and fills it, an
 * adapter for saved keywords and a navigation helper. When the search text becomes empty, the
 * results are cleared and the saved-keyword grid is shown. Pressing search saves the keyword, then
 * runs a remote search when the network is up, or else a local ContentResolver query filtered in
 * memory. Both paths end in refreshMatterList, which stores the token, replaces or appends rows
 * and hides the grid. Load-more continues the remote search from the last row's start time.
 */
package com.drarazo.weimi.matter.search;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WMListMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInfoProvider;
import com.drarazo.weimi.db.SearchInfo;
import com.drarazo.weimi.db.SearchInfoHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterOptionMaster;
import com.drarazo.weimi.matter.v2.ExcludeMatterHolder;
import com.drarazo.weimi.search.MatterSearchHolder;
import com.drarazo.weimi.search.MatterSearchPactMaster;
import com.drarazo.weimi.widget.WeiMiSearchView;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;
import org.bu.android.misc.Timer;
import org.bu.android.widget.BuSearchTipsGridView;
import org.json.JSONArray;

public interface SearchComplexMaster extends WMListMaster {

	 class MatterListViewHolder extends  WMListViewHolder<MatterInfo> {

		MatterListLogic matterListLogic;

		WeiMiSearchView.WeiMiSearchListener mSearchListener;

		public MatterListViewHolder(WeiMiActivity t) {
			super(t);
		}

		LinearLayout search_keys;

		private BuSearchTipsGridView mGridView;
		WeiMiSearchView searchview;
		/**
		 * Field initializers run after super(t) returns, so mT is already set here. The two colors
		 * mark the search button as enabled or disabled.
		 */
		int white = mT.getResources().getColor(R.color.white);
		int white_50 = mT.getResources().getColor(R.color.white_50);
		/**
		 * Filled at construction with the saved matter keywords for the current cuid. A tap copies
		 * the keyword into the search box and runs the same path as the search button, so initUI
		 * must already have set mSearchListener.
		 */
		SearchKeyAdatper keyAdatper = new SearchKeyAdatper(SearchInfoHolder.getInstance().queryAll(SearchInfo.Type.MATTER, mT.cuid), new SearchKeyAdatperListener() {

			@Override
			public void onClick(View v, SearchInfo info) {
				searchview.setText(info.getKey());
				mSearchListener.onSearchBtnClick(v, info.getKey());
			}

			@Override
			public Context getContext() {
				return mT;
			}
		});

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			this.matterListLogic = (MatterListLogic) logic;
			mSearchListener = new WeiMiSearchView.WeiMiSearchListener() {

				@Override
				public void afterTextChanged(Editable s) {
					if (s != null && s.length() > 0) {
						searchview.setSearchBtnColor(white);
						searchview.setSearchBtnEnabled(true);
					} else {
						searchview.setSearchBtnColor(white_50);
						searchview.setSearchBtnEnabled(false);
						// Clearing the list goes through refreshMatterList, which hides
						// search_keys, so the grid is made visible again only after that call.
						matterListLogic.refreshMatterList(true, new ArrayList<MatterInfo>());
						search_keys.setVisibility(View.VISIBLE);
						// 刷新关键字列表
						keyAdatper.refresh(SearchInfoHolder.getInstance().queryAll(SearchInfo.Type.MATTER, mT.cuid));
					}
				}

				@Override
				public void onSearchBtnClick(View v, String text) {
					// Empty text is ignored. The keyword is saved before the query so it appears
					// in the grid next time. Online searches request the first page with an empty
					// stm.
					if (!StringUtils.isEmpty(text)) {
						mT.showLoading();
						SearchInfoHolder.getInstance().saveOrUpdate(new SearchInfo(text, SearchInfo.Type.MATTER), mT.cuid);
						if (SystemStatusHelper.isNetworkAvailable()) {
							matterListLogic.search(text, "");
						} else {
							matterListLogic.queryAllLocalMatter(text); 
						}
					}
				}
			};

			search_keys = (LinearLayout) mT.findViewById(R.id.search_keys);
			mGridView = (BuSearchTipsGridView) mT.findViewById(R.id.common_gridView);
			mGridView.setAdapter(keyAdatper);
			searchview = (WeiMiSearchView) mT.findViewById(R.id.searchview);
			searchview.setHintText("搜索事情");
			searchview.setColor(white_50, white, white_50);
			searchview.setLeftDrawable(R.drawable.translate1x1);
			searchview.initData(new WeiMiSearchView.InitDataListener() {
				@Override
				public void init(Button searchBtn, EditText editText) {
					super.init(searchBtn, editText);
					searchBtn.setVisibility(View.VISIBLE);
				}
			});
			searchview.setSearchListener(mSearchListener);
			// The search listener above reaches searchview and search_keys only through later
			// callbacks, so those fields only need to be assigned before the user interacts.
			super.initUI(logic, new MatterSearchAdapter(mT), new WMListListener(true, true) {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is reduced by one before the lookup, so the first data item is
					// expected at list position 1.
					matterListLogic.toDetail(MatterListViewHolder.this.getItem(position - 1));
				}

				@Override
				public void onRefresh() {
					// Pull-to-refresh only ends the indicator and does not reload anything.
					MatterListViewHolder.this.onRefreshComplete();
				}

				@Override
				public void onLoadMore() {
					matterListLogic.loadMore();
				}
			});
		}
	}

	 class MatterListLogic extends WMActyMaster.WMActyLogic<MatterListViewHolder> implements MatterSearchPactMaster,
			MatterOptionMaster {

		public MatterListLogic(WeiMiActivity t) {
			// The option logic's update callback is routed to update4MatterOption.
			super(t, new MatterListViewHolder(t));
			matterOptionLogic = new MatterOptionLogic(mActivity);
			matterOptionLogic.setUpdateInteraceListener(new UpdateInteraceListener() {

				@Override
				public void update4Option() {
					update4MatterOption();
				}
			});
		}

		/**
		 * These initializers run after super(...) returns and before the constructor body, so
		 * mActivity is already available to them.
		 */
		private MatterQueryHandler matterQueryHandler = new MatterQueryHandler(mActivity.getContentResolver());

		private MatterSearchPactLogic searchPactLogic = new MatterSearchPactLogic(mActivity.getMainLooper(),
				new MatterSearchPactListener() {

					@Override
					public void onSuccess(boolean isFirstPage, JSONArray MATS, JSONArray INVTSTA) {
						// Server arrays pass through MatterSearchHolder.filter with the current
						// cuid before reaching the list.
						refreshMatterList(isFirstPage, MatterSearchHolder.filter(MATS, INVTSTA, mActivity.cuid));
					}

					@Override
					public void onError(int errorCode) {
						// On error the list is left as it was; only the refresh indicator and
						// loading dialog are closed.
						mViewHolder.onRefreshComplete();
						mActivity.dismissLoading();

					}
				});

		private MatterOptionMaster.MatterOptionLogic matterOptionLogic;

		final void search(final String text, final String stm) {
			// stm is empty for the first page; loadMore passes the last row's start time so the
			// search continues from there.
			searchPactLogic.search(WeiMiApplication.getSessionId(), mActivity.cuid, stm, text, 10);
		}

		final void toDetail(MatterInfo matterInfo) {
			matterOptionLogic.watchMatterDetail(matterInfo);
		}


		@Override
		public boolean mHandleMessage(Message msg) {
			// MATID and UID are read from the message bundle for every message, then msg.what
			// picks which option-logic action runs. The method always returns false.
			final Bundle b = msg.getData();
			final String MATID = b.getString("MATID");
			final String UID = b.getString("UID");
			switch (msg.what) {
			case 61202:
				matterOptionLogic.quitMatterAlert(MATID, new MatterOptionListener() {
				});
				break;
			case 61203:
				matterOptionLogic.recordAgainMatter(MATID, UID);
				break;
			case 61204:
				matterOptionLogic.deleteMatterAlert(MATID, new MatterOptionListener() {
				});
				break;
			case 61200:
				matterOptionLogic.attentionMatterAlert(MATID, new MatterOptionListener() {
				});
				break;
			case 61201:
				matterOptionLogic.cancelAttentionMatterAlert(MATID, new MatterOptionListener() {
				});
				break;
			default:
				break;
			}
			return false;
		}

		// 刷新事情列表
		final void refreshMatterList(boolean isFirstPage, List<MatterInfo> datas) {
			// The current search box text is stored as the token before rows change, so the new
			// rows highlight against it.
			mViewHolder.setToken(mViewHolder.searchview.getText().toString());
			// The first page replaces all rows; later pages are appended.
			if (isFirstPage) {
				mViewHolder.refresh(datas);
			} else {
				mViewHolder.append(datas);
			}
			mViewHolder.onRefreshComplete();
			mActivity.dismissLoading();
			// The keyword grid is hidden whenever results arrive, even when the list is empty.
			mViewHolder.search_keys.setVisibility(View.GONE);

		}

		final void loadMore() {
			// With no rows there is nothing to page from. When offline, nothing is loaded, because
			// local results are not paged. Either way only the indicators are stopped.
			if (mViewHolder.getLastItem() != null) {
				final MatterInfo last = mViewHolder.getLastItem();
				if (SystemStatusHelper.isNetworkAvailable()) {
					search(mViewHolder.searchview.getText().toString(), Timer.getTimeStamp(last.getStartTime()));
				} else {
					mActivity.dismissLoading();
					mViewHolder.onRefreshComplete();
				}
			} else {
				mViewHolder.onRefreshComplete();
				mActivity.dismissLoading();
			}

		}

		final void update4MatterOption() {
			mViewHolder.getCount();
		}

		// 查询本地事情
		final void queryAllLocalMatter(String key) {
			// The key is passed as the cookie and comes back to onQueryComplete for the text
			// match. The rows are limited to the current cuid and to those selection values,
			// newest happen time first.
			matterQueryHandler.startQuery(0, key, MatterInfoProvider.CONTENT_URI, //
					MatterInfoHolder.Table.COLUMNS, //
					"i_cuid =?  AND if_del =?  AND (i_state =? OR i_state =? )", //
					new String[] { //
					mActivity.cuid + "", //
							Integer.toString(1), //
							Integer.toString(1), //
							Integer.toString(2) //
					}, //
					"i_happen_time DESC ");
		}

		/**
		 * 本地事情查询
		 */
		@SuppressLint("HandlerLeak")
		class MatterQueryHandler extends AsyncQueryHandler {

			MatterQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				// Rows that ExcludeMatterHolder rejects, or that the current cuid has quit, are
				// skipped. The rest are kept when their content contains the key, for example key
				// "meet" keeps "team meeting" but not "Meeting". A null cursor yields an empty
				// list, which still clears the results.
				List<MatterInfo> rsts = new ArrayList<MatterInfo>();
				MatterInfo matterInfo;
				ExcludeMatterHolder excludeMatterHolder = new ExcludeMatterHolder(mActivity.cuid);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							matterInfo = MatterInfoHolder.cuserEventInfo(cursor);
							if (excludeMatterHolder.exclude(matterInfo, true)) {
								continue;
							}
							if (matterInfo.isQuited(mActivity.cuid)) {
								continue;
							}
							if (matterInfo.getContent().indexOf(cookie.toString()) != -1) {
								rsts.add(matterInfo);
							}
						} while (cursor.moveToNext());
					}
				}
				if (cursor != null) {
					// The cursor is closed only after every row has been read into MatterInfo
					// objects.
					cursor.close();
				}
				refreshMatterList(true, rsts);
			}
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
		}

		@Override
		protected void onResume() {
			if (mViewHolder.getCount() < 20) {
			}
		}

	}

	/**
	 * Supplies the keyword click action and the context that the keyword adapter inflates with.
	 */
	interface SearchKeyAdatperListener {
		void onClick(View v, SearchInfo info);

		Context getContext();
	}

	 /**
	  * Navigation helper whose target is the SearchComplex screen.
	  */
	 class MatterSearchGo extends WMActyMaster.WMActyGo {

		public MatterSearchGo(WeiMiActivity t) {
			super(t, SearchComplex.class);
		}

	}

	/**
	 * 搜索关键字Adapter
	 */
	 class SearchKeyAdatper extends WMAdapter<SearchInfo> {

		private Context mContext;
		private ViewHolder mViewHolder;

		private SearchKeyAdatperListener mListener;

		public SearchKeyAdatper(List<SearchInfo> searchInfos, SearchKeyAdatperListener mListener) {
			super(searchInfos);
			// The context comes from the listener once at construction, so getContext must already
			// return a usable context here.
			mContext = mListener.getContext();
			this.mListener = mListener;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bu_search_tip_item, null);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			SearchInfo info = datas.get(position);
			mViewHolder.init(position, info);
			return convertView;
		}

		class ViewHolder extends WMItemViewHolder implements View.OnClickListener {
			private TextView tv;
			private SearchInfo searchInfo;

			protected ViewHolder(View convertView) {
				super(convertView);
				tv = (TextView) convertView.findViewById(R.id.text);
			}

			@Override
			public void onClick(View v) {
				mListener.onClick(v, searchInfo);
			}

			@Override
			public void init(int position, SearchInfo d) {
				super.init(position, d);
				this.searchInfo = d;
				tv.setText(d.getKey());
				// The listener is set again on each bind, and searchInfo is updated just before,
				// so a recycled row reports the keyword it currently shows.
				convertView.setOnClickListener(this);
			}
		}
	}
}
