/*
 * Holds the JSON field names and status codes used in message payloads, plus a helper that builds
 * a web-page share object from SendData.
 */
package com.drarazo.weimi.msg;

import com.drarazo.weimi.api.open.SendData;

import java.io.File;

import org.bu.android.misc.StringUtils;
import org.json.JSONObject;

public interface MessageCode {

	public static interface Key {
		public static final String SIZE = "SIZE";// 同步时一次性获取最近的多少条离线消息
		public static final String STATUS = "STATUS";

		public static final String MSG = "MSG";
		public static final String MSGTM = "MSGTM";// 消息的时间
		public static final String MSGTP = "MSGTP";// 消息的类型
		public static final String TO = "TO";// 一个uid
		public static final String FROM = "FROM";// 一个uid
		public static final String NAME = "NAME";
		public static final String FRDINFO = "FRDINFO";
		public static final String FNAME = "FNAME";
		public static final String INVITE = "INVITE";

		public static final String PHONE = "PHONE";

		public static final String PORT = "PORT";
		public static final String THUMB = "THUMB";
		public static final String BLAT = "BLAT";
		public static final String BLNG = "BLNG";
		public static final String URL = "URL";
		public static final String PHONENU = "PHONENU";
		public static final String TITLE = "TITLE";

	}

	public static interface Value {
		/**
		 * The pact classes in this package test for the literal 1 as success, which matches
		 * STATUS_SUCCESS.
		 */
		public final static int STATUS_SUCCESS = 1;
		public final static int STATUS_FAIL = 2;
		public final static int STATUS_ERROR = 3;

	}

	public static class Obj {
		/**
		 * THUMB is set to the file's bare name, not its path, when the image path is non-empty and
		 * the file exists. It is set to "" when the path is empty, and it is left out when the
		 * path names a missing file. Any exception is swallowed, and the object is returned with
		 * whatever was put before the failure.
		 */
		public static JSONObject getWebPage(SendData _data) {
			JSONObject json = new JSONObject();
			try {
				if (!StringUtils.isEmpty(_data.getImage())) {
					File img = new File(_data.getImage());
					if (img != null && img.exists()) {
						json.put(Key.THUMB, img.getName());
					}
				} else {
					json.put(Key.THUMB, "");
				}

				json.put(Key.TITLE, _data.getDescription());
				json.put(Key.URL, _data.getUrl());

			} catch (Exception e) {
			}
			return json;
		}
	}

}
