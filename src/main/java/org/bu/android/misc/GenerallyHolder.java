/*
 * Produces identifiers: time-formatted strings from Timer's formats, 32-character random hex
 * strings from UUIDs, and a counter kept in SharedPreferences. Each counter file is keyed by
 * prefix, phone and the GenerallyObj index. The counter variant increments and saves the stored
 * value before joining it to the date serial.
 */
package org.bu.android.misc;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarazo.weimi.boot.WeiMiApplication;

import java.util.Date;
import java.util.UUID;

public class GenerallyHolder {

	public static String getTimeSerial() {
		return Timer.getSDFyyMMdd().format(new Date());
	}
	
	public static String getTimeMillisSerial() {
		return Timer.getSDFMMddHHmmss().format(System.currentTimeMillis());
	}

	public static String getGroupId() {
		return Timer.getSDFyyMMddHHmmss().format(new Date());

	}

	/**
	 * 
	 * 产生随机数 - 32位数
	 * 
	 * @return UUID String
	 */
	public static String nextSerialNumber() {
		UUID uuid = UUID.randomUUID();
		// A UUID string has 36 characters including 4 hyphens, leaving 32 hex characters.
		return uuid.toString().replaceAll("\\-", "");
	}

	/**
	 * 
	 * 产生以 prefix 开头的随机数 - 32位数
	 * 
	 * @return prefix + UUID String 剩余部分
	 */
	public static String specialSerialNumber(String prefix) {
		String id = nextSerialNumber();
		// The prefix overwrites the first characters, keeping the length at 32; "AB" yields "AB"
		// plus 30 random characters, and a prefix longer than 32 throws.
		return prefix + id.substring(prefix.length());
	}

	public static int nextSerialNumber(final GenerallyObj obj, final String phone) {
		Context context = WeiMiApplication.getApplication();
		SharedPreferences sharedPrefs = context.getSharedPreferences(Prefix.SHARED_PREFERENCE_NAME_PREFIX + phone + "_" + obj.index, 0);
		// The stored value defaults to 0, so the first call for a phone and category yields 1.
		int id = sharedPrefs.getInt(Key.SERIAL_NUMBER, 0) + 1;
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(Key.SERIAL_NUMBER, id);
		// commit writes synchronously before the number is used.
		editor.commit();
		// The date text and counter digits are concatenated then parsed; if the result is not
		// numeric or exceeds Integer.MAX_VALUE, Integer.valueOf throws NumberFormatException.
		return Integer.valueOf(GenerallyHolder.getTimeSerial() + id);
	}

	/**
	 * 
	 * @Des 在本地存储SerialNumber 的key 的键值对key
	 */
	private interface Key {

		public static final String SERIAL_NUMBER = "SerialNumber";

	}

	/**
	 * @Des 存在本地的前缀
	 */
	public interface Prefix {

		public static final String SHARED_PREFERENCE_NAME_PREFIX = "prefix_obj_id_";

	}

	public enum GenerallyObj {

		NULL(0), LAUCHER(1), TIME_LINE(2), EVENT(3), ID(4);

		public int index = 0;

		GenerallyObj(int index) {
			this.index = index;
		}

		/**
		 * Overloads the enum's valueOf(String) by index; 0 and every unknown index map to NULL.
		 */
		public static GenerallyObj valueOf(int index) {
			GenerallyObj obj = NULL;
			switch (index) {
			case 1:
				obj = GenerallyObj.LAUCHER;
				break;
			case 2:
				obj = GenerallyObj.TIME_LINE;
				break;
			case 3:
				obj = GenerallyObj.EVENT;
				break;
			case 4:
				obj = GenerallyObj.ID;
				break;
			default:
				break;
			}
			return obj;
		}
	}
}
