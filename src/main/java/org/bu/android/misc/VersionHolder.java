package org.bu.android.misc;

import android.content.Context;

import com.drarazo.weimi.db.SystemParamHolder;

import java.io.File;

public class VersionHolder {

	/**
	 * This app's versionName from its package; "" when unknown.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * True when the platform reported (soft_new_vesion) a version above the installed one.
	 */
	public static boolean hasNewVersion(Context context) {
		return compare(SystemParamHolder.getParamValue("soft_new_vesion"), getVersionName(context)) > 0;
	}

	public static void install(Context context, File apk) {
		SysUpdateHolder.installApk(context, apk);
	}

	/**
	 * Compares dotted versions part by part as numbers, e.g. "1.10" is above "1.9"; an empty
	 * version is the lowest.
	 */
	static int compare(String one, String other) {
		if (StringUtils.isEmpty(one)) {
			return StringUtils.isEmpty(other) ? 0 : -1;
		}
		if (StringUtils.isEmpty(other)) {
			return 1;
		}
		String[] ones = one.trim().split("\\.");
		String[] others = other.trim().split("\\.");
		for (int i = 0; i < Math.max(ones.length, others.length); i++) {
			long a = i < ones.length ? number(ones[i]) : 0;
			long b = i < others.length ? number(others[i]) : 0;
			if (a != b) {
				return a > b ? 1 : -1;
			}
		}
		return 0;
	}

	private static long number(String part) {
		try {
			return Long.valueOf(StringUtils.getStringDigits(part));
		} catch (Exception e) {
			return 0;
		}
	}
}
