/*
 * Marks public matters by the id prefix P_ and creates new ids that carry this prefix.
 */
package com.drarazo.weimi.matter;

import android.annotation.SuppressLint;

import java.util.Locale;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StringUtils;

public class OpenInfoFlag extends ModleInfo {

	private static final long serialVersionUID = -8701528511571545368L;
	
	public static String PUBLIC_MATTER_PREFIX = "P_";

	@SuppressLint("DefaultLocale")
	public static boolean isOpenFlag(final String MATID) {
		// Case is ignored through an upper-case copy, so "p_12" becomes "P_12" and counts as
		// public. A null or empty id returns false.
		return !StringUtils.isEmpty(MATID)
				&& MATID.toUpperCase(Locale.CHINA).startsWith(PUBLIC_MATTER_PREFIX);
	}
	
	public static String getOpenId(){
		return GenerallyHolder.specialSerialNumber(PUBLIC_MATTER_PREFIX);
	}
}
