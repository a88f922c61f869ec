/*
 * Issues the IP-location request: BaiDuIPLocPactLogic builds a fixed URL from the
 * "ip.location.api.url" property and passes it, with an empty JSON body, to the inherited getJson,
 * whose reply goes to the listener given to the constructor.
 */
package com.drarazo.weimi.weather;

import android.os.Looper;

import com.drarazo.weimi.WMPactMaster;

import org.json.JSONObject;
import org.bu.android.misc.PropertiesHolder;

/**
 * 获取当前百度的IP定位信息，其中包括当前所在的城市
 * 
 */
public interface BaiDuIPLocPactMaster extends WMPactMaster {
	
	/**
	 * 百度IP定位逻辑类
	 * 
	 *
	 */
	static class BaiDuIPLocPactLogic extends WMPactLogic {

		final static String URL = PropertiesHolder.getValue("ip.location.api.url") + "/location/ip?ak=YOUR_BAIDU_AK";

		public BaiDuIPLocPactLogic(WMPactListener l) {
			super(l);
		}

		public BaiDuIPLocPactLogic(Looper looper, WMPactListener l)   {
			super(looper, l);
		}

		public void fetch()  {
			getJson(URL, new JSONObject());
		}

	}

	

}
