/*
 * Defines the alert-offset and matter-type codes shared by matters and alarms, along with helpers
 * built on them. AlertTimeDefine and MatterType map between enum constants and the string or
 * integer codes that are stored and sent to the server, and they fall back to a default for
 * unknown codes. MatterHelpLogic builds the fixed help matter on demand. MatterMakeLogic turns an
 * event time and an alert choice into an alarm time, and works out which invitees were added or
 * removed by tagging each PersonInfo with an M code.
 */
package com.drarazo.weimi.matter;

import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.calrelor.sptas.alarm.IAlarmObj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.bu.android.misc.Timer;

public interface MatterInfoMaster {

	// 提醒时间
	enum AlertTimeDefine {
		/**
		 * Each constant carries three fields: value, the code sent as MATWT and matched by
		 * valueBy(String); index, a 0–6 position matched by valueBy(int); and dis, the text shown
		 * to the user.
		 */
		Alert_Closed("-1", 0, "无"), 
		Alert_Current_Time("0M", 1, "准时"), 
		Alert_Before_Five_Minute("5M", 2, "前5分钟"), 
		Alert_Before_Ten_Minute("10M",3, "前10分钟"), 
		Alert_Before_Thirty_Minute("30M",4, "前30分钟"), 
		Alert_Before_One_Hours("1H", 5, "前1小时"), 
		Alert_Before_One_Day("1D", 6, "前1天");

		public int index = 0;
		public String value;
		public String dis = "";

		AlertTimeDefine(String value, int index, String dis) {
			this.value = value;
			this.index = index;
			this.dis = dis;
		}

		/**
		 * Compares by value, so it is true only for Alert_Closed's code "-1".
		 */
		public boolean isClosed() {
			return Alert_Closed.value.equals(this.value);
		}

		/**
		 * Unknown indexes fall back to Alert_Closed, so valueBy(9) turns the alert off rather than
		 * failing.
		 */
		public static AlertTimeDefine valueBy(int index) {
			AlertTimeDefine time = Alert_Closed;
			if (Alert_Closed.index == index) {
				time = Alert_Closed;
			} else if (Alert_Current_Time.index == index) {
				time = Alert_Current_Time;
			} else if (Alert_Before_Five_Minute.index == index) {
				time = Alert_Before_Five_Minute;
			} else if (Alert_Before_Ten_Minute.index == index) {
				time = Alert_Before_Ten_Minute;
			} else if (Alert_Before_Thirty_Minute.index == index) {
				time = Alert_Before_Thirty_Minute;
			} else if (Alert_Before_One_Hours.index == index) {
				time = Alert_Before_One_Hours;
			} else if (Alert_Before_One_Day.index == index) {
				time = Alert_Before_One_Day;
			}

			return time;
		}
		
		/**
		 * Codes use the same fallback: an unmatched or null string, such as "2H", yields
		 * Alert_Closed, because equals on null is false.
		 */
		public static AlertTimeDefine valueBy(String v) {
			AlertTimeDefine time = Alert_Closed;
			if(Alert_Closed.value.equals(v)){
				time = Alert_Closed;
			}else if(Alert_Current_Time.value.equals(v)){
				time = Alert_Current_Time;
			}else if(Alert_Before_Five_Minute.value.equals(v)){
				time = Alert_Before_Five_Minute;
			}else if(Alert_Before_Ten_Minute.value.equals(v)){
				time = Alert_Before_Ten_Minute;
			}else if(Alert_Before_Thirty_Minute.value.equals(v)){
				time = Alert_Before_Thirty_Minute;
			}else if(Alert_Before_One_Hours.value.equals(v)){
				time = Alert_Before_One_Hours;
			}else if(Alert_Before_One_Day.value.equals(v)){
				time = Alert_Before_One_Day;
			}
		
			return time;
		}
	}

	// 米记类型
	enum MatterType {

		NEW_HUAXU(-4), PIN_TAG(-3), OPTION_DAILY_BTN(-2), HELP(-1), NORMARL(0), CONTACT_REMINDER(
				1), FACE_2_FACE(2), FOUR_YARD(3), DIARY(6);

		/**
		 * Integer code sent as MATTP; getId returns it as decimal text.
		 */
		public int value = 0;

		MatterType(int value) {
			this.value = value;
		}

		public String getId() {
			return Integer.toString(value);
		}

		public boolean isPinTag() {
			return PIN_TAG.value == value;
		}
		
		public boolean isDailOptBtn() {
			return OPTION_DAILY_BTN.value == value;
		}

		/**
		 * Any value without a branch below falls back to NORMARL.
		 */
		public static MatterType valueBy(int v) {
			MatterType type = NORMARL;
			if (PIN_TAG.value == v) {
				type = PIN_TAG;
			}else if (OPTION_DAILY_BTN.value == v) {
				type = OPTION_DAILY_BTN;
			} else if (HELP.value == v) {
				type = HELP;
			} else if (NORMARL.value == v) {
				type = NORMARL;
			} else if (CONTACT_REMINDER.value == v) {
				type = CONTACT_REMINDER;
			} else if (FACE_2_FACE.value == v) {
				type = FACE_2_FACE;
			} else if (FOUR_YARD.value == v) {
				type = FOUR_YARD;
			} else if (DIARY.value == v) {
				type = DIARY;
			}

			return type;
		}

	}

	
	/**
	 * The help matter is rebuilt on every call rather than kept in a field.
	 */
	static class MatterHelpLogic {
		
		public static final String WEIMI_HELP_ID = "7292FEB8A9214DD89220335F3AADEFE3";
		
		/**
		 * Builds the one-entry map each time and checks its key, so only an id equal to the help
		 * matter's id returns true.
		 */
		public static boolean isHelpMatter(String matterId){
			return getHelpMatters().containsKey(matterId);
		}
		
		public static HashMap<String,MatterInfo> getHelpMatters(){
			HashMap<String,MatterInfo> list = new HashMap<String,MatterInfo>();
			MatterInfo weimiHelp = getHelpMatterInfo();
			list.put(weimiHelp.getId(), weimiHelp);
			return list; 
		}
		
		/**
		 * The start time comes from a fixed timestamp string, the type is HELP and the favourite
		 * flag is set to 1.
		 */
		public static MatterInfo getHelpMatterInfo() {
			MatterInfo weimiHelp = new MatterInfo(WEIMI_HELP_ID);
			weimiHelp.setStartTime(Timer.getTimestampLon("2014121108195700"));
			weimiHelp.setMatterType(MatterType.HELP);
			weimiHelp.setContent("漫记使用指南");
			weimiHelp.setIf_FAV(1);
			return weimiHelp;
		}

	}
	
	static class MatterMakeLogic {
		
		static final String  TAG =  MatterMakeLogic.class.getName();

		/**
		 * Picks the AlertTimeDefine whose code equals v and stores it on the event. A code with no
		 * branch, including Alert_Closed's "-1", leaves the event's current define unchanged.
		 */
		public static void getCheckIdAndAlmTime(IAlarmObj eventInfo, String v) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(eventInfo.getStartTime());
			
			if (AlertTimeDefine.Alert_Current_Time.value.equals(v)) {
				eventInfo.setAlertTimeDefine(AlertTimeDefine.Alert_Current_Time);
			} else if (AlertTimeDefine.Alert_Before_Five_Minute.value.equals(v)) {
				calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - 5);
				eventInfo.setAlertTimeDefine(AlertTimeDefine.Alert_Before_Five_Minute);
			} else if (AlertTimeDefine.Alert_Before_Ten_Minute.value.equals(v)) {
				calendar.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE) - 10);
				eventInfo.setAlertTimeDefine(AlertTimeDefine.Alert_Before_Ten_Minute);
			} else if (AlertTimeDefine.Alert_Before_Thirty_Minute.value.equals(v)) {
				calendar.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE) - 30);
				eventInfo.setAlertTimeDefine(AlertTimeDefine.Alert_Before_Thirty_Minute);
			} else if (AlertTimeDefine.Alert_Before_One_Hours.value.equals(v)) {
				calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY) - 1);
				eventInfo.setAlertTimeDefine(AlertTimeDefine.Alert_Before_One_Hours);
			} else if (AlertTimeDefine.Alert_Before_One_Day.value.equals(v)) {
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
				eventInfo.setAlertTimeDefine(AlertTimeDefine.Alert_Before_One_Day);
			}
		}

		/**
		 * Returns 0 when the alert is closed; otherwise it moves the happen time back by the
		 * chosen offset. Calendar is lenient by default, so out-of-range fields roll over: a 10:03
		 * start with the five-minute option sets the minute to -2, which normalises to 09:58, and
		 * the one-day option on the 1st sets day 0, the last day of the previous month.
		 */
		public static long getAlarmTime(long happenTime, AlertTimeDefine define) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(happenTime);

			long l = 0;

			if (define.index == AlertTimeDefine.Alert_Closed.index) {
				// 提醒关闭时返回 0
			} else {

				// Adding 0 keeps the time as it is, so the on-time alert fires at the happen time
				// itself.
				if (define.index == AlertTimeDefine.Alert_Current_Time
						.index) {
					calendar.set(Calendar.MINUTE,
							calendar.get(Calendar.MINUTE) + 0);
				} else if (define.index == AlertTimeDefine.Alert_Before_Five_Minute
						.index) {
					calendar.set(Calendar.MINUTE,
							calendar.get(Calendar.MINUTE) - 5);
				} else if (define.index == AlertTimeDefine.Alert_Before_Ten_Minute
						.index) {
					calendar.set(Calendar.MINUTE,
							calendar.get(Calendar.MINUTE) - 10);
				} else if (define.index == AlertTimeDefine.Alert_Before_Thirty_Minute
						.index) {
					calendar.set(Calendar.MINUTE,
							calendar.get(Calendar.MINUTE) - 30);
				} else if (define.index == AlertTimeDefine.Alert_Before_One_Hours
						.index) {
					calendar.set(Calendar.HOUR_OF_DAY,
							calendar.get(Calendar.HOUR_OF_DAY) - 1);
				} else if (define.index == AlertTimeDefine.Alert_Before_One_Day
						.index) {
					calendar.set(Calendar.DAY_OF_MONTH,
							calendar.get(Calendar.DAY_OF_MONTH) - 1);
				}

				l = calendar.getTimeInMillis();
			}

			return l;
		}
		
		/**
		 * Marks every person with M 1 (added) and returns a new list holding the same objects, so
		 * the marks also show on the caller's list.
		 */
		public static List<PersonInfo> getAddedPersonInfos(List<PersonInfo> matterPersonInfos){
			List<PersonInfo> chgedPersonInfos = new ArrayList<PersonInfo>();
			for (PersonInfo info : matterPersonInfos) {
				// 1 表示新增
				info.setM(1);
				chgedPersonInfos.add(info);
			}
			
			return chgedPersonInfos;
		}

		/**
		 * Compares the stored invitees for this matter against the current ones, matching on
		 * getIdAndPhone. For example, stored {A, B} and current {B, C} give [C marked 1, A marked
		 * 2]; the unchanged B is left out and its M is not touched. Added entries come first and
		 * removed ones after.
		 */
		public static List<PersonInfo> getChgedPersonInfos(MatterInfo matterInfo) {
			List<PersonInfo> chgedPersonInfos = new ArrayList<PersonInfo>();
		
			List<PersonInfo> originalPersonInfos = MatterInvitHolder.getInvits(matterInfo.getId());
	
			// 新增邀请人
			Set<String> oldIdAndPhones = PersonInfo.getIdAndPhones(originalPersonInfos);
			List<PersonInfo> matterPersonInfos = new ArrayList<PersonInfo>(matterInfo.getInvitePersons());
			for (PersonInfo info : matterPersonInfos) {
				if (!oldIdAndPhones.contains(info.getIdAndPhone())) {
					info.setM(1);
					chgedPersonInfos.add(info);
				}
			}
	
			// 删除邀请人
			matterPersonInfos.removeAll(chgedPersonInfos);
			Set<String> noChangedIdAndPhones = PersonInfo.getIdAndPhones(matterPersonInfos);
			for (PersonInfo info : originalPersonInfos) {
				if (!noChangedIdAndPhones.contains(info.getIdAndPhone())) {
					// 2 表示删除
					info.setM(2);
					chgedPersonInfos.add(info);
				}
			}
		
			return chgedPersonInfos;
		}

	}
}
