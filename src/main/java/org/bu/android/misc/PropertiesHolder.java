package org.bu.android.misc;

import android.content.Context;

import com.drarazo.weimi.boot.WeiMiApplication;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings from the one properties file shipped in assets. Every server host
 * the app talks to comes from here.
 */
public class PropertiesHolder {

	public static final String FILE_NAME = "weimi.properties";

	private static Properties properties = null;

	/**
	 * Loaded on first use from the application's assets, or from the class path when the
	 * application has no context yet; a failed load is tried again on the next call.
	 */
	private static synchronized Properties getProperties() {
		if (properties == null) {
			Properties loaded = new Properties();
			InputStream in = null;
			try {
				Context context = WeiMiApplication.getApplication();
				in = context.getAssets().open(FILE_NAME);
			} catch (Exception e) {
				in = PropertiesHolder.class.getClassLoader().getResourceAsStream("assets/" + FILE_NAME);
			}
			try {
				if (in != null) {
					loaded.load(in);
					in.close();
					properties = loaded;
				}
			} catch (Exception e) {
			}
			if (properties == null) {
				return loaded;
			}
		}
		return properties;
	}

	/**
	 * A missing key gives "".
	 */
	public static String getValue(String key) {
		return getProperties().getProperty(key, "").trim();
	}

	/**
	 * A missing or non-numeric value gives 0.
	 */
	public static int getIntValue(String key) {
		try {
			return Integer.valueOf(getValue(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getLongValue(String key) {
		try {
			return Long.valueOf(getValue(key));
		} catch (Exception e) {
			return 0;
		}
	}
}
