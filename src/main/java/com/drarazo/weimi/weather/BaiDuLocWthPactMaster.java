/*
 * Chains two requests. fetch first asks for the IP location, and on a reply with status 0 it reads
 * the city and starts a by-city weather request. That second request's reply goes to the listener
 * that was wrapped in this logic's constructor. The wrapper's onSucs calls getResult on the
 * BaiDuLocWthPactListener to parse the weather reply into a BaiDuMap, then passes both parts to
 * onResult. onResult is reached only when the location step yields a detail object to read a city
 * from.
 */
package com.drarazo.weimi.weather;

import android.os.Looper;

import com.drarazo.weimi.WMPactMaster;
import com.drarazo.weimi.db.SystemParamHolder;

import java.util.List;

import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.WeiMiJSON;

/**
 * 百度定位及其定位后的当前位置 天气情况框架逻辑类
 *
 */
public interface BaiDuLocWthPactMaster extends WMPactMaster {

	/**
	 * 百度定位及其定位后的当前位置 天气情况框架逻辑类
	 * 
	 * 
	 */
	static class BaiDuLocWthPactLogic extends WMPactLogic implements
			BaiDuIPLocPactMaster, BaiDuWthByCityPactMaster {

		/**
		 * Wraps the caller's listener so that each successful weather reply is parsed by getResult
		 * before onResult sees it.
		 */
		public BaiDuLocWthPactLogic(final BaiDuLocWthPactListener l) {
			super(new WMPactListener() {
				@Override
				public void onSucs(int httpStatus, WeiMiJSON result,
						String msgCode, WeiMiJSON original) {
					BaiDuMap baiDuMap = l.getResult(result, original);
					l.onResult(baiDuMap.baiDuWthInfo, baiDuMap.baiDuWthRstInfo);
				}
			});
		}

		public BaiDuLocWthPactLogic(final Looper looper,
				final BaiDuLocWthPactListener l) {
			super(looper, new WMPactListener() {
				@Override
				public void onSucs(int httpStatus, WeiMiJSON result,
						String msgCode, WeiMiJSON original) {
					BaiDuMap baiDuMap = l.getResult(result, original);
					l.onResult(baiDuMap.baiDuWthInfo, baiDuMap.baiDuWthRstInfo);
				}
			});
		}

		public void fetch() {
			BaiDuIPLocPactLogic ipLoc = new BaiDuIPLocPactLogic(
					new WMPactListener() {
						@Override
						public void onSucs(int httpStatus, WeiMiJSON result,
								String msgCode, WeiMiJSON original) {
							// A reply without "status", or with any status other than 0, ends the
							// chain silently, and no weather request is sent.
							if (result.has("status")
									&& result.getInt("status") == 0) {
								BaiDuLocRspInfo baiDuLocRspInfo = BuGsonHolder
										.getObj(result.toString(),
												BaiDuLocRspInfo.class);
								if (baiDuLocRspInfo != null) {
									BaiDuLocCntInfo baiDuLocCntInfo = baiDuLocRspInfo
											.getContent();
									if (baiDuLocCntInfo != null) {
										BaiDuLocDetailInfo baiDuLocDetailInfo = baiDuLocCntInfo
												.getAddress_detail();
										if (baiDuLocDetailInfo != null) {
											// Passing mListener, which is the wrapper built in the
											// constructor, rather than this location listener
											// routes the weather reply through getResult and
											// onResult. If any null check above fails, no weather
											// request is made and onResult is never called.
											BaiDuWthByCityPactLogic baiDuWthByCityPactLogic = new BaiDuWthByCityPactLogic(
													BaiDuLocWthPactLogic.this.mListener);
											baiDuWthByCityPactLogic
													.fetch(baiDuLocDetailInfo
															.getCity());
										}
									}
								}
							}
						}
					});
			ipLoc.fetch();
		}

	}

	/**
	 * Pairs the first day's weather with its result block. Both fields start as empty objects, so
	 * onResult receives non-null values even when parsing finds nothing.
	 */
	class BaiDuMap {
		BaiDuWthInfo baiDuWthInfo = new BaiDuWthInfo();
		BaiDuWthRstInfo baiDuWthRstInfo = new BaiDuWthRstInfo();
	}

	/**
	 * 百度天气回调接口
	 * 
	 * 
	 */
	static abstract class BaiDuLocWthPactListener {

		public abstract void onResult(BaiDuWthInfo baiDuWthInfo,
				BaiDuWthRstInfo BaiDuWthRstInfo);

		/**
		 * Default parsing of a weather reply. Any failed check leaves the empty defaults in the
		 * returned map.
		 */
		public BaiDuMap getResult(final WeiMiJSON result,
				final WeiMiJSON original) {
			BaiDuMap baiDuMap = new BaiDuMap();
			BaiDuWthInfo baiDuWthInfo = new BaiDuWthInfo();
			// Only an "error" field equal to 0 counts as success.
			if (result.has("error") && result.getInt("error") == 0) {
				BaiDuWthRspInfo baiDuWthRspInfo = BuGsonHolder.getObj(
						result.toString(), BaiDuWthRspInfo.class);
				if (baiDuWthRspInfo != null) {
					List<BaiDuWthRstInfo> rstInfos = baiDuWthRspInfo
							.getResults();
					// An empty results list, or an empty weather_data list, keeps the defaults,
					// and nothing is saved.
					if (rstInfos.size() > 0) {
						BaiDuWthRstInfo baiDuWthRstInfo = rstInfos.get(0);
						if (baiDuWthRstInfo != null) {
							List<BaiDuWthInfo> baiDuWthInfos = baiDuWthRstInfo
									.getWeather_data();
							if (baiDuWthInfos.size() > 0) {
								baiDuWthInfo = baiDuWthInfos.get(0);
								// original is expected to carry the "city" key that
								// BaiDuWthByCityPactLogic.fetch puts in its request JSON.
								baiDuWthInfo.setCity(original.getString("city"));
								// The city is set before saving, so the stored weather includes
								// the city name.
								SystemParamHolder.saveWeather(baiDuWthInfo);
								// Copies the reply's top-level date onto the result block, which
								// has no date of its own in weather_data.
								baiDuWthRstInfo.setDate(baiDuWthRspInfo.getDate());
								baiDuMap.baiDuWthRstInfo = baiDuWthRstInfo;
							}
						}
					}
				}
			}
			baiDuMap.baiDuWthInfo = baiDuWthInfo;
			return baiDuMap;
		}
	}

}
