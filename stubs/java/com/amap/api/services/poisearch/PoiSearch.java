// Stand-in for the AMap SDK (com.amap.api.services.poisearch.PoiSearch). The stand-in holds no
// place data: page 0 answers with one place at the centre of the search (the bound's centre,
// else the location setting), titled by the keyword or, without one, by the centre's address.
// Later pages are empty. Results arrive on the main thread with rCode 0.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceThread;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		final String keyword;
		final String category;
		final String city;
		int pageNum;
		int pageSize = 20;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword == null ? "" : keyword;
			this.category = category;
			this.city = city;
		}

		public void setLimitDiscount(boolean limit) {
		}

		public void setLimitGroupbuy(boolean limit) {
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}

	public static class SearchBound {
		final LatLonPoint centre;
		final int radius;

		public SearchBound(LatLonPoint centre, int radius, boolean isDistanceSort) {
			this.centre = centre;
			this.radius = radius;
		}
	}

	private Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		if (query.pageNum == 0 && query.pageSize > 0) {
			LatLonPoint centre = bound != null ? bound.centre
					: new LatLonPoint(LocationManagerProxy.getLatitude(), LocationManagerProxy.getLongitude());
			PoiItem here = GeocodeSearch.addressOf(centre).getPois().get(0);
			if (query.keyword.length() > 0) {
				PoiItem named = new PoiItem(query.keyword + "_" + here.getPoiId(), centre, query.keyword, here.getTitle());
				named.setCityName(here.getCityName());
				named.setCityCode(here.getCityCode());
				here = named;
			}
			pois.add(here);
		}
		ServiceThread.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onPoiSearched(new PoiResult(pois), 0);
			}
		});
	}
}
