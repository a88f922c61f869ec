/*
 * Stores alarm rows keyed by target id, type index and cuid, and keeps the system alarms in step
 * with them. saveOrUpdate writes a row through AlarmInfoProvider, then initAlarm either
 * reschedules the alarm through AlarmHolder or cancels it and deletes the row again.
 * saveOrUpdate4Synchr forces the MATTER_SYN type and skips saving when the target's first stored
 * row has a custom type. Reads map rows back to AlarmInfo with cuserEventInfo.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.calrelor.sptas.alarm.AlarmConfig;
import com.calrelor.sptas.alarm.AlarmHolder;
import com.calrelor.sptas.alarm.AlarmInfo;
import com.calrelor.sptas.alarm.AlarmType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bu.android.misc.Timer;

public class AlarmInfoHolder {

	public static interface Table {

		String TABLE_NAME = "alarm_tb";

		String TARGET_ID = "i_id";
		String TYPE = "i_type";
		String ALARM_TIME = "i_time";
		String CUID = "i_cuid";

		/**
		 * Unlike the writes, the projection includes _ID.
		 */
		String[] COLUMNS = { BaseColumns._ID, TARGET_ID, TYPE, ALARM_TIME, CUID };

	}

	/**
	 * TYPE holds the AlarmType index; callers bind it as a string, for example index 3 becomes
	 * "3".
	 */
	public static void creater(final SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		createSQL.append(" ( ");
		createSQL.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.TARGET_ID).append(" varchar(30) , ");
		createSQL.append(Table.TYPE).append(" varchar(30) , ");
		createSQL.append(Table.ALARM_TIME).append(" varchar(30) , ");
		createSQL.append(Table.CUID).append(" varchar(30)");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	private static AlarmInfoHolder instance = null;

	/**
	 * Creates the single instance lazily on first call.
	 */
	public static AlarmInfoHolder getInstance() {
		if (instance == null) {
			instance = new AlarmInfoHolder();
		}
		return instance;
	}

	private AlarmInfoHolder() {

	}

	/**
	 * Updates the row with the same target, type index and cuid, or inserts one when none was
	 * changed. initAlarm then runs, and it may delete this row again if the alarm is not open.
	 */
	public void saveOrUpdate(AlarmInfo ai, String cuid, boolean validate) {
		Context ctx = WeiMiApplication.getApplication();
		ContentResolver cr = ctx.getContentResolver();
		ContentValues cv = getAlarmInfoValues(ai, cuid);
		int updateCount = 0;

		updateCount = cr
				.update(AlarmInfoProvider.CONTENT_URI, cv, Table.TARGET_ID + " =? "
						+ " AND " + Table.TYPE + " =? " + " AND " + Table.CUID + " =? ",
						new String[] {
								ai.getTargetId() + "",
								ai.getType().index + "",
								cuid });

		if (updateCount <= 0) {
			cr.insert(AlarmInfoProvider.CONTENT_URI, cv);
		}

		initAlarm(ctx, ai, validate, cuid);

	}

	/**
	 * The alarm is open only when its time is positive, lies in the future and, when validate is
	 * set, its time define is not Alert_Closed. The time is then rounded down to the minute:
	 * 10:15:42.500 becomes 10:15:00.000.
	 */
	private void initAlarm(Context ctx, AlarmInfo ai, boolean validate, String cuid) {

		AlarmHolder ah = new AlarmHolder(ctx, AlarmConfig.ALARM_ALERT_REQ);
		long atl = ai.getAlarmTime();
		boolean isOpen = atl > 0;
		isOpen = isOpen && atl > System.currentTimeMillis();
		if (validate) {
			isOpen = isOpen && ai.getTimeDefine().index != MatterInfoMaster.AlertTimeDefine.Alert_Closed.index;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(atl);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		atl = calendar.getTimeInMillis();
		if (isOpen) {
			Log.e("提醒》》", ai.toString() + ".." + Timer.getSDFyyyyMMddHHmmssS().format(atl));
			// Closing first ensures a pending alarm for the same action is replaced rather than
			// added to.
			ah.closeAlarm(ai.getAction());
			ah.openOnlyAlarm(atl, ai.getAction());
		} else {
			Log.e("关闭》》", ai.toString());
			ah.closeAlarm(ai.getAction());
			// A closed alarm keeps no row, so the table holds only scheduled alarms.
			delete(ai.getTargetId(), ai.getType(), cuid);
		}
	}

	/**
	 * The lookup ignores type and reads only the first row for the target and cuid. When no row
	 * exists, the check uses MATTER_SYN's own isCstm result.
	 */
	public void saveOrUpdate4Synchr(AlarmInfo ai, String cuid) {
		ai.setType(AlarmType.MATTER_SYN);
		Context ctx = WeiMiApplication.getApplication();
		ContentResolver cr = ctx.getContentResolver();
		AlarmInfo queriedAI = new AlarmInfo(AlarmType.MATTER_SYN);
		Cursor c = cr.query(AlarmInfoProvider.CONTENT_URI, Table.COLUMNS,
				Table.TARGET_ID + " =? " + " AND " + Table.CUID + " =? ",
				new String[] {
						ai.getTargetId() + "", cuid },
				null);
		if (c != null) {
			if (c.moveToFirst()) {
				queriedAI = cuserEventInfo(c);
			}
			c.close();
		}
		boolean hasCstmClockNotify = queriedAI.getType().isCstm();
		if (!hasCstmClockNotify)
			saveOrUpdate(ai, cuid, true);
	}

	private ContentValues getAlarmInfoValues(AlarmInfo ai, String cuid) {
		ContentValues cv = new ContentValues();
		cv.put(Table.TARGET_ID, ai.getTargetId());
		cv.put(Table.TYPE, ai.getType().index);
		cv.put(Table.ALARM_TIME, ai.getAlarmTime());
		cv.put(Table.CUID, cuid);

		return cv;
	}

	/**
	 * Only type, target id and alarm time are read back. The type is rebuilt from its stored index
	 * through AlarmType.valueBy.
	 */
	public AlarmInfo cuserEventInfo(Cursor c) {
		AlarmType _type = AlarmType.valueBy(c.getInt(c.getColumnIndex(Table.TYPE)));
		AlarmInfo ai = new AlarmInfo(_type);
		ai.setTargetId(c.getString(c.getColumnIndex(Table.TARGET_ID)));
		ai.setAlarmTime(c.getLong(c.getColumnIndex(Table.ALARM_TIME)));
		return ai;
	}

	/**
	 * Returns every alarm row for the cuid, or an empty list.
	 */
	public List<AlarmInfo> queryAll(String cuid) {
		List<AlarmInfo> results = new ArrayList<AlarmInfo>();
		WeiMiApplication wma = WeiMiApplication.getApplication();
		ContentResolver resolver = wma.getContentResolver();
		Cursor c = resolver.query(AlarmInfoProvider.CONTENT_URI, Table.COLUMNS, Table.CUID
				+ " =? ",
				new String[] {
						cuid },
				null);
		if (c != null && c.moveToFirst()) {
			do {
				results.add(cuserEventInfo(c));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return results;
	}

	/**
	 * Type is matched by its index string, the same form saveOrUpdate writes.
	 */
	public void delete(String targetId, AlarmType type, String cuid) {
		ContentResolver cr = WeiMiApplication.getApplication().getContentResolver();
		cr.delete(AlarmInfoProvider.CONTENT_URI, Table.TARGET_ID + " =? " + "AND " + Table.TYPE
				+ " =? " + " AND " + Table.CUID + " =? ",
				new String[] {
						targetId + "",
						type.index + "", cuid });
	}

	/**
	 * Returns null when no row matches.
	 */
	public AlarmInfo query(String targetId, String type, String cuid) {
		AlarmInfo ai = null;
		WeiMiApplication app = WeiMiApplication.getApplication();
		ContentResolver resolver = app.getContentResolver();
		Cursor c = resolver.query(AlarmInfoProvider.CONTENT_URI, Table.COLUMNS, Table.TARGET_ID
				+ " =? AND " + Table.TYPE + " =? " + " AND " + Table.CUID + " =? ",
				new String[] {
						targetId + "", type, cuid },
				null);
		if (c != null && c.moveToFirst()) {
			ai = cuserEventInfo(c);
		}
		if (c != null)
			c.close();
		return ai;
	}

	/**
	 * Converts the type to its index string, matching how rows are written.
	 */
	public AlarmInfo query(String targetId, AlarmType type, String cuid) {
		return query(targetId, type.index + "", cuid);
	}

}
