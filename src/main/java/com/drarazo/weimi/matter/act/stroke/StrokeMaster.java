/*
 * Drives a screen for building or viewing a multi-day itinerary: each day is a group row holding
 * stop rows in a draggable list, shown below a map and a start-date row, with a curtain view
 * splitting the two. StrokeCreator packs the start time, edit flag, mode and a JSON string into a
 * Bundle and launches the screen. StrokeLogic.initUI reads that Bundle and builds the list either
 * from a one-day default or from the "datas" string. It wires row taps to a location picker whose
 * result comes back through onActivityResult. Every day label is computed from startCalendar, so a
 * date change relabels all groups. In HUAXUE_EDIT mode the list is browse-only and edits are
 * posted through HuaXuEditorLogic; wmActionTogger switches back to CREATOR editing by re-running
 * initUI.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.UiSettings;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.location.MyLocationMaster;
import com.drarazo.weimi.location.SelectLocationMaster;
import com.drarazo.weimi.matter.ExtrasInfo;
import com.drarazo.weimi.matter.act.HuaXuEditorMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.navi.AMapRouteResultMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.drarazo.weimi.widget.WeiMiMapView;
import com.drarazo.weimi.widget.WeiMiMatterTimeView;
import com.drarazo.weimi.widget.WeiMiMatterTimeViewMaster;
import com.calrelor.sptas.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.bu.android.widget.dragexplist.BuDragListAdapter;
import org.bu.android.widget.dragexplist.BuDragListView;
import org.json.JSONObject;

public interface StrokeMaster {

	/**
	 * 行程安排模式
	 *
	 */
	static enum StrokeModel {

		CREATOR(1),
		HUAXUE_EDIT(2);

		public int index;

		private StrokeModel(int index) {
			this.index = index;
		}

		/**
		 * Only an index equal to HUAXUE_EDIT's (2) maps to HUAXUE_EDIT; every other value, for
		 * example 0 or 7, falls back to CREATOR.
		 */
		public static StrokeModel valueBy(int index) {
			StrokeModel model = CREATOR;
			if (index == HUAXUE_EDIT.index) {
				model = HUAXUE_EDIT;
			}
			return model;
		}

	}

	/**
	 * mMapView is filled once by initUI from the location logic. add_next_day is built in code and
	 * added as the list footer, not found in the layout.
	 */
	static class StrokeViewHolder {

		WeiMiMapView mMapView;
		StrokeExRow add_next_day;
		WeiMiMatterTimeView wm_stroke_time;
		BuDragListView stroke_list;

	}

	static class StrokeCreator extends WeiMiActyCreator {

		/**
		 * Request code sent with both toCreator overloads.
		 */
		public static int TO_STROKE = 0x240;

		public StrokeCreator(WeiMiActivity t) {
			super(t, Stroke.class);
		}

		/**
		 * A new itinerary: isEdit is false and datas is empty, so initUI falls back to its one-day
		 * default.
		 */
		public void toCreator(long time) {
			this.toCreator(getExtras(time, false, StrokeModel.CREATOR.index, ""), TO_STROKE);
		}

		/**
		 * Editing an existing itinerary: the JSON text becomes the "datas" string that initUI
		 * parses, while the mode stays CREATOR; jsonObject must be non-null because toString is
		 * called on it.
		 */
		public void toCreator(long time, JSONObject jsonObject) {
			this.toCreator(getExtras(time, true, StrokeModel.CREATOR.index, jsonObject.toString()), TO_STROKE);
		}

		/**
		 * The keys "startTime" and "datas" are the ones initUI reads back from its Bundle
		 * parameter.
		 */
		public static Bundle getExtras(long time, boolean isEdit, int model, String datas) {
			Bundle bundle = new Bundle();
			bundle.putLong("startTime", time);
			bundle.putBoolean("isEdit", isEdit);
			bundle.putInt("model", model);
			bundle.putString("datas", datas);
			return bundle;
		}

	}

	static class StrokeLogic extends UILogic<WeiMiActivity, StrokeViewHolder> implements
			IUI,
			BuDragListView.DropViewListener,
			MyLocationMaster,
			WMCurtainViewMaster,
			StrokeMapMaster,
			HuaXuEditorMaster {

		private MyLocationLogic myLocationLogic;
		WMCurtainViewLogic curtainViewLogic;
		StrokeMapMaster.StrokeMapLogic strokeMapLogic;
		HuaXuEditorMaster.HuaXuEditorLogic huaXuEditorLogic;

		/**
		 * Null until the first initUI. initStartTime checks for this, but onClick, initContent,
		 * onActivityResult and the two onSure methods expect it to be set.
		 */
		StrokeDragAdapter adapter;

		/**
		 * Decides browse versus edit behaviour; set by the constructor and reset to CREATOR by
		 * wmActionTogger.
		 */
		StrokeModel strokeMode = StrokeModel.CREATOR;

		/**
		 * Date of day 0; every group label is computed from its millis.
		 */
		Calendar startCalendar = Calendar.getInstance();
		private boolean isEdit = false;
		/**
		 * Both Bundles are kept so that wmActionTogger can re-run initUI with the same inputs.
		 */
		private Bundle savedInstanceState;
		private Bundle bundle = new Bundle();
		DisplayMetrics _dm = new DisplayMetrics();

		MatterHuaXuInfo matterHuaXuInfo = new MatterHuaXuInfo();
		ExtrasInfo extInfo = new ExtrasInfo();
		/**
		 * Last location picked, used to seed the picker when a new stop is added.
		 */
		LocationInfo lastLocationInfo = new LocationInfo();

		public StrokeLogic(WeiMiActivity t, boolean isEdit, StrokeModel _model) {
			super(t, new StrokeViewHolder());
			this.isEdit = isEdit;
			this.myLocationLogic = new MyLocationLogic(mActivity, true, false);
			// Screen height, used by the curtain scroll callback to size the map.
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(_dm);
			curtainViewLogic = new WMCurtainViewLogic(t);
			this.strokeMode = _model;

			huaXuEditorLogic = new HuaXuEditorLogic(mActivity, new HuaXuEditorListener() {

				@Override
				public void setEditResult(MatterHuaXuInfo huaxuInfo, boolean success) {
					// The call is resolved when the listener fires, which is after the constructor
					// has assigned huaXuEditorLogic.
					huaXuEditorLogic.setEditResult(huaxuInfo, success);
				}

				@Override
				public void onSynchronous(MatterHuaXuInfo huaXuInfo, ExtrasInfo _extInfo) {
					// Synchronized data is adopted and the list rebuilt only in HUAXUE_EDIT mode;
					// in CREATOR mode the callback does nothing.
					boolean isHuaxEdit = strokeMode.index == StrokeModel.HUAXUE_EDIT.index;
					if (isHuaxEdit) {
						matterHuaXuInfo = huaXuInfo;
						extInfo = _extInfo;
						initContent(isHuaxEdit);
					}
				}

			});
		}

		/**
		 * Rebuilds the list from the stored Bundle's "datas". When neither editing nor in
		 * HUAXUE_EDIT mode, the adapter gets an empty map, not the one-day default from
		 * initOnCreate.
		 */
		final void initContent(boolean isHuaxEdit) {
			LinkedHashMap<StrokeInfo, List<StrokeInfo>> childLists = new LinkedHashMap<StrokeInfo, List<StrokeInfo>>();
			if (isEdit || isHuaxEdit) {
				// The second argument works out to false in HUAXUE_EDIT mode and true otherwise.
				childLists = StrokeInfo.datas(bundle.getString("datas"), isHuaxEdit ? !isHuaxEdit : true);
			}
			adapter.refresh(childLists);
		}

		@Override
		public void onClick(View v) {
			// 增加一天行程
			if (v.getId() == mViewHolder.add_next_day.getId()) {
				// The new day's id equals the current group count. With days 0 and 1 present, the
				// new group gets id 2 and starts with one option row for that day.
				int days = adapter.getGroupSize();
				LinkedHashMap<StrokeInfo, List<StrokeInfo>> datas = adapter.getDatas();
				StrokeInfo groupInfo = new StrokeInfo(false);
				groupInfo.setGroup(true);
				groupInfo.setGroupId(days);
				List<StrokeInfo> childInfos = new ArrayList<StrokeInfo>();
				childInfos.add(StrokeInfo.builderOption(days));
				groupInfo.setText(getGroupTxt(groupInfo, childInfos));
				// datas is the adapter's own LinkedHashMap, so put appends the day at the end in
				// insertion order before the refresh.
				datas.put(groupInfo, childInfos);
				adapter.refresh(datas);
			}
		}

		/**
		 * Default content: one group for day 0 holding a single option row.
		 */
		private LinkedHashMap<StrokeInfo, List<StrokeInfo>> initOnCreate() {
			LinkedHashMap<StrokeInfo, List<StrokeInfo>> childLists = new LinkedHashMap<StrokeInfo, List<StrokeInfo>>();
			int day = 0;
			StrokeInfo groupInfo = new StrokeInfo(false);
			groupInfo.setGroup(true);
			groupInfo.setGroupId(day);

			List<StrokeInfo> childInfos = new ArrayList<StrokeInfo>();
			childInfos.add(StrokeInfo.builderOption(day));
			groupInfo.setText(getGroupTxt(groupInfo, childInfos));

			childLists.put(groupInfo, childInfos);
			return childLists;
		}

		private String getGroupTxt(StrokeInfo group, List<StrokeInfo> childInfos) {
			return StrokeInfo.getGroupTxt(group, startCalendar.getTimeInMillis(), childInfos);
		}

		/**
		 * Sets the start date and its label. When timeChanged is true, groups are renumbered
		 * 0..n-1 in map order and each label is recomputed, so day ids stay contiguous after drags
		 * or deletions.
		 */
		final void initStartTime(long time, boolean timeChanged) {
			startCalendar.setTimeInMillis(time);
			// Label is month-day, five spaces, then the weekday.
			mViewHolder.wm_stroke_time.setDis(Timer.getSDF_YUE_RI().format(time) + "     " + Timer.getWeekDis(time));

			if (timeChanged && adapter != null) {
				LinkedHashMap<StrokeInfo, List<StrokeInfo>> datas = new LinkedHashMap<StrokeInfo, List<StrokeInfo>>(
						adapter.getDatas());
				int groupId = 0;
				for (StrokeInfo strInfo : datas.keySet()) {
					strInfo.setGroup(true);
					strInfo.setGroupId(groupId++);
					strInfo.setText(getGroupTxt(strInfo, datas.get(strInfo)));
				}
				adapter.refresh(datas);
			}
		}

		/**
		 * Serialises the current start time and days with StrokeInfo.getJson, stores the text
		 * under "cmptCnt" in the field bundle, hands that to WeiMiApplication.setCmptCnt, then
		 * returns RESULT_OK and finishes.
		 */
		protected void onSureOfCreateCmpt() {
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			bundle.putString("cmptCnt", StrokeInfo.getJson(startCalendar.getTimeInMillis(), adapter.getDatas())
					.toString());
			intent.putExtras(extras);

			WeiMiApplication.setCmptCnt(bundle);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}

		/**
		 * Moves from browsing to editing. It clears the action bar and installs an option action
		 * that posts through onSureOfEditHuaxuInfo. It then sets CREATOR mode with isEdit true and
		 * re-runs initUI, which reparses "datas" with the second argument true and keeps the
		 * existing map view.
		 */
		public void wmActionTogger(WeiMiActionBar actionBar) {
			actionBar.removeAllActions();
			mActivity.setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {

				@Override
				public void callback(Activity mActivity) {
					onSureOfEditHuaxuInfo();
				}
			});

			this.strokeMode = StrokeModel.CREATOR;
			this.isEdit = true;
			this.initUI(savedInstanceState, bundle);
		}

		/**
		 * Posts the current itinerary JSON, using the info's template id as cmptId; an empty
		 * MatterHuaXuInfo is created when none has been set.
		 */
		final void onSureOfEditHuaxuInfo() {
			if (matterHuaXuInfo == null)
				matterHuaXuInfo = new MatterHuaXuInfo();
			String cmptId = matterHuaXuInfo.getTmplId();
			String cmptCnt = StrokeInfo.getJson(startCalendar.getTimeInMillis(), adapter.getDatas()).toString();
			huaXuEditorLogic.doPostData(matterHuaXuInfo, extInfo, cmptId, cmptCnt);
		}

		@Override
		@SuppressLint("InflateParams")
		public void initUI(Bundle savedInstanceState, Object... params) {
			this.savedInstanceState = savedInstanceState;
			try {
				bundle = (Bundle) params[0];
			} catch (Exception e) {
				bundle = new Bundle();
			}
			boolean isHuaxEdit = strokeMode.index == StrokeModel.HUAXUE_EDIT.index;
			View topView = LayoutInflater.from(mActivity).inflate(R.layout.wm_matter_huaxu_stroke_maps, null);
			View bottomView = LayoutInflater.from(mActivity).inflate(R.layout.wm_matter_huaxu_stroke_sites, null);
			curtainViewLogic.initUI(savedInstanceState, params);
			// The third argument is true only in CREATOR mode.
			curtainViewLogic.initCurtain(topView, bottomView, strokeMode.index == StrokeModel.CREATOR.index,
					new WMCurtainView.CurtainOnScrollToListener() {

						@Override
						public void scrollTo(int x, final int y) {
							// Sizes are applied inside post so they run on the view's UI queue
							// after the scroll.
							if (mViewHolder.mMapView != null) {
								// 高度 + 狭缝滑动距离
								mViewHolder.mMapView.post(new Runnable() {

									@Override
									public void run() {
										ViewGroup.LayoutParams aMapParams = mViewHolder.mMapView.getLayoutParams();
										// Map height is screen height minus y plus the action bar
										// height. For example, 1920 - 1000 + 120 gives 1040; a
										// negative result is replaced by 10.
										int height = _dm.heightPixels - y;
										height += mActivity.getWmActionBar().getLayoutParams().height;
										if (height < 0)
											height = 10;
										aMapParams.height = height;
										mViewHolder.mMapView.setLayoutParams(aMapParams);
										try {
											strokeMapLogic.zoomToSpan();
										} catch (Exception e) {
											Log.e(TAG, "", e);
											// If fitting the map to the stops fails, the map falls
											// back to half the screen height.
											aMapParams.height = _dm.heightPixels / 2;
											mViewHolder.mMapView.setLayoutParams(aMapParams);
										}
									}
								});

							}

							if (mViewHolder.stroke_list != null) {
								mViewHolder.stroke_list.post(new Runnable() {

									@Override
									public void run() {
										ViewGroup.LayoutParams listLayoutParams = mViewHolder.stroke_list.getLayoutParams();
										// List height is y minus the action bar height, so for y
										// 1000 and a 120 bar it is 880.
										int height = y;
										height -= mActivity.getWmActionBar().getLayoutParams().height;
										listLayoutParams.height = height;
										mViewHolder.stroke_list.setLayoutParams(listLayoutParams);
									}
								});
							}
						}
					});

			// The location logic, map view and StrokeMapLogic are created only on the first call;
			// a later initUI from wmActionTogger reuses them. strokeMapLogic stays null until this
			// block runs.
			if (mViewHolder.mMapView == null) {
				myLocationLogic.initUI(savedInstanceState, params);
				mViewHolder.mMapView = myLocationLogic.getMapView();
				strokeMapLogic = new StrokeMapLogic(mActivity, myLocationLogic);
				UiSettings mUiSettings = mViewHolder.mMapView.aMap.getUiSettings();
				mUiSettings.setMyLocationButtonEnabled(false);
				mUiSettings.setZoomControlsEnabled(false);
				myLocationLogic.startLocation();
			}

			// Start date from the Bundle; 0 when the key is absent.
			startCalendar.setTimeInMillis(bundle.getLong("startTime"));
			mViewHolder.add_next_day = new StrokeExRow(mActivity).bulider();
			mViewHolder.wm_stroke_time = (WeiMiMatterTimeView) mActivity.findViewById(R.id.wm_stroke_time);
			mViewHolder.wm_stroke_time.setLable("出发日期：");
			mViewHolder.wm_stroke_time.toggerTimes(2, false);
			mViewHolder.wm_stroke_time.slideCanSlide(false);
			mViewHolder.wm_stroke_time.setCanExpand(true);
			mViewHolder.wm_stroke_time.initZoomDateTime(startCalendar);

			// Only sets the label here; no relabeling is needed because the list is built
			// afterwards from this date.
			initStartTime(startCalendar.getTimeInMillis(), false);
			mViewHolder.wm_stroke_time.setTimeViewListener(new WeiMiMatterTimeViewMaster.WeiMiMatterTimeViewListenerImpl() {

				@Override
				public void onTime(long time, String format) {
					// Picking a time updates only the calendar and the label; group labels are
					// recomputed when the picker collapses.
					startCalendar.setTimeInMillis(time);
					mViewHolder.wm_stroke_time.setDis(Timer.getSDF_YUE_RI().format(time) + "     "
							+ Timer.getWeekDis(time));
				}

				@Override
				public void onCollapse() {
					super.onCollapse();
					initStartTime(startCalendar.getTimeInMillis(), true);
				}

				@Override
				public SimpleDateFormat getDateFormat() {

					return Timer.getSDFyyyy_MM_dd_CN();
				}
			});

			mViewHolder.stroke_list = (BuDragListView) mActivity.findViewById(R.id.stroke_list);
			mViewHolder.stroke_list.addFooterView(mViewHolder.add_next_day);
			mViewHolder.stroke_list.setDragBackResId(R.drawable.roundlist_line);

			LinkedHashMap<StrokeInfo, List<StrokeInfo>> childLists = new LinkedHashMap<StrokeInfo, List<StrokeInfo>>();
			// The default one-day list is used only when neither editing nor in HUAXUE_EDIT mode.
			if (!isEdit && !isHuaxEdit) {
				childLists = initOnCreate();
			} else {
				childLists = StrokeInfo.datas(bundle.getString("datas"), isHuaxEdit ? !isHuaxEdit : true);
			}

			adapter = new StrokeDragAdapter(mActivity, childLists,
					new BuDragListAdapter.OnDragListAdapterListener<StrokeInfo>() {

						@Override
						public void notifyDataSetChanged(int groups) {
							// The footer offers the next day number, so with 3 groups it reads day
							// 4.
							mViewHolder.add_next_day.setText("点击安排第" + (groups + 1) + "天行程");
						}

						@Override
						public void onChildRowClick(StrokeInfo c, int position, boolean isBrowser) {
							// When browsing, tapping a stop moves the map camera. When editing, an
							// option row opens the picker to add a stop, and a stop row opens it
							// to edit that stop with isEditSite true and the stop's own time.
							// Group rows do nothing while editing.
							if (!c.isGroup() && !c.isOption() && isBrowser) {
								strokeMapLogic.animateCamera(c);
							} else {
								if (!isBrowser) {

									Calendar calendar = Calendar.getInstance();
									if (c.isOption()) {
										Bundle extras = new Bundle();

										extras.putInt("position", position);
										extras.putSerializable("strokeInfo", c);

										extras.putString("city", c.getCity());
										extras.putLong("time", calendar.getTimeInMillis());
										extras.putBoolean("hasTime", true);
										// onActivityResult later reads "strokeInfo", "time",
										// "position" and "isEditSite" from the picker's result
										// extras.
										lastLocationInfo.putExtras(extras);
										new SelectLocationMaster.SelectLocationCreator(mActivity)
												.toSelectLocation(lastLocationInfo);

									} else {

										if (!c.isGroup() && !c.isOption()) {
											calendar.setTimeInMillis(c.getTime());
											LocationInfo locationInfo = c.getLocationInfo();
											locationInfo.setAddr(c.getText());
											locationInfo.setCity(c.getCity());

											Bundle extras = new Bundle();
											extras.putInt("position", position);
											extras.putSerializable("strokeInfo", c);

											extras.putString("city", c.getCity());
											extras.putBoolean("isEditSite", true);
											extras.putLong("time", calendar.getTimeInMillis());
											extras.putBoolean("hasTime", true);

											locationInfo.putExtras(extras);
											new SelectLocationMaster.SelectLocationCreator(mActivity)
													.toSelectLocation(locationInfo);
										}
									}
								}

							}
						}

						@Override
						public void onChildRowLongClick(StrokeInfo c, boolean isBrowser) {
							// Long-pressing a stop while browsing requests a route to its
							// coordinates; other rows and edit mode ignore it.
							if (!c.isGroup() && !c.isOption() && isBrowser) {
								LocationInfo locationInfo = c.getLocationInfo();
								new AMapRouteResultMaster.ReqAMapRouteResult(mActivity).requestMap(
										locationInfo.getLatitude(), locationInfo.getLongitude());
							}
						}

						@Override
						public View.OnClickListener getOnClearListener(final StrokeInfo c, final int postion) {
							return new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Removes by the position captured when this listener was
									// created.
									adapter.remove(postion);
								}
							};
						}
					});
			// Rows are browse-only exactly in HUAXUE_EDIT mode.
			adapter.setBrowser(isHuaxEdit);
			mViewHolder.stroke_list.setAdapter(adapter);
			mViewHolder.stroke_list.setDropViewListener(this);
			mViewHolder.add_next_day.setOnClickListener(this);

			// 仅在浏览模式时
			if (isHuaxEdit) {

				// In HUAXUE_EDIT mode the date row is hidden unless wmActionTogger has set isEdit.
				if (!isEdit)
					mViewHolder.wm_stroke_time.setVisibility(View.GONE);

				strokeMapLogic.refresh(childLists);
				mViewHolder.add_next_day.setVisibility(View.INVISIBLE);

				matterHuaXuInfo = (MatterHuaXuInfo) bundle.getSerializable("matterHuaXuInfo");
				if (matterHuaXuInfo != null)
					huaXuEditorLogic.synchronHuaXuInfo(matterHuaXuInfo);

				// Actions stay only when the info exists and the current user's cuid is its
				// creator.
				if (matterHuaXuInfo == null || !matterHuaXuInfo.isCreator(mActivity.cuid)) {
					mActivity.getWmActionBar().removeAllActions();
				}
				zoomSpliteView();
			}

		}

		/**
		 * After a 1000 ms delay, resets the curtain and fits the map to the stops.
		 */
		private void zoomSpliteView() {
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {

				@Override
				public void delayDo(long delayMillis) {
					curtainViewLogic.scrollToInit();
					strokeMapLogic.zoomToSpan();
				}

			}, 1000);

		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only request code 260 with RESULT_OK and non-null extras is handled.
			if (requestCode == 260
					&& resultCode == Activity.RESULT_OK
					&& data != null
					&& data.getExtras() != null) {
				Bundle extras = data.getExtras();

				LocationInfo locationInfo = (LocationInfo) extras.getSerializable("locationInfo");
				lastLocationInfo = locationInfo;
				// An empty address is replaced by the no-content string before it becomes the
				// stop's text.
				locationInfo.setLimit(true);
				if (StringUtils.isEmpty(locationInfo.getAddr()))
					locationInfo.setAddr(mActivity.getString(R.string.matter_create_no_content));
				StrokeInfo option = (StrokeInfo) extras.getSerializable("strokeInfo");
				long time = extras.getLong("time", System.currentTimeMillis());
				boolean isEditSite = extras.getBoolean("isEditSite", false);
				LinkedHashMap<StrokeInfo, List<StrokeInfo>> datas = adapter.getDatas();
				StrokeInfo group = null;
				Set<StrokeInfo> groups = adapter.getGroups();
				// The day is found by matching the returned strokeInfo's group id; if no group
				// matches, nothing changes.
				for (StrokeInfo g : groups) {
					if (g.getGroupId() == option.getGroupId()) {
						group = g;
						break;
					}
				}
				if (group != null) {
					List<StrokeInfo> childs = adapter.getChilds(group);
					// Edit case: the child at childId is replaced. If the new location has no
					// city, the removed stop's city is kept.
					if (isEditSite) {

						StrokeInfo stroke = childs.get(option.getChildId());
						if (stroke != null) {
							StrokeInfo removeInfo = childs.remove(option.getChildId());

							StrokeInfo strokeInfo = new StrokeInfo(locationInfo.getAddr());
							strokeInfo.setTime(time);
							strokeInfo.setLocationInfo(locationInfo);

							String city = locationInfo.getCity();
							if (StringUtils.isEmpty(locationInfo.getCity())) {
								if (removeInfo != null)
									city = removeInfo.getCity();
							}
							strokeInfo.setCity(city);
							strokeInfo.setChildId(option.getChildId());
							strokeInfo.setGroupId(group.getGroupId());

							// The flat list position from the extras locates the row; the returned
							// child list drives both the day label and the adapter update.
							List<StrokeInfo> chidsnew = adapter.getUpdate(extras.getInt("position"), strokeInfo);
							group.setText(getGroupTxt(group, chidsnew));
							adapter.update(chidsnew);
						}

					} else {

						// Add case: the stop is appended with childId equal to the old size, so a
						// day with 2 stops gives the new stop childId 2.
						StrokeInfo strokeInfo = new StrokeInfo(locationInfo.getAddr());
						strokeInfo.setTime(time);
						strokeInfo.setLocationInfo(locationInfo);
						strokeInfo.setCity(locationInfo.getCity());
						strokeInfo.setChildId(childs.size());
						strokeInfo.setGroupId(group.getGroupId());
						childs.add(strokeInfo);
						group.setText(getGroupTxt(group, childs));
						adapter.refresh(datas);
					}
				}

			}
		}

		@Override
		public void drop(int from, int to) {
			// A target at or beyond the adapter's count becomes from, which turns the drop into a
			// no-op move.
			to = to >= adapter.getCount() ? from : to;
			adapter.drop(from, to);
		}

		/**
		 * Lifecycle calls are passed only to the location logic.
		 */
		@Override
		public void onPause() {
			myLocationLogic.onPause();
		}

		@Override
		public void onResume() {
			myLocationLogic.onResume();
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
		public void onRestoreInstanceState(Bundle savedInstanceState) {
			myLocationLogic.onRestoreInstanceState(savedInstanceState);
		}

	}

}
