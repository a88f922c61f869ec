/*
 * Joins the list component's pieces: ListCmptGo opens ListCmpt, and ListCmptLogic gives
 * AbsCmptLogic the list adapter and the Discover_List type.
 */
package com.drarazo.weimi.cmpts;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.HuaXuBrowserMaster;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;

public interface ListCmptMaster extends AbsCmptMaster {
	
	static class ListCmptGo extends AbsCmptGo {

		public ListCmptGo(WeiMiActivity activity) {
			super(activity,ListCmpt.class);
		}
	}
	
	static class ListCmptLogic extends AbsCmptLogic implements ListCmptAdapterMaster {

		public ListCmptLogic(WeiMiActivity activity, MatterInfo matterInfo) {
			super(activity, matterInfo,new ListCmptAdapter(activity),HuaXuCreateSuperMaster.HuaXuCreatType.Discover_List);
		}

		@Override
		public void onItemClick(MatterHuaXuInfo huaXuInfo) {
			// Tapping a row opens the item in the HuaXu browser, unlike the location screen, which
			// starts route planning.
			new HuaXuBrowserMaster.HuaXuBrowserGo(mActivity).browser(huaXuInfo);
		}
		
		
	}
	
}
