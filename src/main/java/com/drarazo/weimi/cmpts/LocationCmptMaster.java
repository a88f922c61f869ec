/*
 * Joins the location component's pieces: LocationCmptGo opens LocationCmpt, and LocationCmptLogic
 * gives AbsCmptLogic the location adapter and the Discover_Location type. A tap on a row asks for
 * a route to the saved coordinates.
 */
package com.drarazo.weimi.cmpts;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.navi.AMapRouteResultMaster;
import com.calrelor.sptas.ui.WeiMiToast;

import org.json.JSONObject;

public interface LocationCmptMaster extends AbsCmptMaster {
	
	static class LocationCmptGo extends AbsCmptGo {

		public LocationCmptGo(WeiMiActivity activity) {
			super(activity,LocationCmpt.class);
		}
	}
	
	static class LocationCmptLogic extends AbsCmptLogic implements LocationCmptAdapterMaster {

		public LocationCmptLogic(WeiMiActivity activity, MatterInfo matterInfo) {
			super(activity, matterInfo,new LocationCmptAdapter(activity),HuaXuCreateSuperMaster.HuaXuCreatType.Discover_Location);
		}

		/**
		 * Parses the template JSON without the "{}" fallback the adapter uses, so any exception,
		 * including bad or absent text, ends in the "数据异常！" toast, and an object without SITE_DATA
		 * does nothing.
		 */
		@Override
		public void onItemClick(MatterHuaXuInfo huaXuInfo) {
			try {
				JSONObject json = new JSONObject(huaXuInfo.getTmplct());
				if(json.has("SITE_DATA")){
					SiteCmptItmInfo itmInfo = SiteCmptItmInfo.getObj(json.getString("SITE_DATA"));
					
					// Passes latitude then longitude from SITE_DATA to the route request.
					new AMapRouteResultMaster.ReqAMapRouteResult(mActivity).requestMap(itmInfo.getSLAT(), itmInfo.getSLON());
				}
			} catch (Exception e) {
				WeiMiToast.show("数据异常！");
			}
		}
		
	}
	
	
}
