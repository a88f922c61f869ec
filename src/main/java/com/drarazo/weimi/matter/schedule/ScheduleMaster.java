/*
 * Turns matters, huaxu items and contact call tips into ScheduleInfo records and submits them
 * through EditSchedulePactLogic, with the device location merged into each record's extras.
 * ScheduleLogic starts a location client in initUI, keeps the first fix and stops the client.
 * createOrEdit shows loading, writes the extras and hands the record to edit. The result callbacks
 * dismiss loading, save through ScheduleInfoHolder and pass the result on to the caller's
 * ScheduleListener. The picker paths open a ScheduleRemind popup; on confirm they either return
 * the chosen time to the callback or build and submit a schedule themselves, refusing times
 * already past.
 */
package com.drarazo.weimi.matter.schedule;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.location.AMapLocationClientMaster;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.ExtrasInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONObject;

import java.util.Date;

public interface ScheduleMaster {

	/**
	 * Both callbacks are empty, so a caller overrides only the outcome it cares about.
	 */
	public class ScheduleListener implements EditSchedulePactMaster.OnEditSchedulePactListener {

		@Override
		public void onEditSuccess(long timestamp, ScheduleInfo sheduleInfo) {

		}

		@Override
		public void onEditFailure(int error, ScheduleInfo sheduleInfo) {

		}

	}

	public class ScheduleLogic extends WMActyMaster.WMActyLogic<ScheduleViewHolder>
			implements AMapLocationClientMaster, EditSchedulePactMaster {

		static final String TAG = ScheduleLogic.class.getName();

		/**
		 * Until a fix arrives, createOrEdit writes the coordinates and address of this initial
		 * LocationInfo.
		 */
		LocationInfo locationInfo = new LocationInfo(true);
		AMapLocationClientLogic locationClientLogic = new AMapLocationClientLogic(
				this.mActivity, new AMapLocationClientListener() {
					@Override
					public void onReceiveLocation(LocationInfo locationData) {
						locationInfo = locationData;
						// The client is stopped after the first fix, so each logic instance
						// records one location; later fixes never replace it.
						locationClientLogic.stop();
					}
				});

		private EditSchedulePactLogic editSchedulePactLogic;

		public ScheduleLogic(WeiMiActivity t, boolean isEdit,
				final ScheduleListener scheduleListener) {
			super(t, new ScheduleViewHolder());
			this.editSchedulePactLogic = new EditSchedulePactLogic(
					this.mActivity.getMainLooper(), isEdit,
					new OnEditSchedulePactListener() {

						@Override
						public void onEditSuccess(long timestamp,
								ScheduleInfo sheduleInfo) {
							mActivity.dismissLoading();
							// The third argument is true on success and false on the non-duplicate
							// failure path, so both outcomes are stored locally.
							ScheduleInfoHolder.getInstance().saveOrUpdate(
									sheduleInfo, false, true,
									mActivity.cuid);
							scheduleListener.onEditSuccess(timestamp,
									sheduleInfo);
						}

						@Override
						public void onEditFailure(int error,
								ScheduleInfo sheduleInfo) {
							mActivity.dismissLoading();
							// Error code 4 is treated as a duplicate: the user sees a dialog and
							// nothing is saved locally. Every other error saves the record with
							// the third flag false.
							if (error == 4) {
								String fmt = "已加入“%s”日程，不能重复加入!";
								String time = sheduleInfo.getDATE();
								try {
									// DATE is parsed with the yyyyMMdd formatter and turned into a
									// matter tag for display. Any parse failure falls back to the
									// raw DATE string.
									Date date = Timer.getSDFyyyyMMdd().parse(
											time);
									time = Timer.getMatterTag(date.getTime(),
											true);
								} catch (Exception e) {
									time = sheduleInfo.getDATE();
								}
								WeiMiAlertDailog
										.builder(mActivity, "日程",
												String.format(fmt, time),
												new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {
													@Override
													public WeiMiAlertDailog.HIND_BTN_TYPE hindBtn() {
														// Hides the cancel button, so the dialog offers only
														// a confirm action.
														return WeiMiAlertDailog.HIND_BTN_TYPE.CACEL;
													}
												}).show();
							} else {
								ScheduleInfoHolder.getInstance().saveOrUpdate(
										sheduleInfo, false, false,
										mActivity.cuid);
							}
							// Runs after both branches, so the caller is told about every failure,
							// duplicate or not.
							scheduleListener.onEditFailure(error, sheduleInfo);
						}

					});

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// The location client is only started here, so a fix can exist only after initUI has
			// been called.
			this.locationClientLogic.initUI(savedInstanceState, params);
			this.locationClientLogic.start();
		}

		public void createOrEdit(ScheduleInfo data) {
			// the extras stored with the schedule (a contact tip's phone, name and id) are kept
			this.createOrEdit(data, new ExtrasInfo().getJson(data.getEXTD()));
		}

		public void createOrEdit(ScheduleInfo scheduleInfo, JSONObject extras) {

			// Each showLoading here is matched by dismissLoading in both edit callbacks.
			this.mActivity.showLoading();

			final ExtrasInfo extInfo = new ExtrasInfo();
			// String.valueOf turns a null address into the text "null" rather than failing. The
			// three location fields are combined with the passed extras through getJson and stored
			// as the record's EXTD string.
			extInfo.setBLAT(String.valueOf(this.locationInfo.getLatitude()));
			extInfo.setBLNG(String.valueOf(this.locationInfo.getLongitude()));
			extInfo.setSITE(String.valueOf(this.locationInfo.getAddr()));
			scheduleInfo.setEXTD(extInfo.getJson(extras).toString());

			this.editSchedulePactLogic.edit(WeiMiApplication.getSessionId(),
					scheduleInfo, this.mActivity.cuid);
		}

		/**
		 * Opens the picker filled from an existing record with its text locked. On confirm, only
		 * the start time changes, then the record is rebuilt and resubmitted with its stored
		 * extras.
		 */
		public void scheduleEdit(View rootView, final ScheduleInfo data) {

			ScheduleRemind scheduleRemind = new ScheduleRemind(
					this.mActivity);
			scheduleRemind.show(rootView,
					new ScheduleRemindMaster.ScheduleRemindListener() {

						@Override
						public String getRemindText() {
							return data.getFNLCONTENT();
						}

						@Override
						public long getInitTime() {
							// fmtScheduleData runs before getStartTime is read, so the picker
							// opens at the time taken from the record's formatted fields.
							data.fmtScheduleData();
							return data.getStartTime();
						}

						@Override
						public boolean editEnabled() {
							return false;
						}

						@Override
						public void onSure(ScheduleRemind menu,
								ScheduleRemindInfo remindInfo) {
							menu.dismiss();
							data.setStartTime(remindInfo.getStartTime());
							data.build();
							createOrEdit(data);
						}
					});
		}

		/**
		 * Shows the picker driven by the callback. Confirming either hands the raw choice back
		 * (when isDirectSchedule is false) or builds, stamps and submits the schedule in place.
		 */
		public void scheduleRemind(View rootView,
				final ScheduleRemindCallback callback) {
			ScheduleRemind scheduleRemind = new ScheduleRemind(
					this.mActivity);
			scheduleRemind.show(rootView,
					new ScheduleRemindMaster.ScheduleRemindListener() {

						@Override
						public String getRemindText() {
							return callback.getRemindText();
						}

						@Override
						public boolean editEnabled() {
							return callback.editEnabled();
						}

						@Override
						public long getInitTime() {
							return callback.getInitTime();
						}

						@Override
						public void onSure(ScheduleRemind menu,
								ScheduleRemindInfo remindInfo) {
							menu.dismiss();
							if (!callback.isDirectSchedule()) {
								callback.onScheduleData(remindInfo);
							} else {
								// The chosen time is compared in milliseconds with the clock at
								// confirm time. A past time only shows the callback's tip text and
								// submits nothing.
								if (remindInfo.getStartTime() < System
										.currentTimeMillis()) {
									WeiMiToast.sendBoradCastMsg(callback
											.getTipText());
								} else {
									ScheduleInfo data = callback
											.getScheduleInfo(remindInfo);
									data.setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine.Alert_Current_Time);
									data.build();
									// The success toast is sent right after the submission is
									// handed off, before the edit callbacks report a result.
									createOrEdit(data, callback.getExtras());
									WeiMiToast
											.sendBoradCastMsg(R.string.event_call_tip_time_success);
								}
							}
						}
					});

		}

		/**
		 * Schedules a matter without a picker, using the matter's own start time and content. The
		 * extras start empty, so EXTD carries the location fields added by createOrEdit.
		 */
		public void scheduleMatter(MatterInfo matterInfo) {
			ScheduleRemindInfo remindInfo = new ScheduleRemindInfo();
			remindInfo.setStartTime(matterInfo.getStartTime());
			remindInfo.setContent(matterInfo.getContent());
			final ScheduleInfo data = new ScheduleInfo(ScheduleType.MATTER,
					remindInfo.getStartTime());
			data.setREFCONT(matterInfo.getId());
			data.setCONT(remindInfo.getContent());
			data.setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine.Alert_Current_Time);
			data.build();
			this.createOrEdit(data, new JSONObject());
		}

		/**
		 * Like the matter variant, but the time comes from the given remind info and the text from
		 * the huaxu content.
		 */
		public void scheduleHuaxu(MatterHuaXuInfo huaxuInfo,
				ScheduleRemindInfo scheduleRemindInfo) {
			ScheduleRemindInfo remindInfo = new ScheduleRemindInfo();
			remindInfo.setStartTime(scheduleRemindInfo.getStartTime());
			remindInfo.setContent(huaxuInfo.getHuaXuContent());
			final ScheduleInfo data = new ScheduleInfo(ScheduleType.HUAXU,
					remindInfo.getStartTime());
			data.setREFCONT(huaxuInfo.getId());
			data.setCONT(remindInfo.getContent());
			data.setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine.Alert_Current_Time);
			data.build();
			this.createOrEdit(data, new JSONObject());
		}

		public void scheduleMatter(View rootView,
				final MatterInfo matterInfo) {
			this.scheduleRemind(rootView, new ScheduleRemindCallback() {

				@Override
				public String getTipText() {
					return mActivity
							.getString(R.string.event_call_tip_time_passs);
				}

				// Opens the picker at whichever is later, now or the matter's start. For example,
				// with now at 1000 and a start of 5000 it opens at 5000; with a start of 500 it
				// opens at 1000.
				public long getInitTime() {
					long time = System.currentTimeMillis();
					long start = matterInfo.getStartTime();
					return time < start ? start : time;
				};

				@Override
				public ScheduleInfo getScheduleInfo(
						ScheduleRemindInfo remindInfo) {
					// If the user left the text blank, the matter's content is used so the
					// schedule is never empty.
					if (StringUtils.isEmpty(remindInfo.getContent())) {
						remindInfo.setContent(matterInfo.getContent());
					}
					final ScheduleInfo data = new ScheduleInfo(
							ScheduleType.MATTER, remindInfo.getStartTime());
					data.setREFCONT(matterInfo.getId());
					data.setCONT(remindInfo.getContent());
					return data;
				}

				@Override
				public String getRemindText() {
					return matterInfo.getContent();
				}

				@Override
				public JSONObject getExtras() {
					return new JSONObject();
				}
			});
		}

		/**
		 * Relies on the callback defaults: the picker opens at the current time and the extras are
		 * empty.
		 */
		public void scheduleHuaxu(View rootView,
				final MatterHuaXuInfo huaxuInfo) {
			this.scheduleRemind(rootView, new ScheduleRemindCallback() {

				@Override
				public String getTipText() {
					return mActivity
							.getString(R.string.event_call_tip_time_passs);
				}

				@Override
				public ScheduleInfo getScheduleInfo(
						ScheduleRemindInfo remindInfo) {
					if (StringUtils.isEmpty(remindInfo.getContent())) {
						remindInfo.setContent(huaxuInfo.getHuaXuContent());
					}
					final ScheduleInfo data = new ScheduleInfo(
							ScheduleType.HUAXU, remindInfo.getStartTime());
					data.setREFCONT(huaxuInfo.getId());
					data.setCONT(remindInfo.getContent());
					return data;
				}

				@Override
				public String getRemindText() {
					return huaxuInfo.getHuaXuContent();
				}
			});
		}

		public void scheduleCallTipTime(View rootView,
				final FriendsInfo friendsInfo) {
			// Text editing is enabled here, and the default text names the friend. No REFCONT is
			// set; instead the friend's phone, name and user id travel in the extras as
			// CreatorInfo JSON.
			this.scheduleRemind(rootView, new ScheduleRemindCallback() {

				@Override
				public String getTipText() {
					return mActivity
							.getString(R.string.event_call_tip_time_passs);
				}

				@Override
				public ScheduleInfo getScheduleInfo(
						ScheduleRemindInfo remindInfo) {
					if (StringUtils.isEmpty(remindInfo.getContent())) {
						remindInfo.setContent(mActivity
								.getString(R.string.event_to_sth,
										friendsInfo.getDisplayName()));
					}
					final ScheduleInfo data = new ScheduleInfo(
							ScheduleType.CONTACT_TIP, remindInfo.getStartTime());
					data.setCONT(remindInfo.getContent());
					return data;
				}

				@Override
				public boolean editEnabled() {
					return true;
				}

				@Override
				public String getRemindText() {
					String text = mActivity
							.getString(R.string.event_to_sth,
									friendsInfo.getDisplayName());
					return text;
				}

				@Override
				public JSONObject getExtras() {
					final CreatorInfo creatorInfo = new CreatorInfo();
					creatorInfo.setPHN(friendsInfo.getMobilePhoneNumber());
					creatorInfo.setCRN(friendsInfo.getDisplayName());
					creatorInfo.setCID(friendsInfo.getUserId());
					return creatorInfo.getJson();
				};
			});
		}

		@Override
		public void onDestroy() {
			this.locationClientLogic.stop();
			super.onDestroy();
		}

		/**
		 * Every method has a default except getRemindText: direct scheduling, a fixed past-time
		 * tip, an empty ScheduleInfo, empty extras, locked text and the current time.
		 */
		public static abstract class ScheduleRemindCallback {
			public String getTipText() {
				return "已超过了提醒时间";
			}

			/**
			 * Defaults to true. A callback built with false receives the confirmed choice in
			 * onScheduleData instead of having a schedule submitted.
			 */
			private boolean directSchedule = true;

			public ScheduleRemindCallback() {

			}

			public ScheduleRemindCallback(boolean directSchedule) {
				this.directSchedule = directSchedule;
			}

			public ScheduleInfo getScheduleInfo(ScheduleRemindInfo remindInfo) {
				return new ScheduleInfo();
			}

			public JSONObject getExtras() {
				return new JSONObject();
			}

			public boolean isDirectSchedule() {
				return directSchedule;
			}

			public void onScheduleData(ScheduleRemindInfo remindInfo) {

			}

			public abstract String getRemindText();

			public boolean editEnabled() {
				return false;
			}

			public long getInitTime() {
				return System.currentTimeMillis();
			}

		}

	}

	public class ScheduleViewHolder {
	}

}
