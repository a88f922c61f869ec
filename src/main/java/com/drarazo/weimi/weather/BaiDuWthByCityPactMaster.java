/*
 * Requests weather for one city: fetch puts the city into the URL template built from the
 * "weather.api.url" property. It also sends a JSON body whose "city" key echoes the name, so that
 * the reply's listener can attach the name to the parsed weather.
 */
package com.drarazo.weimi.weather;

import android.os.Looper;

import com.drarazo.weimi.WMPactMaster;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONObject;
import org.bu.android.misc.PropertiesHolder;
import android.net.Uri;

/**
 * 根据城市名获取其交通天气情况
 *
 */
public interface BaiDuWthByCityPactMaster extends WMPactMaster {

	static class BaiDuWthByCityPactLogic extends WMPactLogic {

		final static String URL = PropertiesHolder.getValue("weather.api.url") + "/telematics/v3/weather?location=%s&output=json&ak=YOUR_BAIDU_AK";

		public BaiDuWthByCityPactLogic(WMPactListener l) {
			super(l);
		}

		public BaiDuWthByCityPactLogic(Looper looper, WMPactListener l) {
			super(looper, l);
		}

		/**
		 * 根据城市名获取该城市的交通天气情况
		 * 
		 * @param city
		 *            城市名
		 */
		public void fetch(String city) {
			// Uri.encode percent-escapes spaces and non-ASCII characters in the name. Appending ""
			// turns a null city into the text "null" instead of throwing.
			String url = String.format(URL, Uri.encode(city + ""));
			WeiMiJSON jo = new WeiMiJSON(new JSONObject());
			jo.put("city", city + "");
			getJson(url, jo.getJson());
		}

	}

}
