/*
 * Opens a huaxu item in the browser screen, preferring local copies and falling back to a network
 * detail request. browseActObj checks the assembled cache, then HuaXuInfoHolder. If neither has
 * the item, or the act id is empty, it shows loading and calls requestDetail. The pact listener
 * then builds the item from the returned JSON and opens it.
 */
package com.drarazo.weimi.matter.act;

import android.content.Intent;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;

import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;
import org.json.JSONObject;

public interface MatterHuaXuOptMaster {

	static class MatterHuaXuOptViewHolder {

	}

	static class MatterHuaXuOptLogic extends
			UILogic<WeiMiActivity, MatterHuaXuOptViewHolder> implements
			HuaXuDetail4SharePactMaster {

		public MatterHuaXuOptLogic(WeiMiActivity t) {
			super(t, new MatterHuaXuOptViewHolder());
			// Both callbacks hide the loading indicator that browseActObj shows before the
			// request; on error nothing is opened.
			huaXuDetail4SharePactLogic = new HuaXuDetail4SharePactLogic(
					t.getMainLooper(),
					new HuaXuDetail4SharePactListener() {

						@Override
						public void onSuccess(JSONObject ACT) {
							MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();
							huaXuInfo = MatterHuaXuInfo.creator(ACT);
							new HuaXuBrowserMaster.HuaXuBrowserGo(mActivity)
									.browser(huaXuInfo);
							mActivity.dismissLoading();
						}

						@Override
						public void onError(int errorCode) { 
							mActivity.dismissLoading();
						} 
					});
		}
 
		private HuaXuDetail4SharePactLogic huaXuDetail4SharePactLogic;

		public void browseActObj(String MATID, String ACTID, String ACTTMPLID) {

			MatterHuaXuInfo huaXuInfo = null;
			huaXuInfo = HuaXuAssembleHolder.getInstance().query(MATID, ACTID,
					mActivity.cuid);
			if (huaXuInfo == null) {
				huaXuInfo = HuaXuInfoHolder.query(ACTID);
			}
			
			// An empty ACTID discards any local match, so the item is always fetched from the
			// server in that case.
			if(StringUtils.isEmpty(ACTID)){
				huaXuInfo = null;
			}
			
			if (huaXuInfo != null) {
				new HuaXuBrowserMaster.HuaXuBrowserGo(mActivity).browser(huaXuInfo);
			} else {
				mActivity.showLoading();
				huaXuDetail4SharePactLogic.requestDetail(MATID, ACTID,
						WeiMiApplication.getSessionId(),
						mActivity.cuid);
			}
		}

		@Override
		public void onDestroy() {

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

}
