package com.drarazo.weimi.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.weather.BaiDuWthInfo;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

/**
 * Device-wide parameters, the twin of the per-user CustomerParamHolder: session, server, update
 * and logout values in SharedPreferences, plus what the running process shows (the main page, the
 * open chat).
 */
public class SystemParamHolder {

	private static final String SHARED_PREFERENCE_NAME = "weimi_system_params";

	private static volatile boolean weiMiPlatPage = false;
	private static volatile String currentFrid = "";

	private static SharedPreferences getPreferences() {
		return WeiMiApplication.getApplication().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveOrUpdate(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * A missing key reads as "".
	 */
	public static String getParamValue(String key) {
		return getPreferences().getString(key, "");
	}

	/**
	 * True after a logout until the next login answer.
	 */
	public static boolean isLogout() {
		return Boolean.valueOf(getParamValue(Key.LOGOUT));
	}

	/**
	 * True when the user who logged out was a temporary user.
	 */
	public static boolean isTmpUserLogout() {
		return isLogout() && UserInfo.isTempLHId(getLastLHID());
	}

	public static boolean isFistrRunOver() {
		return Boolean.valueOf(getParamValue(Key.FIRST_RUN_OVER));
	}

	public static String getLastLHID() {
		return getParamValue(Key.LAST_USER_LH_ID);
	}

	public static void saveCanceledVersion(String version) {
		saveOrUpdate(Key.CANCELED_VERSION, version);
	}

	/**
	 * Remembers the size of a downloaded update file, to know later that it is complete.
	 */
	public static void saveVersion(String fileName, long contentLength) {
		saveOrUpdate(Key.VERSION_LENGTH_PREFIX + fileName, String.valueOf(contentLength));
	}

	/**
	 * 0 when the file was never downloaded whole.
	 */
	public static long getVersionContentLenggth(String fileName) {
		try {
			return Long.valueOf(getParamValue(Key.VERSION_LENGTH_PREFIX + fileName));
		} catch (Exception e) {
			return 0;
		}
	}

	public static void setWeiMiPlatPage(boolean isPlatPage) {
		weiMiPlatPage = isPlatPage;
	}

	public static boolean isWeiMiPlatPage() {
		return weiMiPlatPage;
	}

	/**
	 * The friend whose chat is on screen; its messages raise no notification.
	 */
	public static void saveCurrentFrid(String frid) {
		currentFrid = frid == null ? "" : frid;
	}

	public static String getCurrentPhone() {
		return currentFrid;
	}

	public static void clearCurrentPhone() {
		currentFrid = "";
	}

	public static boolean isTimeLineCurrentFrid(String frid) {
		return !StringUtils.isEmpty(frid) && frid.equals(currentFrid);
	}

	/**
	 * Keeps today's weather; getWeathered is true for the rest of the day.
	 */
	public static void saveWeather(BaiDuWthInfo baiDuWthInfo) {
		saveOrUpdate(Key.WEATHER, baiDuWthInfo == null ? "" : baiDuWthInfo.toString());
		saveOrUpdate(Key.WEATHER_DAY, Timer.getSDFyyyyMMdd().format(System.currentTimeMillis()));
	}

	public static boolean getWeathered() {
		return !StringUtils.isEmpty(getWeather())
				&& Timer.getSDFyyyyMMdd().format(System.currentTimeMillis()).equals(getParamValue(Key.WEATHER_DAY));
	}

	/**
	 * The weather saved last, as JSON.
	 */
	public static String getWeather() {
		return getParamValue(Key.WEATHER);
	}

	public interface Key {
		String LOGOUT = "logut_outed";
		String FIRST_RUN_OVER = "sys_first_run_over";
		String LAST_USER_LH_ID = "last_user_lh_id";
		String CANCELED_VERSION = "soft_canceled_version";
		String VERSION_LENGTH_PREFIX = "soft_version_length_";
		String WEATHER = "weather";
		String WEATHER_DAY = "weather_day";
	}
}
