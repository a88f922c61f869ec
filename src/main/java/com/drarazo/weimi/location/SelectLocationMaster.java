/*
 * Runs a map screen for picking a place and returning it to the screen that opened it. The creator
 * starts SelectLoction for a result, passing coordinates, address, a limit flag and extra keys.
 * The logic wraps MyLocationLogic for the map and its location fixes. It runs AMap POI searches of
 * two kinds: a nearby search by category within a radius of the camera centre, and a keyword
 * search in the current city. Results pass through mHandler as message 16, or -1 on failure, into
 * a list in a sliding panel that loads more pages when scrolled to the end. sureAction returns the
 * camera centre, the typed address, the city, the POI type and the chosen time.
 */
package com.drarazo.weimi.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.widget.WeiMiMapView;
import com.drarazo.weimi.widget.WeiMiMatterTimeView;
import com.drarazo.weimi.widget.WeiMiMatterTimeViewMaster;
import com.drarazo.weimi.widget.WeiMiSearchView;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.MapTapView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.KeyboardUtil;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.bu.android.widget.BuLoadingBar;
import org.bu.android.widget.MultiDirectionSlidingDrawer;

public interface SelectLocationMaster {

	/**
	 * Holds the screen's views. The fields stay null until initUI and poiAddressUI fill them, and
	 * every handler below reads them.
	 */
	public class SelectLocationViewHolder {

		/** 拖动卡 **/
		MultiDirectionSlidingDrawer poiPanel;

		/**
		 * Taken from myLocationLogic in initUI. Its aMap camera target is the centre for nearby
		 * searches and the point that sureAction returns.
		 */
		WeiMiMapView mMapView = null;

		/**
		 * Overlay created at half the screen width and height. It lives in extends_ll, which is
		 * hidden while the POI panel is open.
		 */
		MapTapView circleView;
		LinearLayout extends_ll;

		/** poi列表 **/
		ListView common_listView;

		/** 底部加载框 **/
		BuLoadingBar loadingBar;
		/** 搜搜栏 **/
		WeiMiSearchView searchView;

		/**
		 * Container of the time row. While hasTime is true it is hidden when the panel opens and
		 * shown again when it closes.
		 */
		FrameLayout wm_stroke_time_fl;

		WeiMiMatterTimeView wm_stroke_time;

		/**
		 * Spinner shown only for nearby searches; keyword searches use the activity's bar loader
		 * instead.
		 */
		ImageView mProgress;
	}

	public class SelectLocationCreator extends WeiMiActyCreator {

		public SelectLocationCreator(WeiMiActivity mActivity) {
			super(mActivity, SelectLoction.class);
		}

		/**
		 * Opens the picker with limit false and no extra keys.
		 */
		public void toSelectLocation(double latitude, double longitude, String address) {
			toSelectLocation(latitude, longitude, address, false, new Bundle());
		}

		/**
		 * The extras are copied first, so latitude, longitude, address and limit overwrite any
		 * keys of the same name. The picked place comes back through the caller's activity result
		 * with request code 260.
		 */
		public void toSelectLocation(double latitude, double longitude, String address,
		        boolean limit, Bundle extras) {
			Bundle params = new Bundle();
			params.putAll(extras);
			params.putDouble("latitude", latitude);
			params.putDouble("longitude", longitude);
			params.putString("address", address);
			params.putBoolean("limit", limit);

			Intent intent = new Intent(mActivity, SelectLoction.class);
			intent.putExtras(params);
			mActivity.startActivityForResult(intent, 260);
		}

		/**
		 * Adds the city to the bundle from getExtras before passing it on, so onResume can read it
		 * under "city".
		 */
		public void toSelectLocation(LocationInfo locationInfo) {
			Bundle extras = locationInfo.getExtras();
			extras.putString("city", locationInfo.getCity());
			toSelectLocation(locationInfo.getLatitude(), locationInfo.getLongitude(),
					locationInfo.getAddr(), locationInfo.isLimit(), extras);
		}

	}

	/**
	 * Carries one search's context from the request, through the search callback, into message 16:
	 * whether it came from a location fix, that fix, and the items found.
	 */
	public class AutoPoiInfo {

		AutoPoiInfo() {
		}

		AutoPoiInfo(boolean isAutoFetch, LocationInfo geoLocaion) {
			this.isAutoFetch = isAutoFetch;
			this.geoLocaion = geoLocaion;
		}

		boolean isAutoFetch = false;

		/**
		 * Set only by the two-argument constructor. Message 16 reads its address only when
		 * isAutoFetch is true, and only that constructor sets the flag to true.
		 */
		LocationInfo geoLocaion = null;

		List<PoiItem> poiItems = new ArrayList<PoiItem>();

		/**
		 * True only when the list exists and has at least one item. The search callback may
		 * replace the list with whatever the result returns.
		 */
		boolean hasPoiItems() {
			return poiItems != null && !poiItems.isEmpty() && poiItems.size() > 0;
		}

	}

	public class SelectLocationLogic extends
	        UILogic<WeiMiActivity, SelectLocationViewHolder> implements IUI, SelectPOIMaster,
	        MyLocationMaster {

		/**
		 * Owns the map, the location fixes and the current city. The lifecycle methods below
		 * forward to it.
		 */
		MyLocationMaster.MyLocationLogic myLocationLogic;

		/** 检索工具 **/
		PoiSearch mPoiSearch = null;

		/** 检索条件 **/
		PoiSearch.Query mQuery = null;

		/**
		 * Number of POIs asked for per page, for both kinds of search.
		 */
		final static int POI_PAGE_SIZE = 40;

		private DisplayMetrics _dm = new DisplayMetrics();

		/** 列表适配器 **/
		private SelectPOIMaster.SelectPOIAdapter matterPOIAdapter;

		/**
		 * Radius in metres of the nearby search around the camera centre.
		 */
		final static int POI_RADIUS = 2000;

		/**
		 * Category list for nearby searches, with categories separated by '|'.
		 */
		final static String QUERY_TXT = "饭店|宾馆|餐馆|酒店|酒吧|招待所|物业|小区|别墅|住宅|楼宇|学校|小学|中学|大学|驾校|传媒|美术馆|科技馆|图书馆|文化宫|档案馆|天文馆|展览馆|博物馆|中心|市场|商场|超市|商店|专卖|特色|单位|公司|集团|大厦|工厂|农林|政府|村庄|街道|警示信息|收费站|服务区|地名|门牌|报刊亭|厕所|公用电话|紧急避难场所|医院|卫生院|医疗|诊所|快餐|餐厅|银行|金融|ATM|自助提款机|保险|证券|财务|彩票|丧葬|搬家|中介|维修|洗衣|电力|人才|事务所|电信|通信|服务|邮局|物流|速递|售票|综合|建材|家电|家居|家具|物资|便民|电影院|景点|景区|公园|度假村|广场|健身|体育|休闲|汽车|车站|公交|地铁|码头|机场";

		boolean limit = false;

		/** page索引 **/
		int pageIndex = 0;

		/**
		 * Copied from mHandlerPOIRst's isAuto argument. The only call here passes false. While it
		 * is true, a page request only marks the loading bar as done.
		 */
		private boolean isAround = false;

		/** 是否点击 searc提交按钮 **/
		boolean isSearchBtnClicked = false;

		/**
		 * Type description of the last tapped POI. It stays empty if none was tapped, and
		 * setResultTo turns it into a POIType.
		 */
		String POITypeDes = "";

		/** 是否有时间轴 **/
		boolean hasTime = false;

		/**
		 * The chosen time. setResultTo returns it under "time".
		 */
		private Calendar startCalendar = Calendar.getInstance();

		/**
		 * ismove is passed straight to MyLocationLogic.
		 */
		public SelectLocationLogic(WeiMiActivity mActivity, boolean ismove) {
			super(mActivity, new SelectLocationViewHolder());

			myLocationLogic = new MyLocationMaster.MyLocationLogic(mActivity, true, ismove);

			mActivity.getWindowManager().getDefaultDisplay().getMetrics(_dm);

			myLocationLogic
					.setOnCurrentLocaionListener(new MyLocationMaster.OnCurrentLocaionListener() {

						@Override
						public void onPoiSearched(LocationInfo geoLocaion) {
							// Before any keyword search, each location fix starts a nearby search
							// whose first result title becomes the address. After a keyword
							// search, only the fix's address is shown.
							if (!isSearchBtnClicked) {
								poiSearchInCity("", true, new AutoPoiInfo(true, geoLocaion));
							} else {
								setAddress(geoLocaion.getAddr());
							}
						}
					});

			// Loaded here so that loading() has the rotation ready before the first search.
			operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_gif);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
		}

		/**
		 * Puts the address in the search box and moves the cursor to its end.
		 */
		final void setAddress(String address) {
			mViewHolder.searchView.setText(address);
			Selection.setSelection(mViewHolder.searchView.getText(),
					mViewHolder.searchView.getText().length());
		}

		@Override
		public boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			// A failed search clears both loaders and puts the loading bar into its error state,
			// which stops scroll paging until its retry is tapped.
			case -1:
				mActivity.wmBarDisloading();
				loading(false);
				mViewHolder.loadingBar.error();
				break;
			case 16:
				// arg1 is the page index at the time the result was sent.
				AutoPoiInfo autoPoiInfo = (AutoPoiInfo) msg.obj;
				if (autoPoiInfo.hasPoiItems()) {
					updateAdatper(msg.arg1, autoPoiInfo.isAutoFetch, autoPoiInfo.poiItems);
				} else {
					mActivity.wmBarDisloading();
					loading(false);
					mViewHolder.loadingBar.success();
				}

				// For a search started by a location fix, the first POI's title replaces the fix's
				// address when any POI was found. Other searches instead advance pageIndex so the
				// next page request asks for the following page.
				if (autoPoiInfo.isAutoFetch) {

					String addr = autoPoiInfo.geoLocaion.getAddr();
					if (autoPoiInfo.hasPoiItems()) {
						addr = autoPoiInfo.poiItems.get(0).getTitle();
					}

					setAddress(addr);
				} else {
					pageIndex++;
				}

				break;
			default:
				break;
			}
			return false;
		}

		/**
		 * Hands the page index to the adapter's refresh. The panel is opened only for the first
		 * page of a search not started by a location fix.
		 */
		private void updateAdatper(int pageIndex, boolean isAutoFetch, List<PoiItem> mPoiItems) {
			mActivity.wmBarDisloading();
			loading(false);
			if (mPoiItems != null && !mPoiItems.isEmpty()) {
				matterPOIAdapter.refresh(pageIndex, isAutoFetch, mPoiItems);

				if (!isAutoFetch && pageIndex == 0) {// 非自动搜索
					// Opening the panel calls onDrawerOpened. For a keyword search
					// isSearchBtnClicked is already true, so no nearby search replaces these
					// results.
					if (!isPOIPanelOpened()) {
						openPoiPanel();
					}
				}
			}
			mViewHolder.loadingBar.success();
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// Must run first: the map view below comes from myLocationLogic's own setup.
			myLocationLogic.initUI(savedInstanceState, params);
			mViewHolder.mMapView = myLocationLogic.getMapView();

			mViewHolder.circleView = new MapTapView(mActivity, _dm.widthPixels / 2,
					_dm.heightPixels / 2);
			mViewHolder.extends_ll = (LinearLayout) mActivity.findViewById(R.id.extends_ll);
			// Clears the container so that repeated setup leaves a single overlay.
			mViewHolder.extends_ll.removeAllViews();
			mViewHolder.extends_ll.addView(mViewHolder.circleView);

			poiAddressUI();

			mViewHolder.wm_stroke_time_fl = (FrameLayout) mActivity
					.findViewById(R.id.wm_stroke_time_fl);

			long futureTime = System.currentTimeMillis();

			if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
				Bundle bundle = mActivity.getIntent().getExtras();
				// The time row is used only when "hasTime" is present and true. If "time" is
				// missing, Bundle.getLong gives 0.
				if (bundle.containsKey("hasTime") && bundle.getBoolean("hasTime", true)) {
					hasTime = true;
					futureTime = bundle.getLong("time");
					startCalendar.setTimeInMillis(futureTime);
				}
			}

			mViewHolder.wm_stroke_time = (WeiMiMatterTimeView) mActivity
					.findViewById(R.id.wm_stroke_time);
			if (hasTime) {
				mViewHolder.wm_stroke_time.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.wm_stroke_time.setVisibility(View.GONE);
			}
			mViewHolder.wm_stroke_time.setLable("时间：");
			mViewHolder.wm_stroke_time.toggerTimes(1, false);
			mViewHolder.wm_stroke_time.slideCanSlide(false);
			mViewHolder.wm_stroke_time.setCanExpand(true);

			mViewHolder.wm_stroke_time.initZoomDateTime(startCalendar);
			// Shows the initial time without waiting for a change in the widget.
			initStart(startCalendar.getTimeInMillis(), false);

			mViewHolder.wm_stroke_time
					.setTimeViewListener(new WeiMiMatterTimeViewMaster.WeiMiMatterTimeViewListenerImpl() {

						@Override
						public void onTime(long value, String timeStr) {
							initStart(value, true);
						}

						@Override
						public SimpleDateFormat getDateFormat() {
							return Timer.getSDFyyyy_MM_dd_CN();
						}
					});
		}

		/**
		 * Stores the time in startCalendar, which is what setResultTo returns, and shows it
		 * formatted as hour and minute.
		 */
		final void initStart(long currentTime, boolean isNotifyTime) {

			startCalendar.setTimeInMillis(currentTime);
			mViewHolder.wm_stroke_time.setDis(Timer.getSDFHHmm().format(currentTime));
		}

		private Animation operatingAnim;

		/**
		 * Wires the adapter, the search box, the sliding panel and list paging. It reads and
		 * writes the view holder, so it runs from initUI.
		 */
		private void poiAddressUI() {

			matterPOIAdapter = new SelectPOIMaster.SelectPOIAdapter(
					new SelectPOIMaster.SelectPOIListener() {

						@Override
						public void onItemClick(PoiItem poiItem) {
							// A tap closes the panel, centres the map on the POI, keeps its type,
							// shows its title and switches the city to the POI's city.
							closePoiPanel();
							POITypeDes = poiItem.getTypeDes();
							myLocationLogic.centerInTo(AMapUtil.convertToLatLng(poiItem
									.getLatLonPoint()));
							if (limit
									|| mActivity.cuid.equals(poiItem
											.getPoiId())) {
								setAddress(poiItem.getTitle());
							} else {
								setAddress(poiItem.getTitle());
							}
							myLocationLogic.setCity(poiItem.getCityName(),
									poiItem.getCityCode());
						}

						@Override
						public LayoutInflater getLayoutInflater() {
							return LayoutInflater.from(mActivity);
						}
					});

			mViewHolder.common_listView = (ListView) mActivity.findViewById(R.id.common_listView);
			mViewHolder.loadingBar = new BuLoadingBar(mActivity);
			mViewHolder.mProgress = (ImageView) mActivity.findViewById(R.id.progress_iv);

			mViewHolder.searchView = (WeiMiSearchView) mActivity.findViewById(R.id.searchView);

			mViewHolder.searchView.initData(new WeiMiSearchView.InitDataListener() {

				@Override
				public void init(Button searchBtn, EditText editText) {
					searchBtn.setVisibility(View.VISIBLE);
				}
			});
			mViewHolder.searchView.setSearchListener(new WeiMiSearchView.WeiMiSearchListener() {

				@Override
				public void onSearchBtnClick(View v, String text) {
					// The flag is set even when the text is empty, so nearby searches stay
					// suppressed until the panel closes.
					isSearchBtnClicked = true;
					KeyboardUtil.hideSoftKeyBoard(mActivity);

					String key = mViewHolder.searchView.getText().toString();
					if (!StringUtils.isEmpty(key)) {
						poiSearchInCity(key, false, new AutoPoiInfo());
					}
				}
			});

			mViewHolder.poiPanel = (MultiDirectionSlidingDrawer) mActivity
					.findViewById(R.id.poiPanel);
			final Button panel_handle_btn = (Button) mActivity.findViewById(R.id.panel_handle_btn);

			// Starts the handle in its closed look.
			handleTogger(panel_handle_btn, false);
			mViewHolder.poiPanel.setOnDrawerListener(new MultiDirectionSlidingDrawer.OnDrawerListener() {

				@Override
				public void onDrawerOpened() {
					mViewHolder.extends_ll.setVisibility(View.GONE);
					if (!isSearchBtnClicked) {
						// This nearby search uses the no-argument AutoPoiInfo, so message 16
						// treats it as a non-auto result: it advances pageIndex and keeps the
						// typed address.
						poiSearchInCity("", true, new AutoPoiInfo());
					}
					handleTogger(panel_handle_btn, true);
					if (hasTime)
						mViewHolder.wm_stroke_time_fl.setVisibility(View.GONE);

				}

				@Override
				public void onDrawerClosed() {
					mViewHolder.extends_ll.setVisibility(View.VISIBLE);
					// Resetting here lets the next location fix or the next opening of the panel
					// run a nearby search again.
					isSearchBtnClicked = false;
					handleTogger(panel_handle_btn, false);
					if (hasTime)
						mViewHolder.wm_stroke_time_fl.setVisibility(View.VISIBLE);
				}
			});
			mViewHolder.common_listView.setAdapter(matterPOIAdapter);
			mViewHolder.common_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 当不滚动时
					if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
							&& (view.getLastVisiblePosition() == (view.getCount() - 1))) {
						// The footer is added once, on the first scroll to the end. After that it
						// counts as the last row, so reaching it triggers the next page.
						if (mViewHolder.common_listView.getFooterViewsCount() == 0) {
							mViewHolder.common_listView.addFooterView(mViewHolder.loadingBar);
						}
						// While the bar is in its error state, only a tap on it (setNextLoading)
						// retries.
						if (!mViewHolder.loadingBar.isError()) {
							getPoiSearchNextPage();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {

				}
			});
			mViewHolder.loadingBar.setNextLoading(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getPoiSearchNextPage();
				}
			});
		}

		/**
		 * Switches the handle between the pull-down and push-up label and arrow.
		 */
		final void handleTogger(Button panel_handle_btn, boolean isUpDraw) {
			String text = "下拉查看附近";
			int drawId = R.drawable.v2_guid_arrow_grey;
			if (isUpDraw) {
				text = "上推关闭";
				drawId = R.drawable.v2_guid_arrow_grey_up;
			}
			panel_handle_btn.setText(text);
			Drawable drawable = mActivity.getResources().getDrawable(drawId);
			// setCompoundDrawables draws using the drawable's bounds, so they are set to its
			// intrinsic size first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			panel_handle_btn.setCompoundDrawables(drawable, null, null, null);
		}

		/**
		 * Starts or stops the spinner; clearAnimation first restarts the rotation cleanly.
		 */
		private void loading(boolean isLoading) {
			if (isLoading) {
				mViewHolder.mProgress.clearAnimation();
				mViewHolder.mProgress.startAnimation(operatingAnim);
				mViewHolder.mProgress.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mProgress.clearAnimation();
				mViewHolder.mProgress.setVisibility(View.GONE);
			}
		}

		/**
		 * Reuses the latest mQuery and mPoiSearch after a one-second delay. The result arrives
		 * through the same listener and AutoPoiInfo, with its poiItems replaced by the new page.
		 */
		final void getPoiSearchNextPage() {

			if (isAround) {
				mViewHolder.loadingBar.success();
			} else {
				mViewHolder.loadingBar.loading();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mQuery.setPageNum(pageIndex);
						mPoiSearch.searchPOIAsyn();
					}
				}, 1000);
			}
		}

		public boolean isPOIPanelOpened() {
			return mViewHolder.poiPanel.isOpened();
		}

		public void openPoiPanel() {
			mViewHolder.poiPanel.animateOpen();
		}

		public void closePoiPanel() {
			mViewHolder.poiPanel.animateClose();
		}

		/**
		 * Copies the incoming extras, then overwrites the time, the coordinates, the city and the
		 * address. The address is whatever the search box holds. It then sets RESULT_OK and
		 * finishes.
		 */
		private void setResultTo(double latitude, double longitude) {

			LocationInfo locationInfo = new LocationInfo(latitude, longitude, mViewHolder.searchView
					.getText().toString());

			locationInfo.setCity(myLocationLogic.getCity());

			LocationInfo.POIType poiType = LocationInfo.POIType.valueBy(POITypeDes);
			locationInfo.setType(poiType);

			Intent intent = new Intent();
			Bundle params = new Bundle();

			if (mActivity.getIntent().getExtras() != null) {
				params.putAll(mActivity.getIntent().getExtras());
			}
			params.putLong("time", startCalendar.getTimeInMillis());
			params.putDouble("latitude", latitude);
			params.putDouble("longitude", longitude);
			params.putString("city", myLocationLogic.getCity());
			params.putString("addr", locationInfo.getAddr());
			params.putSerializable("locationInfo", locationInfo);

			intent.putExtras(params);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}

		/**
		 * Returns the point at the map's camera centre, which sits under the centre overlay.
		 */
		public void sureAction() {
			LatLng latLng = mViewHolder.mMapView.aMap.getCameraPosition().target;
			if (latLng != null) {

				setResultTo(latLng.latitude, latLng.longitude);
			}
		}

		final void poiSearchInCity(String keyword, boolean isAutoSearch, final AutoPoiInfo autoPoiInfo) {

			// Each new search restarts paging from page 0.
			pageIndex = 0;

			// 自动搜寻附近地点
			if (isAutoSearch) {
				loading(true);
				// A nearby search uses an empty keyword with the category list, limited to the
				// current city.
				mQuery = new PoiSearch.Query("", QUERY_TXT, myLocationLogic.getCity());
			} else {
				mActivity.wmBarLoading();
				// 第一个参数表示搜索字符串，query中第二个参数表示POI搜索类型，query中第三个参数表示POI搜索区域（空字符串代表全国）
				mQuery = new PoiSearch.Query(keyword, "", myLocationLogic.getCity());
			}

			mQuery.setLimitDiscount(false);// 是否限制搜索
			mQuery.setLimitGroupbuy(false);// 是否按照团购优先的顺序返回
											// true:按照团购优先的顺序返回，false:按照团购默认顺序返回

			mQuery.setPageNum(pageIndex);
			mQuery.setPageSize(POI_PAGE_SIZE);

			// A new PoiSearch replaces the old one, so later page requests go to this query and
			// this listener.
			mPoiSearch = new PoiSearch(mActivity, mQuery);
			mPoiSearch.setQuery(mQuery);

			// 设置搜索覆盖的中心点以及半径
			if (isAutoSearch) {
				// Only nearby searches are bounded, to the radius around the current camera
				// centre. Keyword searches cover the whole city.
				mPoiSearch.setBound(new PoiSearch.SearchBound(AMapUtil
						.convertToLatLonPoint(mViewHolder.mMapView.aMap.getCameraPosition().target),
						POI_RADIUS, true));
			}

			mPoiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
				@Override
				public void onPoiSearched(PoiResult result, int rcode) {
					// A null result keeps the previous item list. The return code alone decides
					// between success and failure.
					if (result != null) {
						autoPoiInfo.poiItems = result.getPois();
					}
					mHandlerPOIRst(false, rcode, autoPoiInfo);
				}

				@Override
				public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
					mActivity.wmBarDisloading();
				}
			});
			mPoiSearch.searchPOIAsyn();
		}

		/**
		 * Turns a search outcome into a handler message. Code 0 counts as success and sends
		 * message 16; any other code sends -1.
		 */
		final void mHandlerPOIRst(boolean isAuto, int rCode, AutoPoiInfo autoPoiInfo) {

			isAround = isAuto;

			if (rCode == 0) {
				Message msg = new Message();
				msg.what = 16;
				// The page index is sent along so the adapter knows which page it receives.
				msg.arg1 = pageIndex;
				msg.obj = autoPoiInfo;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(-1);
			}
		}

		@Override
		public void onPause() {
			myLocationLogic.onPause();
		}

		@Override
		public void onResume() {
			myLocationLogic.onResume();

			// Both conditions test the same thing, so this returns only when there is no intent.
			if (mActivity.getIntent() == null || mActivity.getIntent() == null) {
				return;
			}

			Bundle bundle = mActivity.getIntent().getExtras();

			// These defaults remain when there are no extras. getDouble also returns 0.0 for a
			// missing key.
			double latitude = 0.0, longitude = 0.0;
			String address = "";
			if (bundle != null) {
				latitude = bundle.getDouble("latitude");
				longitude = bundle.getDouble("longitude");
				address = bundle.getString("address");
				limit = bundle.getBoolean("limit", false);

				myLocationLogic.setCity(bundle.getString("city"), "");
			}

			// Recentres only when the two values differ. For example, 39.9/116.4 centres the map
			// and shows the address, but 0.0/0.0 or any pair of equal values leaves the map to the
			// location fix.
			if (latitude != longitude) {
				myLocationLogic.setFirstLoc(false);
				myLocationLogic.centerInTo(new LatLng(latitude, longitude), true);
				setAddress(address);
			}

			// Location starts after any recentring, so the fix callback can start the nearby
			// search.
			myLocationLogic.startLocation();
		}

		@Override
		public void onDestroy() {
			myLocationLogic.onDestroy();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			myLocationLogic.onSaveInstanceState(outState);
		}

		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			// Restores nothing beyond the base class. Map state is saved through myLocationLogic
			// in onSaveInstanceState.
			super.onRestoreInstanceState(savedInstanceState);
		}
	}
}
