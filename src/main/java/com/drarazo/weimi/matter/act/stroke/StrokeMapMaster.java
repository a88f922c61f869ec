/*
 * Bridges stroke data to the map: the logic owns a route overlay created with the shared location
 * logic. refresh flattens the day map into the real stops, each day sorted by id and days in map
 * order, and draws them as a route. animateCamera zooms to one stop and then marks it. zoomToSpan
 * fits the whole route.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.location.AMapUtil;
import com.drarazo.weimi.location.MyLocationMaster;
import com.drarazo.weimi.navi.WeiMiStrokeRouteOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface StrokeMapMaster {

	public static class StrokeMapViewHolder { 
		WeiMiStrokeRouteOverlay strokeRouteOverlay;
	}
	
	public static class StrokeMapLogic extends UILogic<WeiMiActivity, StrokeMapViewHolder> implements IUI {

		private MyLocationMaster.MyLocationLogic myLocationLogic;
		
		public StrokeMapLogic(WeiMiActivity t,MyLocationMaster.MyLocationLogic myLocationLogic) {
			super(t, new StrokeMapViewHolder());
			this.myLocationLogic =  myLocationLogic;
			// The overlay is created once per logic, so each refresh redraws on the same overlay.
			mViewHolder.strokeRouteOverlay  = new WeiMiStrokeRouteOverlay(mActivity,myLocationLogic);			
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {		
		}
		
		public void animateCamera(StrokeInfo info){
			final LatLng latLng =  AMapUtil.convertToLatLng(info.getLocationInfo());
			myLocationLogic.zoom(latLng);			
			// The marker is posted 200 ms after the zoom is issued rather than shown at once.
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {				
				@Override
				public void delayDo(long delayMillis) {
					mViewHolder.strokeRouteOverlay.showMarker(latLng);
				}
			}, 200);
		}
		
		public void refresh(LinkedHashMap<StrokeInfo, List<StrokeInfo>> datas){
			List<StrokeInfo> childs = new ArrayList<StrokeInfo>();
			
			Set<StrokeInfo> groups = datas.keySet();
			for (Iterator<StrokeInfo> it = groups.iterator(); it.hasNext();) {
				StrokeInfo key = it.next();
				List<StrokeInfo> infos = datas.get(key);
				// Sorting in place also reorders the lists held by the caller's map.
				Collections.sort(infos, new StrokeCompare());
				for(StrokeInfo info : infos){
					// Headers and option placeholders carry no location of their own, so only real
					// stops reach the route.
					if(!info.isGroup()&&!info.isOption())childs.add(info);
				}
			}
			mViewHolder.strokeRouteOverlay.route(childs);			
		}
		
		public void zoomToSpan(){
			 mViewHolder.strokeRouteOverlay.zoomToSpan();
		}
		
	}
	
}
