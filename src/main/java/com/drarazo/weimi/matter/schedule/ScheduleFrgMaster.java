/*
 * Shows one user's schedule entries for a day picked on a calendar, with a long-press menu to
 * move, edit or delete an entry. ScheduleFrgLogic fetches a day's entries from the server, saves
 * each one into ScheduleInfoHolder, then reloads the list through a content-provider query, so the
 * list only ever shows locally stored rows. ScheduleFrgViewHoler owns the calendar, the header row
 * and the list, passes day selections and refreshes to the logic, and shares currentTime with it
 * as the selected day. The logic's initUI must run first, because it hands itself to the view
 * holder's initUI, which stores it for every later callback.
 */
package com.drarazo.weimi.matter.schedule;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WMListFrgMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.ScheduleCount;
import com.drarazo.weimi.db.ScheduleCountHolder;
import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.db.ScheduleInfoProvider;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.HuaXuBrowserMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.widget.WeiMiDo;
import com.drarazo.weimi.widget.WeiMiDoItemPop;
import com.drarazo.weimi.widget.WeiMiDoMaster;
import com.calrelor.sptas.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bu.android.app.BuMaster;
import org.bu.android.calendar.BuCalendar;
import org.bu.android.calendar.BuCalendarTogger;
import org.bu.android.misc.Timer;
import org.json.JSONArray;

public interface ScheduleFrgMaster extends WMListFrgMaster {

	/**
	 * Moves an entry forward by a whole number of days. Each constant has a menu title template
	 * with one %s slot and the date format used to fill that slot.
	 */
	enum MoveScheduleType {
		
		Tomorrow("移动至明天（%s）", 1, Timer.getSDFHHmm()),
		NextTomorrow("移动至后天（%s）", 2, Timer.getSDFHHmm()),
		NextWeek("移动至下周（%s）", 7, Timer.getSDFMM_ddHHmm());

		/**
		 * These defaults are always overwritten by the constructor.
		 */
		private String fmt = "%";
		private int nextDay = 0;
		SimpleDateFormat sdf = null;
		
		MoveScheduleType(String fmt, int nextDay, SimpleDateFormat sdf) {
			this.fmt = fmt;
			this.nextDay = nextDay;
			this.sdf = sdf;
		}
		
		/**
		 * Computes the moved start time and formats it with this constant's format into the
		 * template, so the menu label shows where the entry would land.
		 */
		public String getTitle(ScheduleInfo mScheduleInfo) {
			long time = getStartTime(mScheduleInfo);
			return String.format(fmt, sdf.format(time));
		}
		
		/**
		 * Adds nextDay to the day of year and keeps the time of day. A Calendar is lenient by
		 * default, so the year rolls over: NextWeek on day 363 sets day 370, which becomes day 5
		 * of the next year when the year has 365 days.
		 */
		public long getStartTime(ScheduleInfo mScheduleInfo) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mScheduleInfo.getStartTime());
			calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + nextDay);
			return calendar.getTimeInMillis();
		}
			
	}
	
	public static class ScheduleFrgViewHoler extends WMListFrgViewHolder<ScheduleInfo> {

		ScheduleFrgLogic scheduleFrgLogic;

		BuCalendar buCalendar;
		BuCalendarTogger bu_calendar_togger;

		TextView create_tv;
		private WeiMiDo weiMiDo;
		
		/**
		 * The selected day. It starts at now and is changed only by setCreateTvText. It serves as
		 * the day whose rows are queried and as the start time of a new entry.
		 */
		long currentTime = System.currentTimeMillis();
		
		public ScheduleFrgViewHoler(View t) {
			super(t);
		}

		@Override
		public void onClick(View v) {
			 super.onClick(v);
			 // The toggle button lives in the list header and is assigned only once the header is
			 // inflated, so it is null before that and clicks on other views pass through.
			 if ( bu_calendar_togger !=null && v.getId() == bu_calendar_togger.getId() ) 
				 buCalendar.toggerMode();
		}

		@Override
		public String getEmptyTipText() {
			return "\n无日程";
		}

		@SuppressLint("InflateParams")
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			scheduleFrgLogic = (ScheduleFrgLogic) logic;
			weiMiDo = new WeiMiDo(scheduleFrgLogic.getContext());
			// 日历
			buCalendar = (BuCalendar) mT.findViewById(R.id.bu_calendar);
			// The calendar starts collapsed. onXScrolling collapses it again after a small upward
			// drag.
			buCalendar.toggerMode(BuCalendar.SIMPLE_MODE);  
			buCalendar.setBuCalendarListener(new BuCalendar.BuCalendarListener() {
				@Override
				public void onDateSelected(int scheduleYear, int scheduleMonth, int scheduleDay) {
					String format = "%s%02d%02d";
					String DAY = String.format(format, scheduleYear, scheduleMonth, scheduleDay);
					long time = Timer.getTimestampLon(DAY + Timer.getSDFHHmmssS().format(System.currentTimeMillis()));
					scheduleFrgLogic.getDaySchedules(DAY);
					setCreateTvText(time);
					scheduleFrgLogic.isFullMode = false;
				}

				@Override
				public void onModeChanged(int mode) {
					if (bu_calendar_togger != null) {
						if (mode == BuCalendar.DEFAULT_MODE) {
							setCreateTvText(currentTime);
							bu_calendar_togger.setImageResource(R.drawable.v2_guid_arrow_grey_up);
						} else {
							bu_calendar_togger.setImageResource(R.drawable.v2_guid_arrow_grey);
						}

					}
				}
			});
			super.initUI(logic, new ScheduleFrgAdapter(scheduleFrgLogic.getContext()), new WMListListener(true, false) {
				@Override
				public void onLayoutInflater(ListView pullListView) {
					super.onLayoutInflater(pullListView);
					View schedule_create = LayoutInflater.from(scheduleFrgLogic.getContext())
							.inflate(R.layout.v2_matter_schedule_create_item, null);
					create_tv = (TextView) schedule_create.findViewById(R.id.create_tv);
					pullListView.addHeaderView(schedule_create);
					bu_calendar_togger = (BuCalendarTogger) schedule_create
							.findViewById(R.id.bu_calendar_togger);
					bu_calendar_togger.setOnClickListener(ScheduleFrgViewHoler.this);

					schedule_create.findViewById(R.id.create_btn).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// A new entry starts at the selected day's time, not at the
									// true current time.
									new ScheduleEditMaster.ScheduleEditGo(scheduleFrgLogic.getContext()).go(new ScheduleInfo(currentTime), false);
								}
							});
				}

				@Override
				public void onRefresh() {
					 scheduleFrgLogic.onRefresh();
				}

				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position,long id) {
				    super.onItemClick(parent, view, position, id);
				     ScheduleInfo scheduleInfo = getOnItemData(position);
				     ScheduleType scheduleType = ScheduleType.valueBy(scheduleInfo.getTYPE());
				     if ( scheduleType.isMatter() ) {
				    	   MatterInfo matterInfo = MatterInfoHolder.query(scheduleInfo.getREFCONT());
				    	   if ( matterInfo == null ) { 
				    		    matterInfo = new MatterInfo(scheduleInfo.getREFCONT());
				    		    matterInfo.setContent(scheduleInfo.getDisplayCNT());
				    	   }
				    	   new MatterDetailMaster.MatterDetailGo(scheduleFrgLogic.getContext()).watchMatterDetail(matterInfo);
				     }
				     else if ( scheduleType.isHuaXu() ) {
				    	   MatterHuaXuInfo huaXuInfo = HuaXuInfoHolder.query(scheduleInfo.getREFCONT());
				    	   if ( huaXuInfo == null ) { 
				    		   huaXuInfo = new MatterHuaXuInfo();
				    		   huaXuInfo.setId(scheduleInfo.getREFCONT());
				    		   huaXuInfo.setHuaXuContent(scheduleInfo.getDisplayCNT());
				    	   }
				    	   new HuaXuBrowserMaster.HuaXuBrowserGo(scheduleFrgLogic.getContext()).browser(huaXuInfo);
				     }
				}

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,long id) {
					showWeiMiDo(position, getOnItemData(position));
					return true;
				}

				@Override
				public void onXScrolling(float deltaY) {
					// Collapses the calendar to simple mode only on a small upward drag (deltaY
					// strictly between -15 and 0), and only when it is not already in simple mode.
					if (deltaY < 0 && deltaY > -15 && !buCalendar.isSimpleMode()) {
						 buCalendar.toggerMode(BuCalendar.SIMPLE_MODE);
					}
				}
			});

			setCreateTvText(System.currentTimeMillis());

		}

		/**
		 * Jumps the calendar and header back to today, then refetches that day.
		 */
		private void toToday() {
			buCalendar.toToday();
			setCreateTvText(System.currentTimeMillis());
			scheduleFrgLogic.onRefresh();
		}
		
		/**
		 * Updates the header label and currentTime together so later queries use the shown day.
		 * The scroll to the top is posted to the handler so it runs after the list has processed
		 * its pending updates.
		 */
		final void setCreateTvText(long time) {
			create_tv.setText(Timer.getMatterTag(Timer.getSDF_YUE_RI(),time, true,false));
			currentTime = time;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					common_listView.setSelection(0);
				}
			});
		}
		
		final void showWeiMiDo(final int position, final ScheduleInfo mScheduleInfo) {
			// Builds the popup menu afresh on each long press: three move options titled with
			// their target times, then an edit option, then delete.
			weiMiDo.show(common_listView, new WeiMiDoMaster.WeiMiDoListener() {
				@Override
				public String getTitle() {
					return mScheduleInfo.getCONT() ;
				}
				@Override
				public View getMenus(final WeiMiDo menu) {
					WeiMiDoItemPop itemPop = new WeiMiDoItemPop(scheduleFrgLogic.getContext());
					ScheduleType scheduleType = ScheduleType.valueBy(mScheduleInfo.getTYPE());
					mScheduleInfo.fmtScheduleData();
					itemPop.builderItem(MoveScheduleType.Tomorrow.getTitle(mScheduleInfo)).setOnClickListener( new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								menu.dismiss();
								scheduleFrgLogic.moveSchedule(MoveScheduleType.Tomorrow, mScheduleInfo);
							}
						});
					itemPop.builderItem(MoveScheduleType.NextTomorrow.getTitle(mScheduleInfo)).setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							menu.dismiss();
							scheduleFrgLogic.moveSchedule(MoveScheduleType.NextTomorrow, mScheduleInfo);
						}
					});
					itemPop.builderItem(MoveScheduleType.NextWeek.getTitle(mScheduleInfo)).setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							menu.dismiss();
							scheduleFrgLogic.moveSchedule(MoveScheduleType.NextWeek, mScheduleInfo);
						}
					});
					 
					// Plain schedule entries open the full edit screen in edit mode. Entries of
					// other types only get their reminder time changed through scheduleLogic.
					if ( scheduleType.isSchedule() ) {
						itemPop.builderItem("修改").setOnClickListener( new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									menu.dismiss();
										new ScheduleEditMaster.ScheduleEditGo(scheduleFrgLogic.getContext()).go(mScheduleInfo,true);
								}
							});
					} else {
							itemPop.builderItem("修改提醒时间").setOnClickListener( new View.OnClickListener() {
							@Override
								public void onClick(View v) {
									menu.dismiss();
									scheduleFrgLogic.scheduleEdit(mScheduleInfo);
								}
							});
					}

					itemPop.builderItem("删除").setOnClickListener( new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									menu.dismiss();
									scheduleFrgLogic.delete(position, mScheduleInfo);
								}
							});
					return itemPop;
				}
			});

		}

	}
	
	/**
	 * Connects server requests, the local store and the view holder. Every path that changes data,
	 * whether fetch, edit, move or delete, ends in onOptionLoadData, which redraws from local
	 * rows.
	 */
	public static class ScheduleFrgLogic extends WMFrgMaster.WMFrgLogic<ScheduleFrgViewHoler> implements 
		GetDaySchedulePactMaster, SearchSchedDayByMonthPactMaster, DeleteSchedulePactMaster,ScheduleMaster {

		private GetDaySchedulePactLogic getDaySchedulePactLogic;
		private SearchSchedDayByMonthPactLogic schedDayByMonthPactLogic;
		private ScheduleLogic scheduleLogic;

		public ScheduleFrgLogic(WeiMiFragment t, View convertView) {
			super(t, new ScheduleFrgViewHoler(convertView), convertView);
			// On success each entry is formatted and saved for this user before the reload. On
			// error the reload still runs, so previously stored rows stay visible.
			OnGetSchedulePactListener listener = new OnGetSchedulePactListener() {
				@Override
				public void onSuccess(int GM, JSONArray SCHELIST) { 
					List<ScheduleInfo> datas = ScheduleInfo.getInfos(SCHELIST);
					for (ScheduleInfo info : datas) {
						info.fmtScheduleData();
						ScheduleInfoHolder.getInstance().saveOrUpdate(info,true,true,mActivity.cuid);
					}
					onOptionLoadData();
				}

				@Override
				public void onError(int GM, int errorCode) {
					onOptionLoadData();
				}

			};
			getDaySchedulePactLogic = new GetDaySchedulePactLogic(mActivity.getMainLooper(),listener);
			
			
			// Stores the per-day counts of each requested month. Errors are ignored and nothing is
			// redrawn here.
			schedDayByMonthPactLogic = new SearchSchedDayByMonthPactLogic(new SearchRstPactListener() {
				@Override
				public void onSuccess(int GM, String MONTH, JSONArray DAYLST) {
					ScheduleCountHolder.getInstance().saveOrUpdate(ScheduleCount.getList(DAYLST), MONTH,mActivity.cuid);
				}

				@Override
				public void onError(int GM, String MONTH, int errorCode) {
				}
			});
			
			// A reload follows both an edit success and an edit failure.
			scheduleLogic = new ScheduleLogic(wmActivity, true, new ScheduleListener(){

				@Override
				public void onEditSuccess(long EVTID, ScheduleInfo sheduleInfo) {
					super.onEditSuccess(EVTID, sheduleInfo);
					onOptionLoadData();
				}

				@Override
				public void onEditFailure(int STATUS, ScheduleInfo sheduleInfo) {
					super.onEditFailure(STATUS, sheduleInfo);
					onOptionLoadData();
				}
				
			});
		}
		
		public void scheduleEdit(ScheduleInfo scheduleInfo) {
			scheduleLogic.scheduleEdit(mViewHolder.buCalendar, scheduleInfo);
		}
		
		/**
		 * Changes the passed entry in place, then rebuilds it and sends it through createOrEdit.
		 * The list changes only when the edit listener triggers a reload.
		 */
		public void moveSchedule(MoveScheduleType moveType, ScheduleInfo mScheduleInfo) {
			long startTime = moveType.getStartTime(mScheduleInfo);
			mScheduleInfo.setStartTime(startTime);
			mScheduleInfo.build();
			scheduleLogic.createOrEdit(mScheduleInfo);
		}
		
		/**
		 * GM is the query token. loadLocal always passes 1, so the list is replaced; 2 would
		 * append. Loading indicators are dismissed whatever the token is.
		 */
		private void updateUI(int GM,List<ScheduleInfo> datas) {
			if (GM == 1) {
				 mViewHolder.refresh(datas);
			} else if (GM == 2) {
					mViewHolder.append(datas);
			} 
			mActivity.dismissLoading();
			mActivity.wmBarDisloading();
		}
		
		/**
		 * When true, onRefresh only shows the bar's loading state and fetches no day. A date
		 * selection sets it back to false.
		 */
		boolean isFullMode = false;
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			super.initUI(savedInstanceState, params);
			mViewHolder.initUI(this, savedInstanceState, params);
			loadLocal(Timer.getSDFyyyyMMdd().format(mViewHolder.currentTime));
			mViewHolder.autoRefresh();
		}
		
		public void toToday() {
			 mViewHolder.toToday();
		}
		
		/**
		 * This field initializer runs after the superclass constructor, so it relies on wmActivity
		 * being set by then.
		 */
		private LocalAsyncQueryHandler mLocalAsyncQueryHandler = new LocalAsyncQueryHandler(wmActivity.getContentResolver());

		/**
		 * Shows the full loading state, which updateUI dismisses after the listener's local reload
		 * finishes.
		 */
		final void getDaySchedules(final String DAY) {
			mActivity.showLoading();
			 getDaySchedulePactLogic.get(WeiMiApplication.getSessionId(),mActivity.cuid,DAY);
		}
		
		final void onRefresh() {
			if ( isFullMode ) mActivity.wmBarLoading();
			else {
				getDaySchedulePactLogic.get(WeiMiApplication.getSessionId(), mActivity.cuid, Timer.getSDFyyyyMMdd().format(mViewHolder.currentTime));
			}
			getSchedCurrentMonth(mViewHolder.currentTime);
		}
		
		/**
		 * Requests counts for seven months on a background thread, from three before the given
		 * month to three after, with one second between requests. An interrupted sleep is ignored
		 * and the loop goes on.
		 */
		private void getSchedCurrentMonth(final long time) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = -3; i <= 3; i++) {
						 getMonthCount(time, i);
						 try {
							 Thread.sleep(1000);
						 } catch (Exception e) {
					   }
					}
				}
			}).start();
		}

		final void getMonthCount(long time,int i) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			// Lenient month arithmetic rolls the year too: month index 0 with i = -3 becomes index
			// 9 of the previous year. The day of month is set to the 1st beforehand, so a shorter
			// target month cannot spill into the following month.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + i);
			 schedDayByMonthPactLogic.get(WeiMiApplication.getSessionId(),mActivity.cuid, Timer.getSDFyyyyMM().format(calendar.getTime()));
		}
		
		/**
		 * Always reloads the day held in currentTime at the moment of the call, not the day that
		 * was current when a request started.
		 */
		final void onOptionLoadData() {  
			loadLocal(Timer.getSDFyyyyMMdd().format(mViewHolder.currentTime));
		}
		
		
		 /**
		  * Runs the local query off the main thread and delivers the resulting rows to updateUI.
		  */
		 @SuppressLint("HandlerLeak") 
		class LocalAsyncQueryHandler extends AsyncQueryHandler {
			        
			LocalAsyncQueryHandler(ContentResolver cr) {
				  super(cr); 
			} 

			@Override
			protected void onQueryComplete(int GM, Object cookie, Cursor cursor) {
				List<ScheduleInfo> rsts = new ArrayList<ScheduleInfo>();
				ScheduleInfoHolder holder = ScheduleInfoHolder.getInstance();
				if  (cursor != null && cursor.moveToFirst()) {
		            do {
		            	ScheduleInfo scheduleInfo = holder.cuserEventInfo(cursor);
		                rsts.add(scheduleInfo);
		            } 
		            while (cursor.moveToNext()); 
		        }
				if (cursor != null) cursor.close();
				updateUI(GM, rsts);
			}
		}
		
		/**
		 * Selects rows for this day and this user whose _state is 1, newest start time first, with
		 * token 1 so the result replaces the list.
		 */
		private void loadLocal(final String date) {
			 mLocalAsyncQueryHandler.startQuery(1, null, ScheduleInfoProvider.CONTENT_URI,
					ScheduleInfoHolder.Table.COLUMNS,
					"\t  _schedule_date =?  AND _cuid =?  AND _state =? ",
					new String[] { date, mActivity.cuid + "", "1" },
					"_start_tm DESC ");
		}

		/**
		 * A successful delete removes the local row. On failure the id is first saved as a
		 * SCHEDULE_DELETE_HTTP cache entry and the local row is still removed, so the entry
		 * disappears from the list in both cases.
		 */
		final void delete(final int position, final ScheduleInfo mScheduleInfo) {
			new DeleteSchedulePactLogic(mActivity.getMainLooper(),
					 new OnDeleteSchedulePactListener() {
						@Override
						public void onPostSuccess(int status, String SCHDITMEID) {
							ScheduleInfoHolder.getInstance().delete(SCHDITMEID, mActivity.cuid);
							onOptionLoadData();
						}

						@Override
						public void onPostFailure(int error, String SCHDITMEID) {
							CacheInfo cacheInfo = new CacheInfo(SCHDITMEID,
									CacheType.SCHEDULE_DELETE_HTTP, mActivity.cuid);
							CacheInfoHolder.saveOrUpdate(cacheInfo);
							ScheduleInfoHolder.getInstance().delete(SCHDITMEID, mActivity.cuid);
							onOptionLoadData();
						}
					}).delete(WeiMiApplication.getSessionId(), mScheduleInfo.getID(), mActivity.cuid);
		}

		@Override
		protected void onResume() {
			super.onResume();
			onOptionLoadData();
		}

		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

	}
	
}
