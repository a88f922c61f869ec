/*
 * Launches the component-create screen and drives its logic. HuaXuCmptCrtCreator starts
 * HuaXuCmptCrt for a result, with the info as an extra. HuaXuCmptCrtLogic loads the component
 * content into the common web view through a MatterTmplJsLogic. On confirm it asks that logic to
 * validate, then returns RESULT_OK with the info, component id and content, and finishes the
 * activity.
 */
package com.drarazo.weimi.matter.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster;
import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.json.JSONException;
import org.json.JSONObject;

public interface HuaXuCmptCrtMaster {
	
	/**
	 * 打开组件创建页面，结果通过 onActivityResult 返回
	 */
	public static class HuaXuCmptCrtCreator {

		/**
		 * @param mActivity
		 * @param huaxuCmptInfo
		 */
		public void creator(final WeiMiActivity mActivity, HuaXuCmptInfo huaxuCmptInfo) {
			Intent intent = new Intent(mActivity, HuaXuCmptCrt.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("huaxuCmptInfo", huaxuCmptInfo);
			intent.putExtras(bundle);
			// The caller must match request code 3873 in its onActivityResult to read
			// "huaxuCmptInfo", "cmptId" and "cmptCnt" from the result.
			mActivity.startActivityForResult(intent, 3873);
		}
	}

	public static class HuaXuCmptCrtLogic extends UILogic<WeiMiActivity, HuaXuCmptCrtViewHolder> implements IUI, MatterTmplJsMaster {

		static final String TAG = HuaXuCmptCrtLogic.class.getName();
		
		HuaXuCmptInfo huaxuCmptInfo = new HuaXuCmptInfo();
		
		/**
		 * Field initializers run after super(...) returns, so this reads mActivity as UILogic's
		 * constructor left it.
		 */
		private MatterTmplJsLogic matterTmplJsLogic = new MatterTmplJsLogic(mActivity);

		public HuaXuCmptCrtLogic(WeiMiActivity t) {
			super(t, new HuaXuCmptCrtViewHolder());
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			try {
				// A missing or wrong-typed first parameter is swallowed and the default empty info
				// stays. A null parameter is stored as null.
				huaxuCmptInfo = (HuaXuCmptInfo) params[0];
			} catch (Exception e) {
				
			}
			// The web view must exist in the layout that the activity set in onCreate before
			// calling initUI.
			matterTmplJsLogic.initUI((WebView) mActivity.findViewById(R.id.common_web_view));
			matterTmplJsLogic.loadHuaXuCmptContent(true, true, huaxuCmptInfo, false);
		}
		

		protected void setResult() {
			// Only a successful validation ends the screen; onError leaves the activity open with
			// no result.
			matterTmplJsLogic.validateBis(new ValidateBisListener() {

				@Override
				public void onSuccess(JSONObject json) {
					WeiMiLog.w(TAG, json + "");
					try {
						// getString throws JSONException if either key is missing. The catch drops
						// it, so no result is set and the activity stays open.
						String cmptId = json.getString("ACTTMPLID");
						String cmptCnt = json.getString("ACTTMPLCT");
						Bundle bundle = new Bundle();
						bundle.putSerializable("huaxuCmptInfo", huaxuCmptInfo);
						bundle.putString("cmptId", cmptId);
						bundle.putString("cmptCnt", cmptCnt);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						mActivity.setResult(Activity.RESULT_OK, intent);
						mActivity.finish();
					} catch (JSONException e) {
					}
				}

				@Override
				public void onError(String msg) {

				}
			});
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			matterTmplJsLogic.onActivityResult(requestCode, resultCode, data);
		}

	}

	static class HuaXuCmptCrtViewHolder {

	}

}
