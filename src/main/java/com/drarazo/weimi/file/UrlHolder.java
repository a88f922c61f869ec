/*
 * Builds file-server URLs of the form BASE_URL/path/method/fid/session, plus local asset URLs for
 * bundled pictures; the base is read once from the weimi.host.file.server property. Every remote
 * helper passes through getUrl, which fills the four slots from a WebPathType, a MethodType, a
 * file id and a session. getFileName works the other way and turns a URL into a local file name.
 */
package com.drarazo.weimi.file;

import android.annotation.SuppressLint;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.PropertiesHolder;
import org.bu.android.misc.ShortUrlHolder;
import org.bu.android.misc.StringUtils;

public class UrlHolder {

	static String BASE_URL = PropertiesHolder
			.getValue("weimi.host.file.server");

	static String DEFAULT_PATH = BASE_URL + "/%s/%s/%s/%s";

	public static String getUrl(WebPathType pathType, MethodType methodType,
			String fid, String session) {
		// An empty or missing session is replaced by this literal placeholder, so the noSession
		// variants, which pass "", still produce a full four-segment URL.
		if (StringUtils.isEmpty(session)) {
			session = "jxs_session";
		}
		// Example: getUrl4Chat("a.jpg", "s1") gives BASE_URL + "/chat/" + MethodType.GET.method +
		// "/a.jpg/s1".
		return String.format(Locale.CHINA, DEFAULT_PATH, pathType.path,
				methodType.method, fid, session);
	}

	public static String getUrl4MatterGet(String fid, String session) {
		return UrlHolder.getUrl(WebPathType.MATTER, MethodType.GET, fid, session);
	}
	
	public static String getUrl4ActGet(String fid, String session) {
		return UrlHolder.getUrl(WebPathType.ACT, MethodType.GET, fid, session);
	}

	public static String getUrlnoSession4get(WebPathType pathType, String fid) {
		return getUrl4get(pathType, fid, "");
	}

	public static String getUrl4Chat(String fid, String session) {
		return getUrl4get(WebPathType.CHAT, fid, session);
	}

	public static String getUrl4get(WebPathType pathType, String fid,
			String session) {
		return UrlHolder.getUrl(pathType, MethodType.GET, fid, session);
	}

	public static String getUrlnoSession4put(WebPathType pathType, String fid) {
		return getUrl4put(pathType, fid, "");
	}

	public static String getUrl4put(WebPathType pathType, String fid,
			String session) {
		return UrlHolder.getUrl(pathType, MethodType.PUT, fid, session);
	}

	public static String getUrl4Head(String pid, String session) {
		return UrlHolder.getUrl(WebPathType.HEAD, MethodType.GET, pid, session);
	}

	/**
	 * The mid, min and max variants differ only in the file name FileHolder derives from the user
	 * id.
	 */
	public static String getUrl4Head_mid(String uid, String session) {
		return UrlHolder.getUrl(WebPathType.HEAD, MethodType.GET,
				FileHolder.HeadIConConfig.FileNameHolder.getMidFileName(uid), session);
	}

	public static String getUrl4Head_min(String uid, String session) {
		return UrlHolder.getUrl(WebPathType.HEAD, MethodType.GET,
				FileHolder.HeadIConConfig.FileNameHolder.getMinFileName(uid), session);
	}

	public static String getUrl4Head_max(String uid, String session) {
		return UrlHolder.getUrl(WebPathType.HEAD, MethodType.GET,
				FileHolder.HeadIConConfig.FileNameHolder.getMaxFileName(uid), session);
	}

	public static String getLocalNoDataUrl(String fileName) {
		return String.format(Locale.CHINA, "file:///android_asset/pic/%s",
				fileName);
	}

	public static String getLocalDataUrl4Dis(String fileName) {
		return String.format(Locale.CHINA, "assets://pic/%s", fileName);
	}

	@SuppressLint("DefaultLocale")
	public static String getFileName(String url) {
		if (url == null)
			url = "";
		String fid = "";

		// The id is whatever lies between "get/" and ".jpg/" when a 16-character alphanumeric
		// segment follows; the unescaped dot matches any character.
		Pattern pattern = Pattern
				.compile("get/(.*).jpg/[A-Za-z0-9]{16}");
		// A URL containing ".png" in any letter case switches to the png pattern; in both cases
		// ".jpg" is appended below.
		if (url.toLowerCase(Locale.CHINA).indexOf(".png") != -1)
			pattern = Pattern
					.compile("get/(.*).png/[A-Za-z0-9]{16}");

		Matcher matcher = pattern.matcher(url);

		if (matcher.find()) {
			fid = matcher.group(1);
		}

		// Example: ".../get/abc.jpg/0123456789abcdef" yields "abc.jpg". Without a match, a URL
		// with text after its last slash, where that slash is not the first character, yields
		// shortText(url) + "_" + that tail; otherwise, including for a null URL, the result is "".
		if (fid != null && !"".equals(fid)) {
			fid += ".jpg";
		} else {
			int index = url.lastIndexOf("/");
			if (index > 0 && index < (url.length() - 1)) {
				fid = ShortUrlHolder.shortText(url) + "_"
						+ url.substring(index + 1);
			}
		}

		return fid;
	}

}
