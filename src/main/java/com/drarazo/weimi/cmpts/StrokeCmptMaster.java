/*
 * Connects the itinerary screen to the shared component base types. StrokeCmptGo starts the
 * StrokeCmpt activity. StrokeCmptLogic passes a new StrokeCmptAdapter and the Discover_Stroke type
 * to AbsCmptLogic, and opens a tapped entry in the HuaXu browser.
 */
package com.drarazo.weimi.cmpts;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.HuaXuBrowserMaster;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;

public interface StrokeCmptMaster extends AbsCmptMaster {
	/**
	 * 列表启动器
	 */
	class StrokeCmptGo extends AbsCmptGo {

		public StrokeCmptGo(WeiMiActivity t) {
			super(t, StrokeCmpt.class);
		}

	}

	class StrokeCmptLogic extends
			AbsCmptLogic implements StrokeCmptAdapterMaster {

		public StrokeCmptLogic(WeiMiActivity t, MatterInfo matterInfo) {
			super(t, matterInfo, new StrokeCmptAdapter(t),
					HuaXuCreateSuperMaster.HuaXuCreatType.Discover_Stroke);
		}

		@Override
		public void onItemClick(MatterHuaXuInfo huaXuInfo) {
			// A tapped entry opens in the browser screen, which is launched from the hosting
			// activity.
			new HuaXuBrowserMaster.HuaXuBrowserGo(mActivity).browser(huaXuInfo);
		}

	}

}
